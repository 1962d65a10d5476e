package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Returns the length of a string.
 */
public class StringLength  extends BrirelinMathCommand {

    public StringLength() {
        this.numberOfParameters = -1;
    }
    
    public void run( MathEvaluator.MathCommunicator   inCommunicator,
                     Stack                         inStack ) throws ParseException {
        checkStack(inStack);
        Object stringO = null;
        int result = 0;
        
        // Only the top value is measured for any count above zero; the other arguments are popped
        // and discarded. With no arguments, 0 is pushed and the stack is left as it is.
        if (curNumberOfParameters > 0) {
            stringO = inStack.pop();
            for (int i = 1; i < curNumberOfParameters; i++) {
                inStack.pop();
            }
            // Null and NULL both count as length 0, and types not handled below throw.
            if (stringO == null) {
                result = 0;
            }
            else if (stringO.equals(NULL._null)) {
                result = 0;
            }
            else if (stringO instanceof String) {
                result = ((String) stringO).length();
            }
            else if (stringO instanceof Type) {
                // A Type is measured by the length of its display value.
                result = ((Type) stringO).getDisplayValue().length();
            }
            else if (stringO == NULL._null) {
                result = 0;
            }
            else throw new ParseException( getClass() + " Invalid parameter type:" + stringO.getClass());
        }
        inStack.push(new Integer(result));
    }
}
