package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * node(xpath), node(type) or node(type, xpath): the first model node found, or NULL.
 * The XPath is relative to the formula's root type unless a Type is given before it.
 */
public class Node extends SuperTypeNode {

    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        if (curNumberOfParameters < 1) {
            throw new ParseException(getClass() + " Invalid number of parameters");
        }
        Stack found = new Stack();
        resolveNodes(communicator, stack, found, false, false, true);
        stack.push(found.isEmpty() ? NULL._null : found.get(0));
    }
}
