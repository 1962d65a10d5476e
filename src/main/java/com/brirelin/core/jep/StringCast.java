/*
 * Implements an expression command that converts its argument to String form. With one argument a
 * scalar becomes its toString and a list becomes an ArrayResult of element strings. With three
 * arguments a list is joined by ArrayUtil.toString using a delimiter and a qualifier. NULL always
 * becomes the empty string.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.ArrayUtil;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Helps to make databinding to String values.
 */
public class StringCast extends BrirelinMathCommand  {

    public StringCast() {
        this.numberOfParameters = -1;
    }

    public void run( MathEvaluator.MathCommunicator   inCommunicator,
                     Stack                            inStack )
                     throws ParseException {
        checkStack(inStack);
        
        Object newParam = null;
        Object result           = null;
        
        // A list keeps its shape, giving one string per element in the same order, while any other
        // value collapses to a single string.
        if (curNumberOfParameters == 1) {
            newParam = inStack.pop();
            if (newParam == NULL._null) {
                result = "";
            }
            else if (newParam instanceof List) {
                List paramArray = (List)newParam;
                ArrayResult resultArray = new ArrayResult(paramArray.size());
                for (int i=0;i<paramArray.size();i++) {
                    Object anItem = paramArray.get(i);
                    resultArray.add(anItem.toString());
                }
                result = resultArray;
            }
            else {
                result = newParam.toString();
            }
        }
        else if (curNumberOfParameters == 3) {
            // The qualifier is on top of the stack, then the delimiter, then the value.
            Object qualiString  = inStack.pop();
            Object delString    = inStack.pop();
            newParam            = inStack.pop();
            if (newParam == NULL._null) {
                result = "";
            }
            else if (newParam instanceof List) {
                List paramArray = (List)newParam;
                // The delimiter and qualifier are cast to String, so a non-String argument in
                // either place throws ClassCastException.
                result = ArrayUtil.toString(paramArray,(String)delString,(String)qualiString,(String)null,(String)null);
            }
            else throw new ParseException( getClass() + " Invalid parameter type");
        }
        else {
            // Only one or three arguments are accepted, and with three the value must be NULL or a
            // List.
            throw new ParseException( getClass() + " Invalid parameter type");
        }
        inStack.push(result);
    }
}
