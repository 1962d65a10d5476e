package com.brirelin.core.dom;

import java.util.EventListener;

/**
 * Listens to the changes of a Document (Document.addDOMChangeListener).
 */
public interface DOMChangeListener extends EventListener {

    void domChanged(DOMChangeEvent event);
}
