/*
 * Implements an expression command that pops a state value and, when given, a target Type or list
 * of Types, and sets their serializable flag from StringUtil.isTrue applied to the state's string
 * form. It pushes SuperTypeNode.isTrue when the flag is set, or the string "not definied" when the
 * state is null or NULL. The class also holds three static helpers that run does not call: one
 * maps integer data type codes to type names, one maps names back to codes, and one gives a
 * default value for a type name.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.StringUtil;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 *  Sets the Serializable state of the current Type node or a target node defined
 * by a target statement.
 */
public class SetSerializable extends BrirelinMathCommand {

    public SetSerializable() {
        // The switch in run handles one or two arguments and throws a ParseException for any other
        // count.
        this.numberOfParameters = -1;
    }


    /**
     * Arguments come off the stack in reverse order, so the state value is always popped first,
     * before any target.
     */
    public void run( MathEvaluator.MathCommunicator inCommunicator, Stack inStack ) throws ParseException {
        checkStack(inStack);
        
        Object newParam     = null;
        Type baseType       = null;
        
        // check the number of parameters
        switch( curNumberOfParameters ) {
            case 1:
                // only the state parameter, applied to the root type
                newParam = inStack.pop();
                // A missing state leaves every type unchanged and pushes the "not definied" marker
                // instead of the success value.
                if (newParam == null || newParam == NULL._null) {
                    inStack.push("not definied");
                    return;
                }
                // With one argument the flag is always applied to the root type of the
                // communicator.
                baseType = inCommunicator.getRootType();
                baseType.setSerializable(StringUtil.isTrue(newParam.toString()));
                break;

            case 2:
                // the state parameter and the target type(s)
                newParam       = inStack.pop();
                // The target sits below the state on the stack, so it is popped second; it is
                // consumed before the null check, so a null state still removes both arguments.
                Object typeParam = inStack.pop();
                
                if (newParam == null || newParam == NULL._null) {
                    inStack.push("not definied");
                    return;
                }
                
                // A single Type target is set directly; a target that is neither a Type nor a List
                // raises a ParseException.
                if (typeParam instanceof Type) {
                    baseType = (Type) typeParam;
                    baseType.setSerializable(StringUtil.isTrue(newParam.toString()));
                }
                else if (typeParam instanceof List) {
                    List typeParams = (List)typeParam;
                    for (int i=0;i<typeParams.size();i++) {
                        // Elements of the list that are not Types are skipped silently, so an
                        // empty or mixed list still ends with isTrue being pushed.
                        if (typeParams.get(i) instanceof Type) {
                            baseType = (Type)typeParams.get(i);
                            baseType.setSerializable(StringUtil.isTrue(newParam.toString()));
                        }
                    }
                }
                else throw new ParseException( getClass() + " Invalid parameter types must be aSimpleType!");
                break;
                
            // Zero arguments, or more than two, end in this exception, and nothing is pushed.
            default:
                throw new ParseException( getClass() + " Invalid parameter types must be Nothing or a SimpleType!");
        }
        // Reached only after a successful set in case 1 or 2; the early returns above push their
        // own marker.
        inStack.push(SuperTypeNode.isTrue);
    }

    /**
     * Several codes share one name, for example 30, 31, 32, 34, 37, 39 and 42 all give "Integer".
     * Any code not listed, including 2, 9 and 36, falls to "String". The mapping is not the exact
     * inverse of translateFromString: "Time" gives 9 there, and translate(9) returns "String".
     */
    public static String translate( int dataType ) {
        switch(dataType) {
            case 17:
                return "Base64Binary";
            case 3:
                return "Boolean";
            case 8:
                return "DateTime";
            case 10:
                return "Date";
            case 30:
            case 31:
            case 32:
            case 34:
            case 37:
            case 39:
            case 42:
                return "Integer";
            case 4:
            case 6:
                return "Double";
            case 5:
                return "Float";
            case 7:
                return "Duration";
            case 35:
            case 40:
                return "Short";
            case 33:
            case 38:
                return "Long";
            case 16:
                return "HexBinary";
            default:
                return "String";
        }
    }

    /**
     * Names are compared without regard to case, and checks run in order, so "integer" and "int"
     * both give 34. An unknown name returns 2, the same code as "String". A null name throws a
     * NullPointerException from equalsIgnoreCase.
     */
    public static int translateFromString( String dataType ) {
        if (dataType.equalsIgnoreCase("String"))
            return 2;
        if (dataType.equalsIgnoreCase("Boolean"))
            return 3;
        if (dataType.equalsIgnoreCase("Double"))
            return 6;
        if (dataType.equalsIgnoreCase("Float"))
            return 5;
        if (dataType.equalsIgnoreCase("Integer"))
            return 34;
        if (dataType.equalsIgnoreCase("Long"))
            return 33;
        if (dataType.equalsIgnoreCase("Short"))
            return 35;
        if (dataType.equalsIgnoreCase("DateTime"))
            return 8;
        if (dataType.equalsIgnoreCase("Time"))
            return 9;
        if (dataType.equalsIgnoreCase("Date"))
            return 10;
        if (dataType.equalsIgnoreCase("Decimal"))
            return 4;
        if (dataType.equalsIgnoreCase("byte"))
            return 36;
        if (dataType.equalsIgnoreCase("int"))
            return 34;
        if (dataType.equalsIgnoreCase("negativeInteger"))
            return 32;
        if (dataType.equalsIgnoreCase("nonNegativeInteger"))
            return 37;
        if (dataType.equalsIgnoreCase("nonPositiveInteger"))
            return 31;
        if (dataType.equalsIgnoreCase("positiveInteger"))
            return 42;
        if (dataType.equalsIgnoreCase("unsignedInt"))
            return 39;
        if (dataType.equalsIgnoreCase("unsignedLong"))
            return 38;
        if (dataType.equalsIgnoreCase("unsignedShort"))
            return 40;
        if (dataType.equalsIgnoreCase("HexBinary"))
            return 16;
        if (dataType.equalsIgnoreCase("Base64Binary"))
            return 17;
        else
            return 2;
    }
    
    /**
     * Unlike translateFromString, this compares names with case, so "double" gets the empty
     * string. The five numeric names give "0" and "Boolean" gives "false". "Date" gives today's
     * ISO date and "Time" gives "00:00". "DateTime" gives that date followed by "T00:00:00". Any
     * other name, such as "String" or "Decimal", keeps the empty string.
     */
    public static String getDefaultNullValue(String dataType) {
        String retVal = "";
        if (dataType.equals("Double")
        ||  dataType.equals("Float")
        ||  dataType.equals("Integer")
        ||  dataType.equals("Long")
        ||  dataType.equals("Short")
        )
        {
            retVal = "0";
        }
        else if (dataType.equals("Boolean")) retVal = "false";
        else if (dataType.equals("Date")) return BrireLinDateTools.getCurrentISODate();
        else if (dataType.equals("Time")) return "00:00";
        else if (dataType.equals("DateTime")) return BrireLinDateTools.getCurrentISODate() + "T00:00:00";
        return retVal;
    }
}
