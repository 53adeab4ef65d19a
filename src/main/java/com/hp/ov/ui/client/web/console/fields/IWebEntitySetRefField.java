/*
 * Web field contract that exposes the held entity set and an optional add form.
 */
package com.hp.ov.ui.client.web.console.fields;

import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ov.ui.client.web.console.forms.IWebForm;

public interface IWebEntitySetRefField extends IWebField {

    IWebForm getAddForm();
    IAppEntitySet getEntitySet();
}
