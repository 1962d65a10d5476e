package com.brirelin.core.type;

import com.brirelin.core.dom.Document;

import java.util.EventObject;

/**
 * The kind is fixed at construction through the static factories. The source is an Error for
 * occurred and resolved events, and a Document for resolved-all and DOM-validated events.
 */
public class ValidationChangeEvent extends EventObject {

    /**
     * Holds one of the four private constants and is readable only through the is... methods.
     */
    private int _type;

    /**
     * type value describing that the Exception has occured
     */
    private static final int VALIDATION_EXCEPTION_OCCURED = 0;

    /**
     * type value describing that an Exception has been resolved
     */
    private static final int VALIDATION_EXCEPTION_RESOLVED = 1;

    /**
     * type value describing that an Exception has been resolved but no details on the resolve itself are delivered
     */
    private static final int VALIDATION_EXCEPTION_RESOLVED_ALL = 2;

    /**
     * type value describing that a full DOM has been validated
     */
    private static final int VALIDATION_EXCEPTION_DOM_VALIDATED = 3;

    /**
     * @param type - the type of the event to be notified
     * @param source - the source of the event
     */
    private ValidationChangeEvent(int type, Object source) {
        // EventObject throws IllegalArgumentException on a null source, so every factory needs a
        // non-null error or document.
        super(source);
        this._type = type;
    }

    /**
     * @param doc the document where all exceptions have been resolved
     * @return the new event
     */
    public static ValidationChangeEvent exceptionResolvedAll(Document doc) {
        return new ValidationChangeEvent(VALIDATION_EXCEPTION_RESOLVED_ALL, doc);
    }

    /**
     * @param doc the document where all data has been validated
     * @return the new event
     */
    public static ValidationChangeEvent domValidated(Document doc) {
        return new ValidationChangeEvent(VALIDATION_EXCEPTION_DOM_VALIDATED, doc);
    }

    /**
     * @return the error related to the event
     */
    public com.brirelin.core.error.Error getError() {
        // Valid only for events from exceptionOccured or exceptionResolved. For document-level
        // events the source is a Document and the cast throws ClassCastException.
        return (com.brirelin.core.error.Error) getSource();
    }

    public boolean isOccuring() {
        return this._type == VALIDATION_EXCEPTION_OCCURED;
    }

    public boolean isFullDOMValidation() {
        return this._type == VALIDATION_EXCEPTION_DOM_VALIDATED;
    }
    
    public boolean isResolved() {
        return this._type == VALIDATION_EXCEPTION_RESOLVED;
    }

    public boolean isResolvedAll() {
        return this._type == VALIDATION_EXCEPTION_RESOLVED_ALL;
    }

    /**
     * @param error the error that is related to the event
     * @return the new event
     */
    public static ValidationChangeEvent exceptionOccured(com.brirelin.core.error.Error error) {
        return new ValidationChangeEvent(VALIDATION_EXCEPTION_OCCURED, error);
    }

    /**
     * @param error the error that is related to the event
     * @return the new event
     */
    public static ValidationChangeEvent exceptionResolved(com.brirelin.core.error.Error error) {
        return new ValidationChangeEvent(VALIDATION_EXCEPTION_RESOLVED, error);
    }

}
