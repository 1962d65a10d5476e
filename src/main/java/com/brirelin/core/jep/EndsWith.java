/*
 * Tests whether one string ends with another for the JEP evaluator. It pops the suffix and then
 * the source string. JEP NULL on either side counts as an empty string. It pushes 1.0 when the
 * source ends with the suffix, otherwise 0.0.
 */
package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * Checks if one String ends with the second substring 
 */
public class EndsWith extends PostfixMathCommand {

    
    public EndsWith() {
        // -1 marks a variable argument count, so run checks for exactly two arguments itself.
        numberOfParameters = -1;
    }
    
    public void run(Stack stack) throws ParseException {
        checkStack(stack); // check the stack
        Object toSearchFor = null;
        Object source = null;
        Double result = new Double(0);
        if (curNumberOfParameters == 2) {

            // The suffix is the second argument, so it sits on top of the stack and must be popped
            // first. For example, endsWith("report.pdf", ".pdf") pushes 1.0.
            toSearchFor = stack.pop();
            source = stack.pop();
            if (toSearchFor.equals(org.nfunk.jep.type.NULL._null)){
                toSearchFor = "";
            }

       		if (source.equals(org.nfunk.jep.type.NULL._null)){
	        	source = "";
            }
            
            boolean found = source.toString().endsWith(toSearchFor.toString());
            if ( found ) {
                result = new Double(1);
            } else {
                result  = new Double(0);
            }
            
            stack.push(result);
        } else {
            throw new ParseException(""+this.getClass()+" Invalid parameters number of parameters");
        }
    }
}
