package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 *  JEP method to check if the type addressed by an xPath is a choice.
 */
public class IsChoice extends SuperTypeNode {

  /**
   * Takes up to two arguments in either order: a Type as the base and an XPath string. Only the
   * first match is tested, and it is added to the result bag.
   */
  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object param = null;
    Type baseType;
    String xPath = null;
    if (curNumberOfParameters <= 2) {
      baseType = communicator.getRootType();
      for (int i = 0; i < curNumberOfParameters; i++) {
        param = stack.pop();
        // A NULL argument ends the call with NULL, discarding the remaining arguments.
        if (param == NULL._null) {
          for (int j = i + 1; j < curNumberOfParameters; j++)
            stack.pop();
          stack.push(NULL._null);
          return;
        } else if (param instanceof Type) {
          baseType = (Type) param;
        } else if (param instanceof String) {
          xPath = (String) param;
        }
      }
      if (xPath == null)
        throw new org.nfunk.jep.ParseException(getClass() + " Invalid parameter type");
      // An empty list has no entries to search, so the path is resolved against its editing type.
      if (baseType.isList() && ((ListType) baseType).getList().size() == 0)
        baseType = ((ListType) baseType).getEditingType();
      List resultList =
        TypePathExecuter.getInstance().processXPath(baseType, xPath.trim(), false);
      if (resultList.size() > 0) {
        Type resultType = (Type)resultList.get(0);
        addToResultBag(communicator, resultType);
        if (resultType.isChoice())
          stack.push(isTrue);
        else
          stack.push(isFalse);
      } else
        stack.push(isFalse); // nothing found: still one result, so the stack stays balanced
    } else
      throw new org.nfunk.jep.ParseException(getClass() + " Invalid parameter type");
  }
}
