package com.brirelin.core.dom;

import java.util.EventListener;

/**
 * Listens to the dirty state of a Document (Document.addDirtyChangeListener).
 */
public interface DirtyChangeListener extends EventListener {

    void dirtyChange(DirtyChangeEvent event);
}
