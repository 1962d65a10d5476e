package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Base of the formula functions that need the evaluation context (root type, document, event source, action
 * targets). The evaluator sets curNumberOfParameters to the actual argument count before every call.
 */
public abstract class BrirelinMathCommand extends PostfixMathCommand {

    public abstract void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException;

    /**
     * Hands on with the communicator of the evaluation running on this thread.
     */
    public void run(Stack stack) throws ParseException {
        MathEvaluator.MathCommunicator communicator = MathEvaluator.getCurrentCommunicator();
        if (communicator == null) {
            throw new ParseException(getClass() + " can only run inside a formula evaluation");
        }
        run(communicator, stack);
    }
}
