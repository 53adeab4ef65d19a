package com.hp.ov.ui.client.web.console.forms;

import com.hp.ov.ui.IWebConsole;

/**
 * This class just defines a common implementation of getConsole().
 * It is defined abstract so that it can never be instantiated in its own.
 * 
 */
abstract class AbstractWebForm implements IWebBaseForm {
    
    /**
     * Set once by the constructor and never reassigned here, so every call to getConsole() returns
     * the same console, null included if null was passed.
     */
    private IWebConsole console;
    
    /**
     * 
     * @param console an IWebConsole
     */
    protected AbstractWebForm(IWebConsole console) {
        this.console = console;
    }
    

    /**
     * Returns the instance of an IWebConsole
     * @return an IWebConsole 
     */
    public IWebConsole getConsole() {
        return this.console;
    }

}
