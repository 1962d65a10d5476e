/*
 * Looks up a key in a map passed to an expression and pushes the stored value, turning a JEP NULL
 * value into an empty string.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;

import java.util.Map;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 *  JEP method to retrieve a value from a map by its key.
 */
public class GetMapProperty extends BrirelinMathCommand {

  public GetMapProperty() {
    numberOfParameters = 2;
  }

  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack    
    Object value = null;
    Object key = null;
    switch (curNumberOfParameters) {
      case 2 :
        // The key is the second argument, so it is on top of the stack and popped before the map;
        // a first argument that is not a Map fails the cast.
        key = stack.pop();
        Map map = (Map) stack.pop();
        value = map.get(key);
        if (value == NULL._null)
          value = "";
        stack.push(value);
        break;
      default :
        throw new org.nfunk.jep.ParseException(getClass() + " Invalid parameter types");
    }
  }

}
