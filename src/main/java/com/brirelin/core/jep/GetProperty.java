package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 *  JEP method to retrieve a custom property of a type.
 *  Takes a type and a key as parameters; with a key only, the
 *  application property of the DOM is returned.
 */
public class GetProperty extends BrirelinMathCommand {

  public GetProperty() {
    numberOfParameters = -1;
  }

  /**
   * One argument reads a DOM application property. Two arguments, (type, key), read a client
   * property of the type. The key is popped first and converted with toString.
   */
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack    
    Object value = null;
    Object key = null;
    switch (curNumberOfParameters) {      
      case 1 :
        key = stack.pop();
        value = communicator.getRootType().getDOM().getApplicationProperty(key.toString());
        break;
      case 2 :
        key = stack.pop();
        value = ((Type)stack.pop()).getClientProperty(key.toString());
        break;
      default :
        throw new org.nfunk.jep.ParseException(getClass() + " Invalid parameter types");
    }
    // NULL is pushed as an empty string.
    if (value == NULL._null)
      value = "";
    stack.push(value);
  }

}
