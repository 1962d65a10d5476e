/*
 * Pushes the type classification of the root type, or of a Type passed as the single argument, as
 * a Short.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 *  JEP method to get the type classification of a specific type.
 */
public class GetTypeClassification extends BrirelinMathCommand {

  public GetTypeClassification() {
    numberOfParameters = -1;
  }

  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object param = null;
    Object result = null;
    Type dataType = null;
    switch (curNumberOfParameters) {
      case 0 :
        dataType = communicator.getRootType();
        break;
      case 1 :
        param = stack.pop();
        // A JEP NULL argument is passed through as NULL; any other argument that is not a Type
        // raises ParseException.
        if (param == NULL._null) {
          result = NULL._null;
          stack.push(result);
          return;
        } else if (param instanceof Type)
          dataType = (Type) param;
        else
          throw new org.nfunk.jep.ParseException(
            getClass() + " Invalid parameter types must be Type!");
        break;
      default :
        throw new org.nfunk.jep.ParseException(
          getClass() + " Invalid parameter types must be Nothing or a SimpleType!");
    }

    // dataType is null here only when no argument was given and the root type is null, and that
    // case yields classification 0.
    if (dataType != null)
      result = new Short(dataType.getTypeClassification());
    else
      if (dataType == null)
      result = new Short((short) 0);
    stack.push(result); 
  }
}
