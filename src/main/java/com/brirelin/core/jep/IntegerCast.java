/*
 * Casts one argument to Integer and pushes it. Strings and simple TypeObject values are parsed as
 * a double and truncated, Booleans become 1 or 0, and other numbers use intValue. A List is
 * converted element by element into an ArrayResult.
 */
package com.brirelin.core.jep;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.function.TypeObject;
import org.nfunk.jep.type.NULL;

/**
 * JEP method to cast a value or a list of values to integer objects.
 */
public class IntegerCast extends PostfixMathCommand {

  public IntegerCast() {
    numberOfParameters = -1;
  }
  
  private Integer convert(String param){
    // Parsing through Double accepts forms such as "3.9" or "1e3". intValue truncates toward zero,
    // so "3.9" gives 3 and "-2.5" gives -2, and values beyond the int range clamp, so "1e10" gives
    // 2147483647.
    return new Integer(new Double(param).intValue());
  }
 
  private Integer convert(Boolean param){
    if (param.booleanValue())
      return new Integer(1);
    else
      return new Integer(0);
  } 
 
  private Integer convert(Number param){
    return new Integer(param.intValue());
  } 
  
  public void run(Stack stack) throws ParseException {
    checkStack(stack);
    Object result = null;
    if (curNumberOfParameters == 1) {
      Object newParam = stack.pop(); 
      try{
        if (newParam == NULL._null)
          result = NULL._null;
        else if (newParam instanceof String)          
          result = convert((String)newParam);              
        else if (newParam instanceof Integer)          
          result = newParam;  
        else if (newParam instanceof Number)          
          result = convert((Number)newParam);
        else if (newParam instanceof Boolean)          
            result = convert((Boolean)newParam);
        else if (newParam instanceof TypeObject && ((TypeObject)newParam).isSimple())          
          result = convert(newParam.toString());
        else if (newParam instanceof List){          
          List paramArray = (List)newParam;
          ArrayResult resultArray = new ArrayResult(paramArray.size());
          // Elements that are not a String, Number or Boolean, including nested lists, become
          // NULL, so the result keeps the input's size and order.
          for (int i = 0; i < paramArray.size(); i++){
            Object arrayValue = paramArray.get(i);
            if (arrayValue instanceof String)
              resultArray.add(convert((String)arrayValue));
            else if (paramArray.get(i) instanceof Number)
              resultArray.add(convert((Number)arrayValue));
            else if (arrayValue instanceof Boolean)
              resultArray.add(convert((Boolean)arrayValue));
            else
              resultArray.add(NULL._null);
          }
          result = resultArray;
        }else
          throw new ParseException(getClass()+" Invalid parameter type:"+newParam);        
      } catch (java.lang.NumberFormatException e){
        // An unparsable string, including one inside a list, fails the whole call with this
        // ParseException.
        throw new ParseException(getClass()+" NumberFormatException can't parse:"+newParam);
      }
      stack.push(result);
    } else
      throw new ParseException(getClass() + " Invalid parameter count");
  }

}
