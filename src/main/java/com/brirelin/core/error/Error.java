package com.brirelin.core.error;

import com.brirelin.core.type.Type;

/**
 * An error held by the ErrorController for one holder {@link Type}. Errors are kept per holder
 * and found again with equals, so two errors that stand for the same fault must be equal.
 */
public interface Error {

    /** Error type of schema validation errors (facets, mandatory, cardinality, keys). */
    public static final int VALIDATION_ERROR = 1;

    /** Error type of errors raised by rule conditions. */
    public static final int CONDITIONAL_ERROR = 2;

    /** Error type of messages shown by actions through Type.showMessage. */
    public static final int USER_ERROR = 3;

    /**
     * @return the type the error belongs to
     */
    public Type getErrorHolder();

    /**
     * @return the type whose action raised the error, or null
     */
    public Type getRaiser();

    public boolean shouldMarkError();

    /**
     * Marks the holder (its style and its visualizers) as being in error.
     */
    public void markError();

    /**
     * Resets the error marking of the holder.
     */
    public void resetError();

    public boolean isMandatoryError();

    public boolean isCardinalityError();

    /**
     * @return true if the error wraps a failed XSD facet check
     */
    public boolean isXSDError();

    /**
     * @return one of VALIDATION_ERROR, CONDITIONAL_ERROR and USER_ERROR
     */
    public int getErrorType();

    /**
     * @return the classification, e.g. "error", "fatal", "incomplete", "warning", "info" or "hint"
     */
    public String getClassification();

    public void release();
}
