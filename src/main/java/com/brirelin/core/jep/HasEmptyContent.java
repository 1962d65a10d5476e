/*
 * Pushes SuperTypeNode's true or false value depending on whether a single AbstractType argument
 * has empty content; a JEP NULL argument counts as empty.
 */
package com.brirelin.core.jep;

import com.brirelin.core.type.AbstractType;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.function.PostfixMathCommand;
import org.nfunk.jep.type.NULL;

/**
 * JEP method to check if a type is empty.
 */
public class HasEmptyContent extends PostfixMathCommand {

  public HasEmptyContent() {
    numberOfParameters = -1;
  }

  public void run(Stack stack) throws ParseException {
    checkStack(stack); // check the stack
    Object type = stack.pop();
    if (type == NULL._null)
      stack.push(SuperTypeNode.isTrue);
    else if (type instanceof AbstractType) {
      if (((AbstractType) type).hasEmptyContent(true, true))
        stack.push(SuperTypeNode.isTrue);
      else
        stack.push(SuperTypeNode.isFalse);
    } else
      throw new org.nfunk.jep.ParseException(getClass() + " Invalid parameter type");
  }

  /* (non-Javadoc)
   * @see org.nfunk.jep.function.PostfixMathCommand#getNumberOfParameters()
   */
  public int getNumberOfParameters() {
    // The arity is fixed at 1 here even though the constructor sets the field to -1, so exactly
    // one argument is reported.
    return 1;
  }

}
