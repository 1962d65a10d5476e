package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Returns the Object which has fired the event, or false if there is none.
 */
public class GetEventSource extends BrirelinMathCommand {

	public GetEventSource() {
    numberOfParameters = -1;
  }
    
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack); // check the stack

        Object source = communicator.getEventSource();
        
        // Without an event source, isFalse is pushed rather than NULL._null, so the result works
        // directly as a condition.
        if (source != null){
            stack.push(source);
        } else {
            stack.push(SuperTypeNode.isFalse);
        }
    }
}
