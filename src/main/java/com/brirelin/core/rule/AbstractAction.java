package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.StringUtil;

import java.util.List;
import java.util.Vector;

/**
 * Base of the rule actions. The targets are found by the target XPath, relative to the rule source (the source
 * itself when there is none). With a className the action hands on to that user class (an IAction, loaded through
 * the document's class loader).
 */
public abstract class AbstractAction implements IAction, Cloneable {

    protected Document _dom;

    protected Type _source;

    private String _targetXPath;

    /** The XUI definition of the action (propertyChange, generalAction, uiAction, javaActionImpl); may be null. */
    protected final Type _actionDefinition;

    protected String _className;

    private AbstractAction _inverseAction;

    private boolean _useActionTargetAsBase;

    private IAction _delegate;

    private final boolean _fireChange;

    private final boolean _onlySerializable;

    /**
     * @param source the rule source, the base of the target XPath
     * @param targetXPath relative XPath of the targets; "" or null for the source itself
     */
    public AbstractAction(Document dom, Type source, String targetXPath, Type actionDefinition, String className) {
        _dom = dom;
        _source = source;
        _targetXPath = targetXPath;
        _actionDefinition = actionDefinition;
        _className = (className != null && className.length() > 0) ? className : null;
        // The definition is read here: the XUI document is released once the form is set up.
        _fireChange = actionDefinition == null || !"false".equals(actionDefinition.getDirectChildValue("fireChange"));
        _onlySerializable = actionDefinition != null
                && StringUtil.isTrue(actionDefinition.getDirectChildValue("includeOnlySerializableNodes"));
    }

    public String getTargetXPath() {
        return _targetXPath;
    }

    public void setTargetXPath(String targetXPath) {
        _targetXPath = targetXPath;
    }

    public AbstractAction getInverseAction() {
        return _inverseAction;
    }

    public void setInverseAction(AbstractAction inverseAction) {
        _inverseAction = inverseAction;
    }

    public boolean isUseActionTargetAsBase() {
        return _useActionTargetAsBase;
    }

    /**
     * Formulas of the action run on each target instead of on the rule source.
     */
    public void setUseActionTargetAsBase(boolean useActionTargetAsBase) {
        _useActionTargetAsBase = useActionTargetAsBase;
    }

    public Type getSource() {
        return _source;
    }

    /**
     * The types the action works on.
     */
    public List getTargetTypes() {
        List targets = new Vector(1);
        if (_source == null) {
            return targets;
        }
        if (_targetXPath == null || _targetXPath.trim().length() == 0) {
            targets.add(_source);
        } else {
            targets.addAll(TypePathExecuter.getInstance().processXPath(_source, _targetXPath.trim(), false, true));
        }
        return targets;
    }

    public boolean perform(Rule rule, Type eventSource, Object event) throws Exception {
        IAction delegate = getDelegate();
        if (delegate != null) {
            return delegate.perform(rule, eventSource, event);
        }
        return execute(rule, eventSource, event, getTargetTypes());
    }

    public void performInverse(Rule rule, Type eventSource, Object event) throws Exception {
        if (_inverseAction != null) {
            _inverseAction.perform(rule, eventSource, event);
        }
    }

    /**
     * Carries out the action on the targets.
     *
     * @return false when the action could not run yet
     */
    protected abstract boolean execute(Rule rule, Type eventSource, Object event, List targets) throws Exception;

    /**
     * A communicator for a formula of this action: root is the rule source (or the target with
     * useActionTargetAsBase), the targets are the action's targets. A "fireChange" of false in the action
     * definition makes the values it sets temporary.
     */
    protected MathEvaluator.MathCommunicator createCommunicator(Type root, Type eventSource, List targets) {
        MathEvaluator.MathCommunicator communicator = new MathEvaluator.MathCommunicator(root, _onlySerializable);
        communicator.setEventSource(eventSource);
        communicator.setTargetTypes(targets);
        communicator.setFireChange(_fireChange);
        return communicator;
    }

    /**
     * The user class named by className, made once through the document's class loader.
     */
    protected IAction getDelegate() throws Exception {
        if (_delegate == null && _className != null) {
            ClassLoader loader = _dom != null && _dom.getCustomClassloader() != null ? _dom.getCustomClassloader() : getClass().getClassLoader();
            _delegate = (IAction) Class.forName(_className, true, loader).getDeclaredConstructor().newInstance();
        }
        return _delegate;
    }

    public IAction clone(Type newSource) {
        try {
            AbstractAction copy = (AbstractAction) super.clone();
            copy._source = newSource;
            copy._dom = newSource.getDOM();
            copy._delegate = null;
            if (_inverseAction != null) {
                copy._inverseAction = (AbstractAction) _inverseAction.clone(newSource);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
