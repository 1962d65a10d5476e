/*
 * Implements a behaviour rule: a bit mask of events, a source type, an optional condition and an
 * ordered action list. apply filters out runs by release state, re-entry, execution side,
 * serializability and visibility. It then evaluates the condition against the source or the event
 * source, runs the actions or the inverse actions, and removes or adds a ConditionalError.
 * doesConcern decides from the scope string, and optionally the action targets, whether a changed
 * type is relevant. A static counter gives each instance its creation order for tie-breaking.
 */
package com.brirelin.core.rule;

import com.brirelin.core.error.ConditionalError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

/**
 * A behaviour rule of a XUI component. On apply it evaluates its condition on its source; while the condition
 * holds the actions run and the condition's error is removed, otherwise the inverse actions run and the
 * condition's message is raised as a ConditionalError.
 */
public class RuleImpl implements Rule {

    /**
     * Shared by all instances and only advanced under the class lock in the constructor.
     */
    private static long _serialCounter;

    private final long _serialNumber;

    private final String _id;

    /**
     * Bit set of event kinds; each isXxx query tests one bit of it through hasEvent.
     */
    private final long _eventMask;

    private Type _source;

    private final String _executionMode;

    private final String _scope;

    /**
     * When false, apply skips sources that are not serializable.
     */
    private final boolean _concernsNonSerializableSource;

    /**
     * When true, apply skips sources whose style is not visible at runtime.
     */
    private final boolean _concernsOnlyVisibleSource;

    /**
     * Lets doesConcern also accept the target types of actions that are AbstractAction instances.
     */
    private final boolean _scopeIncludesActionTarget;

    private ConditionExpression _condition;

    /**
     * Kept in run order and handed out directly by getActions, so changes made through that list
     * change what apply runs.
     */
    private List _actions = new Vector(2);

    private int _priority;

    private boolean _released;

    /** Guards against the rule firing itself through its own actions. */
    private boolean _applying;

    /**
     * @param executionMode "client", "server" or "clientAndServer" (null: both)
     * @param scope the types whose changes concern the rule (see doesConcern); null means "source"
     */
    public RuleImpl(String id, long eventMask, Type source, String executionMode, String scope,
            boolean concernsNonSerializableSource, boolean concernsOnlyVisibleSource, boolean scopeIncludesActionTarget) {
        // The class lock makes read-and-increment atomic across threads, so no two rules get the
        // same serial number.
        synchronized (RuleImpl.class) {
            _serialNumber = _serialCounter++;
        }
        _id = id;
        _eventMask = eventMask;
        _source = source;
        _executionMode = executionMode;
        _scope = scope;
        _concernsNonSerializableSource = concernsNonSerializableSource;
        _concernsOnlyVisibleSource = concernsOnlyVisibleSource;
        _scopeIncludesActionTarget = scopeIncludesActionTarget;
    }

    /**
     * Order of creation; breaks ties between rules of equal priority.
     */
    public long getSerialNumber() {
        return _serialNumber;
    }

    public Type getSource() {
        return _source;
    }

    /**
     * Lets a subclass rebind the rule; SimpleRuleImpl does so on every apply.
     */
    protected void setSource(Type source) {
        _source = source;
    }

    public String getId() {
        return _id;
    }

    public long getRuleType() {
        return _eventMask;
    }

    public String getExecutionMode() {
        return _executionMode;
    }

    public String getScope() {
        return _scope;
    }

    public ConditionExpression getCondition() {
        return _condition;
    }

    public void setCondition(ConditionExpression condition) {
        _condition = condition;
    }

    public List getActions() {
        return _actions;
    }

    public int getPriority() {
        return _priority;
    }

    public void setPriority(int priority) {
        _priority = priority;
    }

    public Object clone(Type newSource) {
        // The copy draws a new, higher serial number, so among rules of equal priority it sorts
        // after the original; its released and applying flags start false.
        RuleImpl copy = new RuleImpl(_id, _eventMask, newSource, _executionMode, _scope, _concernsNonSerializableSource,
                _concernsOnlyVisibleSource, _scopeIncludesActionTarget);
        copy._priority = _priority;
        if (_condition != null) {
            // Condition and actions are cloned against the new source rather than shared, so
            // releasing one rule leaves the other's condition intact.
            copy._condition = _condition.clone(newSource);
        }
        for (int a = 0; a < _actions.size(); a++) {
            copy._actions.add(((IAction) _actions.get(a)).clone(newSource));
        }
        return copy;
    }

    public void apply(Type eventSource, Object event) {
        // Passes false for the server flag, so a rule whose execution mode is "server" never runs
        // through this overload.
        apply(eventSource, event, false);
    }

