/*
 * Implements an expression command that pops a prefix and a source string and pushes 1.0 if the
 * source's string form starts with the prefix, otherwise 0.0. NULL on either side counts as the
 * empty string.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Returns true if a string starts with a given search string.
 */
public class StartsWith extends BrirelinMathCommand {

    public StartsWith() {
        this.numberOfParameters = -1;
    }

    public void run( MathEvaluator.MathCommunicator   inCommunicator,
                     Stack                            inStack )
                     throws ParseException {
        checkStack(inStack);
        // The result is a Double flag, not a Boolean, so the expression can use it as a number.
        Double        result         = new Double(0.0);

        if (curNumberOfParameters == 2)
        {
            Object value     = null;
            Object sourceS = null;
            // The prefix is on top of the stack and the source below it.
            value      = inStack.pop();
            sourceS    =  inStack.pop();
            boolean found = false;

            // Because every string starts with the empty string, a NULL prefix always gives 1.0,
            // while a NULL source with a non-empty prefix gives 0.0.
            if (value.equals(NULL._null)) value =  "";
            if (sourceS.equals(NULL._null)) sourceS =  "";

            // The test is case-sensitive: "Abc" with prefix "ab" gives 0.0, and with "Ab" gives
            // 1.0.
            found = sourceS.toString().startsWith(value.toString());

            if (found)
               result = new Double(1.0);
            else
                result = new Double(0.0);

            inStack.push(result);
        }
        else
           throw new ParseException( getClass() + " Invalid number of parameters");
    }
}
