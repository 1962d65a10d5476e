/*
 * Holds a message an action shows, with its acceptance, dialog and mandatory flags. Equality needs
 * the same class and holder object, then identifiers equal by equals, so the two-argument
 * constructor builds a key that matches a stored error whatever its message or flags.
 */
package com.brirelin.core.error;

import com.brirelin.core.type.Type;

/**
 * A message shown by an action through Type.showMessage. Equal when holder and identifier (which
 * may be null) are the same, so the search key UserError(identifier, holder) removes it again.
 */
public class UserError extends AbstractError {

    private Object _identifier;

    private String _message;

    private boolean _needsUserAcceptance;

    private boolean _showDialog;

    private boolean _isMandatory;

    public UserError(Type holder, Object identifier, String message, boolean needsUserAcceptance, boolean showDialog, boolean isMandatory,
            String classification) {
        // A null classification becomes "error".
        super(holder, USER_ERROR, classification != null ? classification : "error");
        _identifier = identifier;
        _message = message;
        _needsUserAcceptance = needsUserAcceptance;
        _showDialog = showDialog;
        _isMandatory = isMandatory;
    }

    /**
     * Search key for removal.
     */
    public UserError(Object identifier, Type holder) {
        // The key has no message and all flags false; none of these take part in equals.
        this(holder, identifier, null, false, false, false, null);
    }

    public Object getIdentifier() {
        return _identifier;
    }

    public String getMessage() {
        return _message;
    }

    public boolean isNeedingUserAcceptance() {
        return _needsUserAcceptance;
    }

    public boolean isShowingDialog() {
        return _showDialog;
    }

    public boolean isMandatoryError() {
        return _isMandatory;
    }

    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        Object other = ((UserError) obj)._identifier;
        // A null identifier matches only null; for example, two errors on one holder with
        // identifier "total" are equal even when their messages differ.
        return _identifier == null ? other == null : _identifier.equals(other);
    }

    public int hashCode() {
        // Uses the identifier's own hashCode, in step with equals using equals.
        return super.hashCode() ^ (_identifier != null ? _identifier.hashCode() : 0);
    }

    public void release() {
        _identifier = null;
        // The base then clears holder and raiser; message and flags stay.
        super.release();
    }
}
