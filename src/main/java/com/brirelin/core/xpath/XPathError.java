/*
 * Checked exception that carries only a message text.
 */
package com.brirelin.core.xpath;

public class XPathError extends Exception {

    public XPathError(String aErrorText) {
        super(aErrorText);
    }

}
