/*
 * Implements an expression command that formats dates with java.text.SimpleDateFormat patterns. It
 * takes a value and a target pattern, or a value, source pattern and target pattern, or a single
 * value formatted for the current user or the global date-time pattern. The format overloads
 * funnel into format(long, String): strings are parsed to milliseconds and Dates give their time.
 * The special target pattern "asNumber" returns the milliseconds as a Long. Parse failures surface
 * as the JEP ParseException.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.BrireLinDateTools;

import java.text.ParseException;
import java.util.Date;
import java.util.Stack;

import org.nfunk.jep.type.NULL;

/**
 * Allows the formatting of different date formats into different formats.
 */
public class SimpleDateFormat extends BrirelinMathCommand {

    /**
     * Used as the source pattern when getUsedISODateFormat reports a code other than 0, 1 or 2.
     */
    private String _sourceFormat = "yyyy-MM-dd";

    public SimpleDateFormat() {
        this.numberOfParameters = -1;
    }

    /**
     * The number is taken as milliseconds since the epoch; "asNumber" returns it unchanged as a
     * Long, so 0 with "asNumber" gives 0L, while 0 with "yyyy" gives a year string.
     */
    public Object format(long number, String pattern) {
        if (pattern.equals("asNumber"))
            return new Long(number);
        java.text.SimpleDateFormat myFormatter = 
            new java.text.SimpleDateFormat(pattern);
        return myFormatter.format(new Date(number));
    }
    
    /**
     * A string that does not match the source pattern makes parse throw java.text.ParseException,
     * which run turns into the JEP ParseException.
     */
    public Object format(String currentDate, String sourcePattern, String destinatioPattern)  throws ParseException {
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat(sourcePattern);
        long time = iso.parse(currentDate).getTime();
        if (destinatioPattern.equals("asNumber"))
            return new Long(time);
        return format(time, destinatioPattern);
    }
    
    /**
     * The type of the value picks the route: a Number is taken as milliseconds, a String is parsed
     * with a pattern chosen from its ISO form, and a Date gives its time. Any other pairing,
     * including a non-String pattern, returns NULL instead of throwing.
     */
    public Object format(Object value, Object destinationPattern)  throws ParseException {
        if (value instanceof Number && destinationPattern instanceof String) {
            return format(((Number) value).longValue(), (String) destinationPattern);
        } else if (value instanceof String && destinationPattern instanceof String) {
            String sourcePattern = _sourceFormat;
            // Code 0 maps to a plain date, 1 to a date with time, and 2 to a time with
            // milliseconds; any other code keeps _sourceFormat.
            switch (BrireLinDateTools.getUsedISODateFormat((String) value)) {
                case 0:       sourcePattern = "yyyy-MM-dd"; break;
                case 1:       sourcePattern = "yyyy-MM-dd'T'HH:mm:ss";  break;
                case 2:       sourcePattern = "HH:mm:ss.SSS"; break;
                default:      break;
            }
            return format((String) value, sourcePattern, (String) destinationPattern); 
        } else if (value instanceof Date && destinationPattern instanceof String) {
            return format(((Date) value).getTime(), (String) destinationPattern);
        } else {
            return NULL._null;
        }
    }
    
    public void run( MathEvaluator.MathCommunicator   inCommunicator,
                     Stack            inStack )
                     throws org.nfunk.jep.ParseException {
            checkStack(inStack);
                    
            Object o1 = null;
            Object o2 = null;
            Object o3 = null;
            Object result = "";

            // With two arguments the target pattern is on top of the stack and the value under it.
            if (curNumberOfParameters == 2)
            {
                o2 = inStack.pop();

                o1       = inStack.pop();
                try {
                    result = format(o1, o2);
                }
                catch(ParseException e1) {
                    throw new org.nfunk.jep.ParseException( getClass() + " Invalid parameter type");
                }
            }
            else if (curNumberOfParameters == 1) {
                o1 = inStack.pop();
                // NULL is pushed back unchanged as the result.
                if (o1 == NULL._null) {
                    inStack.push(o1);
                    return;
                }
                try {
                    // is it a date or an ISO date string ?
                    Date date = null;
                    if (o1 instanceof Date) {
                        date = (Date) o1;
                    }
                    else if (o1 instanceof String && BrireLinDateTools.isISODateTime((String) o1)) {
                        date = BrireLinDateTools.parseISODate((String) o1);
                    }
                    
                    // A user's locale takes precedence over the global pattern; the date passed
                    // may be null when the argument was neither a Date nor an ISO date-time
                    // string.
                    if (inCommunicator.getDoc().getUser() != null) {
                        result = 
                            inCommunicator.getDoc().getUser().getLocale().formatDateTimeShort(date);
                    }
                    else {
                        if (date != null) {
                            result =
                                format(date.getTime(), inCommunicator.getDoc().getGlobalDefinition().getDateTimeFormatStringPattern(null));
                        }
                        else {
                            // Without a parsed date the raw argument is formatted, so a Number
                            // still works but an unsupported type yields NULL.
                            result =
                                format(o1, inCommunicator.getDoc().getGlobalDefinition().getDateTimeFormatStringPattern(null));
                        }
                    }
                }
                catch(ParseException e1) {
                     throw new org.nfunk.jep.ParseException( getClass() + " Invalid parameter type");
                }
            }
            else if (curNumberOfParameters == 3)
            {
                o3 = inStack.pop();
                o2 = inStack.pop();
                o1 = inStack.pop();
                // All three arguments must be Strings to parse the value with the middle pattern;
                // otherwise, when both patterns are Strings, the value is formatted with the
                // middle argument as the target, and the top one is not used.
                if (o1 instanceof String && o2 instanceof String && o3 instanceof String) {
                    try {
                        result = format((String) o1, (String) o2, (String) o3);
                    }
                    catch(ParseException e1) {
                        throw new org.nfunk.jep.ParseException( getClass() + " Invalid parameter type");
                    }
                }
                else if (o2 instanceof String  && o3 instanceof String) {
                    try {
                        result = format(o1, (String) o2);
                    }
                    catch(ParseException e1) {
                        throw new org.nfunk.jep.ParseException( getClass() + " Invalid parameter type");
                    }
                }
            }
            else {
                 // Zero arguments, or more than three, are rejected here.
                 throw new org.nfunk.jep.ParseException( getClass() + " Invalid parameter type");
            }

            // A result left at its initial empty string, as when three arguments match neither
            // branch, is pushed as is; only a null result throws.
            if (result != null)
               inStack.push(result);
            else
                throw new org.nfunk.jep.ParseException( getClass() + " Invalid parameter type");

        }
    }
