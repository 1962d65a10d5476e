package com.brirelin.core.rule;

import com.brirelin.core.type.Type;

/**
 * An action of a rule. A user class named by an action's className implements it too.
 */
public interface IAction {

    /**
     * Carries out the action for the rule.
     *
     * @param eventSource the type whose change fired the rule (may be null)
     * @param event the event (may be null)
     * @return false when the action could not run yet (an initialization rule without visualizers)
     */
    boolean perform(Rule rule, Type eventSource, Object event) throws Exception;

    /**
     * Carries out the inverse action, if there is one.
     */
    void performInverse(Rule rule, Type eventSource, Object event) throws Exception;

    /**
     * A copy of the action for another rule source.
     */
    IAction clone(Type newSource);
}
