package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * nodes(xpath, ...): every model node the arguments find, as an ArrayResult (empty when none).
 * The XPath is relative to the formula's root type unless a Type is given before it.
 */
public class Nodes extends SuperTypeNode {

    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        Stack found = new Stack();
        resolveNodes(communicator, stack, found, false, false, false);
        ArrayResult result = new ArrayResult(found.size());
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i) != NULL._null) {
                result.add(found.get(i));
            }
        }
        stack.push(result);
    }
}
