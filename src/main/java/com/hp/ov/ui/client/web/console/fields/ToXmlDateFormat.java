/*
 * Date-type subclass through which EditField.toXML looks up the pattern for a display format
 * index.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.types.AppAbstractDate;

class ToXmlDateFormat extends AppAbstractDate

{
    private final EditField editField;
    
    ToXmlDateFormat(EditField owner)
    {
        editField = owner;
    }

}
