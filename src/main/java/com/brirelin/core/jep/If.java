package com.brirelin.core.jep;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.ParserVisitor;
import org.nfunk.jep.function.FastFailable;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * Brirelin implementation of the JEP If command.
 * 
 * Call: If(<condition>,<param2>,<param3>  
 */
public class If extends PostfixMathCommand implements FastFailable {
  public If() {
    numberOfParameters = 3;
  }
  
  /**
   * Arguments pop in reverse: params[2] is the condition, params[1] the then-value, params[0] the
   * else-value. The condition is judged by isFulfilled, as on the fast path.
   */
  public void run(Stack inStack) throws ParseException { 
    checkStack(inStack);//check for stack errors    	  
	    
    //grab parameters
    boolean fulfill = false;
    Object result = null;
    Object params[] = new Object[numberOfParameters];
    for (int i = 0; i < numberOfParameters; i++) {
      params[i] = inStack.pop();
    }
    //get condition result
	  if (params[2] instanceof Number || params[2] instanceof Boolean)
	  	fulfill = isFulfilled(params[2]);
	  else
	  	throw new ParseException(getClass()+" Invalid parameter type: No int or boolean value in condition result"); //condition check

    //check condition result, and set result accordingly
    if (fulfill)
      result = params[1];
   	else
      result = params[0];
    inStack.push(result);
  }
  /**
   * The one truth test of both paths: a Boolean by its value, a number when it is not 0.
   */
  private static boolean isFulfilled(Object condition) {
    if (condition instanceof Boolean)
      return ((Boolean)condition).booleanValue();
    return condition instanceof Number && ((Number)condition).doubleValue() != 0;
  }
  /* (non-Javadoc)
   * @see org.nfunk.jep.function.FastFailable#isFastFailable()
   */
  public boolean isFastFailable() {
    return true;
  }
  /* (non-Javadoc)
   * @see org.nfunk.jep.function.FastFailable#childrenFastFailAccept(org.nfunk.jep.Node[], java.util.Stack, org.nfunk.jep.ParserVisitor, java.lang.Object)
   */
  public Object childrenFastFailAccept(
    org.nfunk.jep.Node[] children,
    Stack theStack,
    ParserVisitor visitor,
    Object data) {
    // Fast If implementation.
    if (children != null && children.length == 3) {
      // Only the chosen branch is evaluated. The condition value is left on the stack; a true
      // Boolean or a number other than 0 selects the second child.
      children[0].jjtAccept(visitor, data);
   	  Object lastEvalResult = theStack.peek();
      boolean isTrue = isFulfilled(lastEvalResult);
      if (isTrue) {
        children[1].jjtAccept(visitor, data);
        // A NULL placeholder fills the slot of the skipped branch, so run still pops three values.
        // True: [cond, then, NULL] gives params[1] = then. False: [cond, NULL, else] gives
        // params[0] = else.
        theStack.push(NULL._null);
      } else {
        theStack.push(NULL._null);
        children[2].jjtAccept(visitor, data);
      }
    }
    return data;
  }
}
