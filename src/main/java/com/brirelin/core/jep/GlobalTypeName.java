/*
 * Pushes the name of the schema type behind a node, which is given either directly as a Type or as
 * an XPath string resolved from the root type. Exactly one argument is accepted.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 *  JEP method to get the name of the global simpleType of a type.
 */
public class GlobalTypeName extends SuperTypeNode {

  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object param = null;
    Type baseType;
    String xPath = null;
    String nodeName = null;
    if (curNumberOfParameters == 1) {
      baseType = communicator.getRootType();
      param = stack.pop();
      if (param == NULL._null) {
        stack.push(NULL._null);
        return;
      } else if (param instanceof Type) {
        // A Type argument is named directly and skips the XPath step, since xPath stays null.
        baseType = (Type) param;
        nodeName = baseType.getSchemaType().getName();
      } else if (param instanceof String) {
        xPath = (String) param;
      }
      // An empty path, an argument of another class, or a path that resolves to nothing leaves
      // nodeName null, so NULL is pushed.
      if (xPath != null && xPath.length() > 0) { 
        baseType =
          TypePathExecuter.getInstance().getTypeForXPath(baseType, xPath.trim(), true, true);
        if (baseType != null)
          nodeName = baseType.getSchemaType().getName();
      }
      if (nodeName != null)
        stack.push(nodeName);
      else
        stack.push(NULL._null);
    } else
      throw new org.nfunk.jep.ParseException(getClass() + " Invalid parameter type");
  }
}
