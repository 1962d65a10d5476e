package com.brirelin.core.error;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.util.List;

/**
 * Base of all errors: holds the holder, the raiser, the error type and the classification.
 * Marking goes to the holder's style and to every visualizer of the holder.
 */
public abstract class AbstractError implements Error {

    private Type _holder;

    private Type _raiser;

    private int _errorType;

    private String _classification;

    protected AbstractError(Type holder, int errorType, String classification) {
        _holder = holder;
        _errorType = errorType;
        _classification = classification;
    }

    public Type getErrorHolder() {
        return _holder;
    }

    public Type getRaiser() {
        return _raiser;
    }

    public void setRaiser(Type raiser) {
        _raiser = raiser;
    }

    public int getErrorType() {
        return _errorType;
    }

    public String getClassification() {
        return _classification;
    }

    public boolean shouldMarkError() {
        return true;
    }

    public void markError() {
        mark(true);
    }

    public void resetError() {
        mark(false);
    }

    /**
     * A released holder (no DOM left) is not marked any more.
     */
    private void mark(boolean isError) {
        if (_holder == null || _holder.isReleased() || _holder.getDOM() == null) {
            return;
        }
        _holder.getStyle().markAsError(isError);
        List visualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(_holder);
        if (visualizers != null) {
            for (int i = 0; i < visualizers.size(); i++) {
                Visualizer visualizer = (Visualizer) visualizers.get(i);
                if (isError) {
                    visualizer.markError();
                } else {
                    visualizer.resetError();
                }
            }
        }
    }

    public boolean isMandatoryError() {
        return false;
    }

    public boolean isCardinalityError() {
        return false;
    }

    public boolean isXSDError() {
        return false;
    }

    /**
     * @return the text shown for this error
     */
    public abstract String getMessage();

    public boolean isNeedingUserAcceptance() {
        return false;
    }

    public boolean isShowingDialog() {
        return false;
    }

    public void release() {
        _holder = null;
        _raiser = null;
    }

    /**
     * Errors of the same class for the same holder are candidates for equality; subclasses add
     * what else identifies them.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return ((AbstractError) obj)._holder == _holder;
    }

    public int hashCode() {
        return getClass().hashCode() ^ System.identityHashCode(_holder);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getClassification());
        sb.append(": ");
        if (_holder != null && !_holder.isReleased()) {
            sb.append(_holder.getXPathLocation());
            sb.append(": ");
        }
        sb.append(getMessage());
        return sb.toString();
    }
}
