/*
 * Describes a failed rule condition as an error on the holder type. The message text,
 * classification and acceptance flag are all read from the condition's message each time they are
 * asked for, so nothing is copied at construction. Equality adds rule and condition identity to
 * the base check of class and holder.
 */
package com.brirelin.core.error;

import com.brirelin.core.rule.ConditionExpression;
import com.brirelin.core.rule.Rule;
import com.brirelin.core.type.Type;

/**
 * An error raised by a rule whose condition failed. The message, its classification and the
 * acceptance come from the condition's message. Equal when rule, condition and holder are the same.
 */
public class ConditionalError extends AbstractError {

    private Rule _rule;

    private ConditionExpression _condition;

    public ConditionalError(Rule rule, ConditionExpression condition, Type source) {
        super(source, CONDITIONAL_ERROR, "error");
        _rule = rule;
        _condition = condition;
        // A null rule leaves the raiser null.
        setRaiser(rule != null ? rule.getSource() : null);
    }

    public Rule getRule() {
        return _rule;
    }

    public ConditionExpression getCondition() {
        return _condition;
    }

    public String getMessage() {
        if (_condition != null && _condition.getMessage() != null) {
            return _condition.getMessage().getText();
        }
        return null;
    }

    public String getClassification() {
        if (_condition != null && _condition.getMessage() != null && _condition.getMessage().getClassification() != null) {
            return _condition.getMessage().getClassification();
        }
        // Falls back to the "error" passed to the base constructor when the condition, its message
        // or its classification is missing.
        return super.getClassification();
    }

    public boolean isNeedingUserAcceptance() {
        return _condition != null && _condition.getMessage() != null && _condition.getMessage().isNeedingUserAcceptance();
    }

    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // super.equals already required the same class, so this cast cannot fail.
        ConditionalError other = (ConditionalError) obj;
        // Compared by reference, not equals: two different condition objects with the same text
        // make different errors.
        return other._rule == _rule && other._condition == _condition;
    }

    public int hashCode() {
        // Identity hashes keep hashCode in line with the reference comparison in equals.
        return super.hashCode() ^ System.identityHashCode(_rule) ^ System.identityHashCode(_condition);
    }

    public void release() {
        _rule = null;
        _condition = null;
        super.release();
    }
}
