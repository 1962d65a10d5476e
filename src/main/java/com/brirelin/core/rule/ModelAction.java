package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import java.util.List;

import org.nfunk.jep.type.NULL;

/**
 * A "propertyChange" action: sets a property of each target to a value. Elements read: property ("value", the
 * default, sets the value of a simple target; "visible" and "serializable" set those states; any other name sets
 * a client property of the target), value (a literal) or formula (evaluated for each target; NULL clears).
 */
public class ModelAction extends AbstractAction {

    private final String _property;

    private final String _formula;

    private final String _value;

    public ModelAction(Document dom, Type source, String targetXPath, Type propertyChangeDefinition, String className) {
        super(dom, source, targetXPath, propertyChangeDefinition, className);
        String property = propertyChangeDefinition != null ? propertyChangeDefinition.getDirectChildValue("property") : null;
        _property = property != null ? property : "value";
        _formula = propertyChangeDefinition != null ? propertyChangeDefinition.getDirectChildValue("formula") : null;
        _value = propertyChangeDefinition != null ? propertyChangeDefinition.getDirectChildValue("value") : null;
    }

    protected boolean execute(Rule rule, Type eventSource, Object event, List targets) throws Exception {
        if (_actionDefinition == null) {
            return true;
        }
        String property = _property;
        String formula = _formula;
        for (int t = 0; t < targets.size(); t++) {
            Type target = (Type) targets.get(t);
            String value = _value;
            boolean fireChange = true;
            if (formula != null) {
                MathEvaluator.MathCommunicator communicator =
                        createCommunicator(isUseActionTargetAsBase() ? target : _source, eventSource, targets);
                fireChange = communicator.fireChange();
                Object result = _dom.getController().getMathEvaluator().evaluate(communicator, formula);
                value = (result == null || result == NULL._null) ? null : FormulaExpression.toText(result);
            }
            if (property.equals("value")) {
                if (target.isSimple()) {
                    ((SimpleType) target).setValue(value, !fireChange);
                }
            } else if (property.equals("visible")) {
                target.setVisible(StringUtil.isTrue(value));
            } else if (property.equals("serializable")) {
                target.setSerializable(StringUtil.isTrue(value));
            } else if (value != null) {
                target.putClientProperty(property, value);
            }
        }
        return true;
    }
}
