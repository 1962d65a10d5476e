/*
 * Looks up one key in the document's fingerprint processing instructions and pushes the matching
 * string. It pushes JEP NULL when the key is null or has no entry.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Returns the value of a given string from the finger print pattern.
 */
public class FingerPrintValue extends BrirelinMathCommand {

    
    public FingerPrintValue() {
        numberOfParameters = -1;
    }
    
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack);
		
		if (curNumberOfParameters == 1){
			String key = (String)stack.pop();
			String fpValue = null;
			if (key!=null){
				fpValue = communicator.getRootType().getDOM().getFingerPrint().getProcessingInstruction(key);
			}            
            if (fpValue == null){
                stack.push(org.nfunk.jep.type.NULL._null);
            } else {
                stack.push(fpValue);
            }
        } else {
            // Any other argument count is not an error: every argument is popped to keep the stack
            // balanced, and NULL is pushed in their place.
            for (int i = 0; i < curNumberOfParameters; i++) {
                stack.pop();
            }
            stack.push(org.nfunk.jep.type.NULL._null);
        }
	}
}
