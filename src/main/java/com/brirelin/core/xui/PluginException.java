/*
 * Checked exception, created with or without a detail message.
 */
package com.brirelin.core.xui;

public class PluginException extends Exception {

    /**
     * Leaves the detail message null.
     */
    public PluginException() {
        super();
    }

    public PluginException(String s) {
        super(s);
    }
    
}
