/*
 * Pushes the root document's IMAGE_BASE client property onto the JEP stack as it is returned, with
 * no conversion or null check.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Return the PARAM for IMAGE_BASE.
 */
public class GetImageBase extends BrirelinMathCommand {

	

    
    public GetImageBase() {
    }
    
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack); // check the stack

        Object value = null;
        
        
        value = communicator.getRootType().getDOM().getClientProperty("IMAGE_BASE");
	        
        stack.push(value);
    }
}
