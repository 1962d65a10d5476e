package com.brirelin.core.dom;

import java.util.EventObject;

/**
 * Tells that a Document became dirty (changed since the last save) or clean again.
 */
public class DirtyChangeEvent extends EventObject {

    private boolean _hasChanged;

    public DirtyChangeEvent(Document dom, boolean hasChanged) {
        super(dom);
        _hasChanged = hasChanged;
    }

    /**
     * @return true if the document is dirty now, false if it is clean again
     */
    public boolean hasChanged() {
        return _hasChanged;
    }
}
