package com.brirelin.core.dom;

/**
 * A Document could not be built from its schema, data or XUI.
 */
public class DocumentCreationException extends Exception {

    public DocumentCreationException(String message) {
        super(message);
    }

    public DocumentCreationException(Throwable cause) {
        super(cause);
    }
}
