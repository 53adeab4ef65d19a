/*
 * Marker for forms that remove references, adding nothing to IWebBaseForm.
 */
package com.hp.ov.ui.client.web.console.forms;

import com.hp.ov.ui.component.IWebComponent;

public interface IWebReferenceRemovalForm extends IWebBaseForm, IWebComponent {}
