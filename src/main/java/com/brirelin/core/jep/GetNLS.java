/*
 * Looks up a localized text by key and pushes it, trying the current user's lookup first and the
 * DOM's text table otherwise. A second argument, a List, supplies values that are passed on as
 * strings. A NULL key, a second argument that is not a List, or a lookup that finds nothing ends
 * as JEP NULL.
 */
package com.brirelin.core.jep;

import com.brirelin.core.access.IUser;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.VectorHelper;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 *  JEP method to retrieve a nls string.
 */
public class GetNLS extends BrirelinMathCommand {

  public GetNLS() {
    numberOfParameters = -1;
  }

  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack    
    Object value = null;
    Object key = null;
    IUser user = communicator.getRootType().getDOM().getUser();
    switch (curNumberOfParameters) {
      case 1 :
        key = stack.pop();
        if (key == NULL._null)
          value = null;
        else if (user != null) {
          // A key that is not a String fails this cast; a user lookup that returns null falls back
          // to the DOM table.
          value = user.getNLS((String) key, null, false);
          if (value == null)
            value = communicator.getRootType().getDOM().getNLS().get(key);
        } else
          value = communicator.getRootType().getDOM().getNLS().get(key);
        break;
      case 2 :
        // Arguments pop in reverse, so the value list comes off first and the key second.
        Object vars = stack.pop();
        key = stack.pop();
        if (key == NULL._null)
          value = null;
        else if (vars instanceof List) {
          String[] values = VectorHelper.toStringArray((List) vars);
          if (user != null)
            value = user.getNLS((String) key, values, false);
          else
            value = communicator.getRootType().getDOM().getNLS().get(null, (String) key, values);
        }
        break;
      default :
        throw new org.nfunk.jep.ParseException(getClass() + " Invalid parameter types");
    }


    if (value == null)
      value = NULL._null;
    stack.push(value);
  }

}
