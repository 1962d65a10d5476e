package com.brirelin.core.type;

import java.util.EventListener;

/**
 * A chain of ValidationChangeListeners in the manner of java.awt.AWTEventMulticaster: each node
 * holds two listeners and passes every event to both, a first, then b.
 */
public class ValidationChangeEventMulticaster implements ValidationChangeListener {

    protected final ValidationChangeListener a;

    protected final ValidationChangeListener b;

    protected ValidationChangeEventMulticaster(ValidationChangeListener a, ValidationChangeListener b) {
        this.a = a;
        this.b = b;
    }

    public void validationChanged(ValidationChangeEvent event) {
        a.validationChanged(event);
        b.validationChanged(event);
    }

    /**
     * Returns the chain of a and b; null operands are left out.
     */
    public static ValidationChangeListener add(ValidationChangeListener a, ValidationChangeListener b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        return new ValidationChangeEventMulticaster(a, b);
    }

    /**
     * Returns the chain l without the listener old (its first occurrence).
     */
    public static EventListener remove(ValidationChangeListener l, ValidationChangeListener old) {
        if (l == old || l == null) {
            return null;
        }
        if (l instanceof ValidationChangeEventMulticaster) {
            return ((ValidationChangeEventMulticaster) l).remove(old);
        }
        return l;
    }

    private ValidationChangeListener remove(ValidationChangeListener old) {
        if (old == a) {
            return b;
        }
        if (old == b) {
            return a;
        }
        ValidationChangeListener a2 = (ValidationChangeListener) remove(a, old);
        ValidationChangeListener b2 = (ValidationChangeListener) remove(b, old);
        if (a2 == a && b2 == b) {
            return this;
        }
        return add(a2, b2);
    }
}
