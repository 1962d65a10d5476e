/*
 * Sets the value of each simple target of a property-change action, either to a fixed literal or
 * to the result of a formula evaluated once per target. The literal and the formula are read from
 * the definition once, in the constructor. execute then walks the target list, evaluating the
 * formula against either the target or the action's source, and passes the communicator's
 * fireChange flag, negated, to setValue.
 */
package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.util.List;

import org.nfunk.jep.type.NULL;

/**
 * A "propertyChange" action: sets the value of each simple target. Elements read: value (a literal) or formula
 * (evaluated for each target; NULL clears).
 */
public class ModelAction extends AbstractAction {

    private final String _formula;

    private final String _value;

    public ModelAction(Document dom, Type source, String targetXPath, Type propertyChangeDefinition, String className) {
        super(dom, source, targetXPath, propertyChangeDefinition, className);
        // Both stay null when there is no definition; when both are present, execute lets the
        // formula result replace the literal value.
        _formula = propertyChangeDefinition != null ? propertyChangeDefinition.getDirectChildValue("formula") : null;
        _value = propertyChangeDefinition != null ? propertyChangeDefinition.getDirectChildValue("value") : null;
    }

    protected boolean execute(Rule rule, Type eventSource, Object event, List targets) throws Exception {
        if (_actionDefinition == null) {
            return true;
        }
        String formula = _formula;
        for (int t = 0; t < targets.size(); t++) {
            Type target = (Type) targets.get(t);
            String value = _value;
            boolean fireChange = true;
            if (formula != null) {
                // A new communicator per target, so each evaluation sees its own base and its own
                // fireChange flag.
                MathEvaluator.MathCommunicator communicator =
                        createCommunicator(isUseActionTargetAsBase() ? target : _source, eventSource, targets);
                fireChange = communicator.fireChange();
                Object result = _dom.getController().getMathEvaluator().evaluate(communicator, formula);
                // The evaluator's NULL._null marker and a Java null both become null, so the
                // target is cleared rather than set to a text form.
                value = (result == null || result == NULL._null) ? null : FormulaExpression.toText(result);
            }
            // Non-simple targets are skipped silently; the method reports success either way.
            if (target.isSimple()) {
                ((SimpleType) target).setValue(value, !fireChange);
            }
        }
        return true;
    }
}
