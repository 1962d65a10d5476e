/*
 * Callback contract with one method per KeyKeyRefEvent kind: added, removed and changed, for keys
 * and keyrefs alike.
 */
package com.brirelin.core.schema.impl;

public interface KeyKeyRefListener {

    public void keyAdded(KeyKeyRefEvent e);

    public void keyRefAdded(KeyKeyRefEvent e);    

    public void keyRemoved(KeyKeyRefEvent e);

    public void keyRefRemoved(KeyKeyRefEvent e);

    public void keyChanged(KeyKeyRefEvent e);

    public void keyRefChanged(KeyKeyRefEvent e);

}
