package com.brirelin.core.rule;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.core.xui.BehaviourDefinition;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

/**
 * A global rule of a XUI (a "rule" element of the XUI root), found by its id (Document.getGlobalRule). It has
 * no source of its own: each apply binds its condition and actions to the type it is applied to.
 */
public class SimpleRuleImpl extends RuleImpl {

    /** Condition and actions as read from the definition, bound to it; copied for each type applied to. */
    private ConditionExpression _definedCondition;

    private final List _definedActions = new Vector(2);

    private SimpleRuleImpl(String id, long eventMask, String executionMode, String scope) {
        super(id, eventMask, null, executionMode, scope, true, false, false);
    }

    /**
     * Reads id, priority, event (type, executionMode, scope), condition and actions of a global rule definition.
     * They are read at once, because the XUI document is released once the form is set up.
     */
    public static Rule initializeRule(int index, Type ruleDefinition) {
        String id = ruleDefinition.getDirectChildValue("id");
        long eventMask = 0;
        String executionMode = null;
        String scope = null;
        Type event = ruleDefinition.getDirectChild("event");
        if (event != null) {
            eventMask = BehaviourDefinition.convertRuleTypeToMask(event.getDirectChildValue("type"));
            executionMode = event.getDirectChildValue("executionMode");
            scope = event.getDirectChildValue("scope");
        }
        SimpleRuleImpl rule = new SimpleRuleImpl(id, eventMask, executionMode, scope);
        String priority = ruleDefinition.getDirectChildValue("priority");
        if (priority != null) {
            try {
                rule.setPriority(Integer.parseInt(priority));
            } catch (NumberFormatException ignored) {
            }
        }
        Type conditionDefinition = ruleDefinition.getDirectChild("condition");
        if (conditionDefinition != null) {
            rule._definedCondition = new ConditionExpression(index, ruleDefinition.getDOM(), ruleDefinition, conditionDefinition);
        }
        Type actions = ruleDefinition.getDirectChild("action");
        if (actions instanceof ListType) {
            Iterator iterator = ((ListType) actions).getList().iterator();
            int actionCounter = 1;
            while (iterator.hasNext()) {
                IAction action = AbstractXUIElement.initAction(actionCounter, ruleDefinition.getDOM(), ruleDefinition, (Type) iterator.next());
                if (action != null) {
                    rule._definedActions.add(action);
                    actionCounter++;
                }
            }
        }
        return rule;
    }

    /**
     * Binds the condition and the actions to the given type and runs the rule on it.
     */
    public synchronized void apply(Type eventSource, Object event, boolean isRunningOnServer, Stack callStack) {
        if (eventSource == null || isReleased()) {
            return;
        }
        setSource(eventSource);
        setCondition(_definedCondition != null ? _definedCondition.clone(eventSource) : null);
        getActions().clear();
        for (int a = 0; a < _definedActions.size(); a++) {
            getActions().add(((IAction) _definedActions.get(a)).clone(eventSource));
        }
        super.apply(eventSource, event, isRunningOnServer, callStack);
    }

    public Object clone(Type newSource) {
        return this;
    }
}
