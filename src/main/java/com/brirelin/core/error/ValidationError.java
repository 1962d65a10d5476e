package com.brirelin.core.error;

import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.Type;

/**
 * An error found by schema validation (a facet, a mandatory field, a cardinality or a key). A
 * ValidationError with a null exception is a search key that matches every ValidationError of its
 * holder (ErrorController.removeValidationError).
 */
public class ValidationError extends AbstractError {

    private ValidationException _exception;

    public ValidationError(ValidationException exception, Type holder) {
        super(holder, VALIDATION_ERROR, null);
        _exception = exception;
    }

    public ValidationException getException() {
        return _exception;
    }

    public String getClassification() {
        return _exception != null ? _exception.getClassification() : "error";
    }

    public String getMessage() {
        return _exception != null ? _exception.getMessage() : null;
    }

    public boolean isNeedingUserAcceptance() {
        return _exception != null && _exception.isNeedingUserAcceptance();
    }

    public boolean isShowingDialog() {
        return _exception != null && _exception.isShowingDialog();
    }

    public boolean isMandatoryError() {
        return _exception != null && _exception.isMandatoryException();
    }

    public boolean isCardinalityError() {
        return _exception != null && _exception.isCardinalityException();
    }

    public boolean isXSDError() {
        return _exception != null && _exception.getOccuredException() != null;
    }

    /**
     * Same holder; when both carry an exception, also the same kind of exception and message.
     */
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        ValidationException other = ((ValidationError) obj)._exception;
        if (_exception == null || other == null || _exception == other) {
            return true;
        }
        if (_exception.getExceptionType() != other.getExceptionType() || isXSDError() != ((ValidationError) obj).isXSDError()) {
            return false;
        }
        String message = getMessage();
        String otherMessage = other.getMessage();
        return message == null ? otherMessage == null : message.equals(otherMessage);
    }

    public int hashCode() {
        return super.hashCode();
    }

    public void release() {
        _exception = null;
        super.release();
    }
}
