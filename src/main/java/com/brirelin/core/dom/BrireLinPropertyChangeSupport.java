package com.brirelin.core.dom;

import java.beans.PropertyChangeSupport;

/**
 * The property change support of a Document: the types of the document fire their value changes
 * through it, and the TypeController of the document listens to it.
 */
public class BrireLinPropertyChangeSupport extends PropertyChangeSupport {

    public BrireLinPropertyChangeSupport(Document dom) {
        super(dom);
    }
}
