/*
 * Date-type subclass through which EditField.onValidate gets the pattern used to parse date input.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.types.AppAbstractDate;

class ValidateDateFormat extends AppAbstractDate
{

    private final EditField editField;
     
    ValidateDateFormat(EditField owner)
    {
        editField = owner;
    }
}
