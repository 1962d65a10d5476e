/*
 * Formats a number with a DecimalFormat pattern for the JEP evaluator, using the decimal symbols
 * of the document's current locale. run pops the pattern and then the value, and the Object
 * overload chooses the path. A Number is formatted directly, and a numeric string is parsed as a
 * Double first. A NULL value yields an empty string, and any other combination raises
 * ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Formats a Number to a special pattern. 
 * 
 * Usage: format(value,'0000.00')
 */
public class Format extends BrirelinMathCommand {
    
    
    public Format() {
        numberOfParameters = -1;
    }

    /**
     * Formats the number with the decimal pattern, using the symbols of the current locale.
     */
    public String format(MathEvaluator.MathCommunicator communicator, Number value, String pattern) {
        
        // A document must be set on the communicator, because the locale decides the separator
        // characters. With a German locale, the value 1234.5 and the pattern '0000.00' give
        // 1234,50.
        Locale def = communicator.getDoc().getGlobalDefinition().getCurrentLocale();
        
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(def);
        DecimalFormat myFormatter = new DecimalFormat(pattern, symbols);
        
        return myFormatter.format(value).toString();
    }
    
    public String format(MathEvaluator.MathCommunicator communicator, Object value, Object pattern) throws ParseException{
        if ((value instanceof Number) && (pattern instanceof String)) {
            return format(communicator,(Number)value, (String)pattern);
        } else if (value instanceof String && pattern instanceof String) {
            try {
                // Double.valueOf does not depend on the locale, so a string value such as "12.5"
                // must always use a dot as its decimal separator.
                return format(communicator,Double.valueOf((String)value), (String)pattern);
            } catch (NumberFormatException e){
                throw new ParseException(""+this.getClass()+" Invalid parameter! Value must be " +
                        "a Number is:" +value);
            }
        } else if (org.nfunk.jep.type.NULL._null.equals(value)){
            return "";
        }
        throw new ParseException(""+this.getClass()+" Invalid parameter types must" +
                " be Number and String not! "+value.getClass()+" and "+pattern.getClass());
    }
    
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        checkStack(stack);
        Object param = null;
        Object param2 = null;
        String result = "";
        switch (curNumberOfParameters) {
            case 2 :
                // The pattern is the second argument and therefore sits on top of the stack.
                param2 = stack.pop();
                param = stack.pop();
                result = format(communicator,param, param2);
                if (result!=null){
                    stack.push(result);
                } else {
                    throw new ParseException(""+this.getClass()+" Invalid parameter type");
                }
                break;
            default :
                throw new ParseException(""+this.getClass()+" Invalid number of parameters");
        }
    }
}
