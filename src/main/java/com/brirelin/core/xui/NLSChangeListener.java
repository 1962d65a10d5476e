/*
 * Callback interface whose implementers receive an NLSChangeEvent carrying a changed key and its
 * new value.
 */
package com.brirelin.core.xui;

public interface NLSChangeListener {

    public void nlsChanged (NLSChangeEvent evt);

}
