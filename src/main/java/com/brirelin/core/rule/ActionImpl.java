package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;

import java.util.List;

/**
 * A "generalAction": runs its formula (element "formula") once, with the action's targets in the communicator,
 * so functions such as setValue, setVisible, setStyle and setSerializable work on them. With
 * useActionTargetAsBase the formula runs once per target, on that target.
 */
public class ActionImpl extends AbstractAction {

    private final String _formula;

    public ActionImpl(Document dom, Type source, String targetXPath, Type generalActionDefinition, String className) {
        super(dom, source, targetXPath, generalActionDefinition, className);
        _formula = generalActionDefinition != null ? generalActionDefinition.getDirectChildValue("formula") : null;
    }

    protected boolean execute(Rule rule, Type eventSource, Object event, List targets) throws Exception {
        String formula = _formula;
        if (formula == null) {
            return true;
        }
        MathEvaluator evaluator = _dom.getController().getMathEvaluator();
        if (isUseActionTargetAsBase()) {
            for (int t = 0; t < targets.size(); t++) {
                evaluator.evaluate(createCommunicator((Type) targets.get(t), eventSource, targets), formula);
            }
        } else {
            evaluator.evaluate(createCommunicator(_source, eventSource, targets), formula);
        }
        return true;
    }
}