    public void apply(Type eventSource, Object event, boolean isRunningOnServer) {
        apply(eventSource, event, isRunningOnServer, null);
    }

    /**
     * Runs the rule unless it is released, already running, meant for the other side (execution mode), or its
     * source is not serializable (unless it concerns such sources) or not visible (if it concerns only visible
     * ones).
     */
    public void apply(Type eventSource, Object event, boolean isRunningOnServer, Stack callStack) {
        // _applying blocks re-entry: if an action triggers this same rule again, the nested call
        // returns here instead of recursing.
        if (_released || _applying || _source == null || _source.isReleased()) {
            return;
        }
        // Any other mode, including null or "clientAndServer", runs on both sides.
        if (("server".equals(_executionMode) && !isRunningOnServer) || ("client".equals(_executionMode) && isRunningOnServer)) {
            return;
        }
        if (!_concernsNonSerializableSource && !_source.isSerializable()) {
            return;
        }
        if (_concernsOnlyVisibleSource && !_source.getStyle().isVisibleAtRuntime()) {
            return;
        }
        // Set before evaluation and reset in finally, so an exception still leaves the rule
        // runnable next time.
        _applying = true;
        try {
            boolean holds = true;
            if (_condition != null) {
                // The event source becomes the base only when the condition asks for it and one
                // was supplied; otherwise the rule's own source is used.
                Type base = (_condition.isUsingEventSourceAsBase() && eventSource != null) ? eventSource : _source;
                MathEvaluator.MathCommunicator communicator = new MathEvaluator.MathCommunicator(base, false);
                communicator.setEventSource(eventSource);
                holds = _condition.evaluate(communicator);
            }
            // With no condition, holds stays true and the actions always run.
            if (holds) {
                // Removing the error here clears a message raised by an earlier failed evaluation.
                if (_condition != null && _condition.isShowingError()) {
                    _source.getDOM().getController().getErrorController().removeConditionalError(this, _condition, _source);
                }
                for (int a = 0; a < _actions.size(); a++) {
                    boolean performed = ((IAction) _actions.get(a)).perform(this, eventSource, event);
                    // An initialization rule whose action reports it did not run is registered
                    // with the document; the remaining actions still run.
                    if (!performed && isVisualizerInitializationRule()) {
                        _source.getDOM().addNotFiredInitializationRule(_source, this);
                    }
                }
            } else {
                // _condition is non-null here, because holds can only be false after the condition
                // was evaluated.
                if (_condition.isShowingError()) {
                    _source.getDOM().getController().getErrorController().addError(new ConditionalError(this, _condition, _source));
                }
                // Inverse actions run only when the condition opts in; otherwise a failed
                // condition only reports its error.
                if (_condition.isUsingInverse()) {
                    for (int a = 0; a < _actions.size(); a++) {
                        ((IAction) _actions.get(a)).performInverse(this, eventSource, event);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from evaluation or an action is logged, not rethrown; the actions
            // after the failing one are skipped.
            LogRegistry.getInstance().error(getClass(), "Rule on " + _source.getXPathLocation() + " failed: " + e.getMessage());
        } finally {
            _applying = false;
        }
    }

    /**
     * Scopes: source (the source and the types below it; the default), sourceOnly, sourceAndReferencedNodes (also the nodes the condition reads),
     * directDescendants, allDescendants, sourceAndDirectDescendants, sourceAndAllDescendants, sourceAndSiblings,
     * all, parent (any type above the source), directParent. With includeActionTarget the action targets count
     * too.
     */
    public boolean doesConcern(Type type) {
        if (_released || type == null || _source == null) {
            return false;
        }
        boolean concerns;
        // A null scope and any unrecognised name both end in the final else, the "source"
        // behaviour.
        String scope = _scope != null ? _scope : "source";
        if (scope.equals("all")) {
            concerns = true;
        } else if (scope.equals("sourceAndReferencedNodes")) {
            concerns = type == _source || isReferenced(type);
        } else if (scope.equals("directDescendants")) {
            concerns = type.getParent() == _source;
        } else if (scope.equals("allDescendants")) {
            // Unlike sourceAndAllDescendants, this excludes the source itself.
            concerns = type != _source && type.isDerivedFrom(_source);
        } else if (scope.equals("sourceAndDirectDescendants")) {
            concerns = type == _source || type.getParent() == _source;
        } else if (scope.equals("sourceAndAllDescendants")) {
            concerns = type == _source || type.isDerivedFrom(_source);
        } else if (scope.equals("sourceAndSiblings")) {
            // Requires a non-null parent, so two parentless types are not treated as siblings.
            concerns = type == _source || (type.getParent() != null && type.getParent() == _source.getParent());
        } else if (scope.equals("parent")) {
            // The reverse of allDescendants: the source must be derived from the given type, which
            // must differ from the source.
            concerns = type != _source && _source.isDerivedFrom(type);
        } else if (scope.equals("directParent")) {
            concerns = _source.getParent() == type;
        } else if (scope.equals("sourceOnly")) {
            concerns = type == _source;
        } else {
            concerns = type == _source || type.isDerivedFrom(_source);
        }
        // Action targets are checked only when the scope test failed; the loop stops at the first
        // action whose targets contain the type.
        if (!concerns && _scopeIncludesActionTarget) {
            for (int a = 0; a < _actions.size() && !concerns; a++) {
                if (_actions.get(a) instanceof AbstractAction) {
                    concerns = ((AbstractAction) _actions.get(a)).getTargetTypes().contains(type);
                }
            }
        }
        return concerns;
    }

    private boolean isReferenced(Type type) {
        if (_condition == null || _condition.getFormulaExpression() == null) {
            return false;
        }
        // The referenced nodes come from the condition's formula; a type counts when it is one of
        // them or derived from any of them.
        Set referenced = _condition.getFormulaExpression().getReferencedExpressionNodes();
        if (referenced == null) {
            return false;
        }
        if (referenced.contains(type)) {
            return true;
        }
        Iterator nodes = referenced.iterator();
        while (nodes.hasNext()) {
            if (type.isDerivedFrom((Type) nodes.next())) {
                return true;
            }
        }
        return false;
    }

    public boolean isReleased() {
        return _released;
    }

    public void release() {
        // One-way: nothing resets this flag, and from now on apply and doesConcern do nothing.
        _released = true;
        if (_condition != null) {
            _condition.release();
        }
    }

    private boolean hasEvent(long mask) {
        // True when the mask shares any bit with the argument, so one rule can answer true to
        // several queries.
        return (_eventMask & mask) != 0;
    }

    public boolean isVisualizerInitializationRule() {
        // Example: a mask of 10 (8 + 2) makes isPropertyChangeRule and isChangeRule true and this
        // query false.
        return hasEvent(1L);
    }

    public boolean isChangeRule() {
        return hasEvent(2L);
    }

    public boolean isChangeAndInitializationRule() {
        return hasEvent(4L);
    }

    public boolean isPropertyChangeRule() {
        return hasEvent(8L);
    }

    public boolean isStructureChangeAddRule() {
        return hasEvent(16L);
    }

    public boolean isStructureChangeRemoveRule() {
        return hasEvent(32L);
    }

    public boolean isStructureChangeRule() {
        return hasEvent(64L);
    }

    public boolean isDomInitialized() {
        return hasEvent(128L);
    }

    public boolean isListItemSelectedRule() {
        return hasEvent(256L);
    }

    public boolean isListItemDeselectedRule() {
        return hasEvent(512L);
    }

    public boolean isSaveDocumentRule() {
        return hasEvent(1024L);
    }

    public boolean isOnCreationRule() {
        return hasEvent(2048L);
    }

    public boolean isCopyContentRule() {
        return hasEvent(4096L);
    }

    public boolean isPasteContentRule() {
        return hasEvent(8192L);
    }

    public boolean isPersistentRule() {
        return hasEvent(16384L);
    }

    public boolean isAboutToPersistRule() {
        return hasEvent(32768L);
    }

    public boolean isDomDeletedRule() {
        return hasEvent(65536L);
    }

    public boolean isAboutToValidateRule() {
        return hasEvent(131072L);
    }

    /**
     * Bits 18 to 22 have no query here; after bit 17 (131072), the next bit tested is 23
     * (8388608).
     */
    public boolean isGoNext() {
        return hasEvent(8388608L);
    }

    public boolean isAboutGoNext() {
        return hasEvent(16777216L);
    }

    public boolean isPageSelected() {
        return hasEvent(33554432L);
    }

    public boolean isTypeCommit() {
        return hasEvent(134217728L);
    }

    public boolean isGoPrevious() {
        return hasEvent(536870912L);
    }

    public boolean isAboutGoPrevious() {
        return hasEvent(1073741824L);
    }

    /**
     * The aboutToSerialize mask is -2147483648L (bit 31 and, sign-extended, all above it); bit 31 tells it.
     */
    public boolean isAboutToSerialize() {
        // Written as a long hex literal, the value is positive with only bit 31 set; an int
        // literal would sign-extend to a negative long.
        return hasEvent(0x80000000L);
    }
}
