package com.hp.ov.ui.client.web.console.forms;

import com.hp.ov.ui.component.IWebComponent;

//--------------------------------------------------------------------------
//	INTERFACE:	    IWebBaseForm
//
//	PURPOSE:		An IWebConsole form defines a rectangular portion of the
//				client display that is used for data entry, a dialog, or 
//				some other display. 
//
//--------------------------------------------------------------------------
public interface IWebBaseForm extends IWebComponent {

    /**
     * Returns the enumerated ID of this IWebBaseForm.
     * 
     */
    public int getId();
    
    //--------------------------------------------------------------------------
	//	PUBLIC METHODS
	//--------------------------------------------------------------------------

	/**
	 * Returns whether this IWebBaseForm is flagged as needing to have its 
	 * XML transmitted to the client, or if it's cached version can be 
	 * reused.
	 */
    public boolean getChanged();

	/**
	 * Sets whether or not this IWebBaseForm needs to have it's state 
	 * transmitted to the client. 
	 */
	public void setChanged(boolean changed);
    
	/**
	 * Implementations decide whether the parent display is refreshed; ChooseFormDialog ignores the
	 * value.
	 */
	public void setRefreshParent(boolean refreshParent);
    
    
}
