package com.brirelin.core.rule;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.core.xui.BehaviourDefinition;

import java.util.Iterator;
import java.util.Stack;

/**
 * A global rule of a XUI (a "rule" element of the XUI root), found by its id (Document.getGlobalRule). It has
 * no source of its own: each apply binds its condition and actions to the type it is applied to.
 */
public class SimpleRuleImpl extends RuleImpl {

    private final int _index;

    private final Type _ruleDefinition;

    private SimpleRuleImpl(int index, Type ruleDefinition, String id, long eventMask, String executionMode, String scope) {
        super(id, eventMask, null, executionMode, scope, true, false, false);
        _index = index;
        _ruleDefinition = ruleDefinition;
    }

    /**
     * Reads id, priority and event (type, executionMode, scope) of a global rule definition.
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
        SimpleRuleImpl rule = new SimpleRuleImpl(index, ruleDefinition, id, eventMask, executionMode, scope);
        String priority = ruleDefinition.getDirectChildValue("priority");
        if (priority != null) {
            try {
                rule.setPriority(Integer.parseInt(priority));
            } catch (NumberFormatException ignored) {
            }
        }
        return rule;
    }

    public Type getRuleDefinition() {
        return _ruleDefinition;
    }

    /**
     * Binds the rule to the given type (condition and actions of the definition, on that type) and runs it.
     */
    public synchronized void apply(Type eventSource, Object event, boolean isRunningOnServer, Stack callStack) {
        if (eventSource == null || isReleased()) {
            return;
        }
        setSource(eventSource);
        getActions().clear();
        Type conditionDefinition = _ruleDefinition.getDirectChild("condition");
        setCondition(conditionDefinition != null
                ? new ConditionExpression(_index, eventSource.getDOM(), eventSource, conditionDefinition) : null);
        Type actions = _ruleDefinition.getDirectChild("action");
        if (actions instanceof ListType) {
            Iterator iterator = ((ListType) actions).getList().iterator();
            int actionCounter = 1;
            while (iterator.hasNext()) {
                IAction action = AbstractXUIElement.initAction(actionCounter, eventSource.getDOM(), eventSource, (Type) iterator.next());
                if (action != null) {
                    getActions().add(action);
                    actionCounter++;
                }
            }
        }
        super.apply(eventSource, event, isRunningOnServer, callStack);
    }

    public Object clone(Type newSource) {
        return this;
    }
}
