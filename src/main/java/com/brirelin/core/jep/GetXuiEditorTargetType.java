package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 *  JEP method to get the target node of a XUI editor given by the target param.
 *  If no param is given the root target node is put on the stack.
 */
public class GetXuiEditorTargetType extends BrirelinMathCommand {

  public GetXuiEditorTargetType() {
    numberOfParameters = -1;
  }

  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object param = null;
    Object result = null;
    Type targetType = null;
    // The target root stays null unless the DOM has an editor with a target DOM. Every call made
    // without one yields NULL.
    if (communicator.getRootType().getDOM().getEditor() != null) {
      if (communicator.getRootType().getDOM().getEditor().getTargetDOM() != null)
        targetType = communicator.getRootType().getDOM().getEditor().getTargetDOM().getRootType();
    }
    switch (curNumberOfParameters) {
      case 0 :
        if (targetType == null) {
          result = NULL._null;
        }else
          result = targetType;
        break;
      case 1 :
        // The argument is popped even when no target exists, so the stack stays balanced.
        param = stack.pop();
        if (param == NULL._null || targetType == null) {
          result = NULL._null;
        } else if (param instanceof String)
          result = TypePathExecuter.getInstance().getTypeForXPath(targetType, param.toString());
        else
          throw new org.nfunk.jep.ParseException(
            getClass() + " Invalid parameter types must be aSimpleType!");
        break;
      default :
        throw new org.nfunk.jep.ParseException(
          getClass() + " Invalid parameter types must be Nothing or a SimpleType!");        
    }
    stack.push(result);
  }
}
