package com.brirelin.core.type;

import java.util.EventListener;

/**
 * Receives both per-error and whole-document events, so check the event kind before calling
 * getError.
 */
public interface ValidationChangeListener extends EventListener {

    /**
     * notifies about a change of the validation state inside a document
     * 
     * @param event the event to be notified (describes if an exception occured or was resolved)
     */
    void validationChanged(ValidationChangeEvent event);

}
