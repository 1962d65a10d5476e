package com.brirelin.core.rule;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.type.ISimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.TableCell;

import java.util.HashSet;
import java.util.Set;

/**
 * A formula bound to its source type (the formula's root). It is evaluated by the document's MathEvaluator on
 * every call, so its value follows the model. A registered formula (see the constructors) is kept by the
 * document: it receives the DOM events, which drop its cached result, and TypeController.applyFormulas
 * re-evaluates it after every change.
 */
public class FormulaExpression implements DOMChangeListener {

    private Type _source;

    private String _expression;

    private TableCell _tableCell;

    private boolean _onlySerializable;

    private boolean _released;

    private Object _cachedResult;

    private Set _referencedNodes;

    /**
     * An empty formula, used as the document's lookup key.
     */
    public FormulaExpression() {
    }

    public FormulaExpression(Type source, String expression) {
        this(source, expression, false, false);
    }

    /**
     * @param includeOnlySerializableNodes node paths find only serializable nodes
     * @param register the formula is registered with the source's document
     */
    public FormulaExpression(Type source, String expression, boolean includeOnlySerializableNodes, boolean register) {
        _source = source;
        _expression = expression;
        _onlySerializable = includeOnlySerializableNodes;
        if (register) {
            source.getDOM().addFormula(this);
        }
    }

    /**
     * A formula of a table cell.
     *
     * @param register the formula is registered with the source's document
     */
    public FormulaExpression(Type source, String expression, TableCell tableCell, boolean register) {
        this(source, expression, false, false);
        _tableCell = tableCell;
        if (register) {
            source.getDOM().addFormula(this);
        }
    }

    /**
     * The result as text: a simple node gives its value, another node its display value, NULL gives "NULL".
     */
    public String evaluate() throws FormulaException {
        return toText(evaluateObject());
    }

    static String toText(Object result) {
        if (result == null) {
            return null;
        }
        if (result instanceof ISimpleType && ((Type) result).isSimple()) {
            String value = ((ISimpleType) result).getValue();
            return value != null ? value : "NULL";
        }
        if (result instanceof Type) {
            return ((Type) result).getDisplayValue();
        }
        return result.toString();
    }

    public Object evaluateObject() throws FormulaException {
        if (_released) {
            throw new FormulaException("The formula has been released: " + _expression);
        }
        if (_source == null) {
            throw new FormulaException("The formula has no source: " + _expression);
        }
        return _source.getDOM().getController().getMathEvaluator().evaluateObject(_source, _expression, _onlySerializable);
    }

    /**
     * The model nodes the formula reads; computed on first use and again after a structure change.
     */
    public Set getReferencedExpressionNodes() {
        if (_referencedNodes == null && !_released && _source != null) {
            try {
                _referencedNodes = _source.getDOM().getController().getMathEvaluator()
                        .evaluateReferencedNodes(_source, _expression, _onlySerializable);
            } catch (FormulaException e) {
                _referencedNodes = new HashSet();
            }
        }
        return _referencedNodes;
    }

    public void setReferencedExpressionNodes(Set referencedNodes) {
        _referencedNodes = referencedNodes;
    }

    /**
     * Drops the cached result; a structure change also drops the referenced nodes, and removing the source (or a
     * node above it) releases the formula.
     */
    public void domChanged(DOMChangeEvent event) {
        if (_released) {
            return;
        }
        _cachedResult = null;
        if (event.isAddingNode() || event.isRemovingNode()) {
            _referencedNodes = null;
        }
        if (event.isRemovingNode() && event.getSource() instanceof Type && _source != null) {
            Type removed = (Type) event.getSource();
            if (_source == removed || _source.isDerivedFrom(removed)) {
                release();
            }
        }
    }

    public void release() {
        _released = true;
        _cachedResult = null;
        _referencedNodes = null;
    }

    public boolean isReleased() {
        return _released;
    }

    public Type getSource() {
        return _source;
    }

    public void setSource(Type source) {
        _source = source;
    }

    public String getExpression() {
        return _expression;
    }

    public void setExpression(String expression) {
        _expression = expression;
    }

    public TableCell getTableCell() {
        return _tableCell;
    }

    public void setTableCell(TableCell tableCell) {
        _tableCell = tableCell;
    }

    public void setDoesIncludeOnlySerializableNodes(boolean onlySerializable) {
        _onlySerializable = onlySerializable;
    }

    public Object getCachedResult() {
        return _cachedResult;
    }

    public void setCachedResult(Object cachedResult) {
        _cachedResult = cachedResult;
    }

    /**
     * Same source (identity), expression and serializable flag; the table cells must be the same unless either
     * is null, so Document.lookupFormula, which probes without a cell, finds a cell's formula too.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FormulaExpression)) {
            return false;
        }
        FormulaExpression formula = (FormulaExpression) other;
        return _source == formula._source
                && (_expression == null ? formula._expression == null : _expression.equals(formula._expression))
                && _onlySerializable == formula._onlySerializable
                && (_tableCell == null || formula._tableCell == null || _tableCell == formula._tableCell);
    }

    public int hashCode() {
        return System.identityHashCode(_source) * 31 + (_expression != null ? _expression.hashCode() : 0);
    }

    public String toString() {
        return _expression;
    }
}
