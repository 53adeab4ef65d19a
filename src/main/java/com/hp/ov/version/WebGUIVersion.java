/*
 * Supplies this component's release details by assigning the shared static fields when the class
 * is initialized.
 */
package com.hp.ov.version;

import java.util.Date;

public class WebGUIVersion extends AbstractVersion {
	static {
        RELEASE = "OpenView Web GUI Framework"; //$NON-NLS-1$
        COPYRIGHT = "Copyright (c) 2006 - Acme Widgets Inc."; //$NON-NLS-1$
        VERSION = "4.5"; //$NON-NLS-1$
        // Taken when the class is initialized, so it changes with each run.
        DATE = new Date().toString();
	}
}
