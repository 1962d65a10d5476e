/*
 * Maps the primitive data type of a simple type to a short type name and pushes it, and offers
 * static helpers that convert between those names and numeric codes. run uses the root type when
 * called without arguments, or the passed Type when called with one, then reads its code and hands
 * it to translate. translateFromString converts in the other direction, and getDefaultNullValue
 * gives a placeholder string for a type name.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinDateTools;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 *  JEP method to determine xsd:datatype of a simple type.
 */
public class GetPrimitiveDataType extends BrirelinMathCommand {

  public GetPrimitiveDataType() {
    numberOfParameters = -1;
  }

  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object param = null;
    int resultType = -1;
    Object result = null;
    Type dataType = null;
    switch (curNumberOfParameters) {
      case 0 :
        dataType = communicator.getRootType();
        break;
      case 1 :
        param = stack.pop();
        // A null or JEP NULL argument pushes the text "not definied" instead of a type name, and
        // an argument that is not a Type pushes its Java class name; both return early.
        if (param == null || param == NULL._null) {
          result = NULL._null;
          stack.push("not definied");
          return;
        } else if (param instanceof Type)
          dataType = (Type) param;
        else {
          stack.push(param.getClass().getName());
          return;
        }
        break;
      default :
        throw new org.nfunk.jep.ParseException(
          getClass() + " Invalid parameter types must be Nothing or a SimpleType!");
    }
    // classification 1 denotes a simple type
    if (dataType != null && dataType.getTypeClassification() == Type.SimpleType) {
      // The code is narrowed to int through a Double, which truncates any fraction, before
      // translate turns it into a name.
      resultType = new Double(((SimpleType) dataType).getPrimitiveDataType()).intValue();
      stack.push(translate(resultType));
    } else if (dataType == null)
      throw new org.nfunk.jep.ParseException(
        getClass() + " DataType is null!");
    else
      throw new org.nfunk.jep.ParseException(
        getClass()
          + " DataType is not a Simple Type!"
          + dataType.getXPathLocation());
  }

  /**
   * Several codes share a name: 4 and 6 both give "Double", and seven codes give "Integer". Any
   * code without a case, such as -1, falls to "String".
   */
  public static String translate(int dataType){
    switch (dataType) {
      case 3 :
        return "Boolean";
      case 4 :
      case 6 :
        return "Double";
      case 5 :
        return "Float";
      case 8 :
        return "DateTime";
      case 10 :
        return "Date";
      case 30 :
      case 31 :
      case 32 :
      case 34 :
      case 37 :
      case 39 :
      case 42 :
        return "Integer";
      case 33 :
      case 38 :
        return "Long";
      case 35 :
      case 40 :  
        return "Short";
      case 7 :
        return "Duration";
      case 16 :
        return "HexBinary";
      case 17 :
        return "Base64Binary"; 
      default :
       {
        return "String";
      }
    }
  }

  /**
   * Matching ignores case. Some names share a code, so "Integer" and "int" both give 34, which
   * translate turns back into "Integer". Any unknown name gives 2, the same as "String", and a
   * null argument throws NullPointerException.
   */
  public static int translateFromString(String dataType) {
    if (dataType.equalsIgnoreCase("String")) {
      return 2;
    } else if (dataType.equalsIgnoreCase("Boolean")) {
      return 3;
    } else if (dataType.equalsIgnoreCase("Double")) {
      return 6;
    } else if (dataType.equalsIgnoreCase("Float")) {
      return 5;
    } else if (dataType.equalsIgnoreCase("Integer")) {
      return 34;
    } else if (dataType.equalsIgnoreCase("Long")) {
      return 33;
    } else if (dataType.equalsIgnoreCase("Short")) {
      return 35;
    } else if (dataType.equalsIgnoreCase("DateTime")) {
      return 8;
    } else if (dataType.equalsIgnoreCase("Time")) {
      return 9;
    } else if (dataType.equalsIgnoreCase("Date")) {
      return 10;
    } else if (dataType.equalsIgnoreCase("Decimal")) {
      return 4;
    } else if (dataType.equalsIgnoreCase("byte")){
      return 36; 
    } else if (dataType.equalsIgnoreCase("int")){
      return 34;
    } else if (dataType.equalsIgnoreCase("negativeInteger")){
      return 32;
    } else if (dataType.equalsIgnoreCase("nonNegativeInteger")){
      return 37;
    } else if (dataType.equalsIgnoreCase("nonPositiveInteger")){
      return 31;
    } else if (dataType.equalsIgnoreCase("positiveInteger")){
      return 42;
    } else if (dataType.equalsIgnoreCase("unsignedInt")){
      return 39;
    } else if (dataType.equalsIgnoreCase("unsignedLong")){
      return 38;
    } else if (dataType.equalsIgnoreCase("unsignedShort")){
      return 40;
    } else if (dataType.equalsIgnoreCase("HexBinary")){
      return 16;
    } else if (dataType.equalsIgnoreCase("Base64Binary")){
      return 17;
    }
    return 2; //default
  }

  /**
   * Matching here is case sensitive, unlike translateFromString, so "double" gets the empty
   * string. The numeric names give "0", and an unknown name gives the empty string.
   */
  public static String getDefaultNullValue(String dataType) {
    String value = "";
    if (dataType.equals("Double")
      || dataType.equals("Float")
      || dataType.equals("Integer")
      || dataType.equals("Long")
      || dataType.equals("Short")) {
      value = "0";
    } else if (dataType.equals("Boolean")) {
      value = "false";
    } else if (dataType.equals("Date")) {
      // The Date and DateTime defaults come from the current date, so they differ between calls on
      // different days; DateTime adds a midnight time part.
      return BrireLinDateTools.getCurrentISODate();
    } else if (dataType.equals("Time")) {
      value = "00:00";
    } else if (dataType.equals("DateTime")) {
      return BrireLinDateTools.getCurrentISODate() + "T00:00:00";
    }
    return value;
  }
}
