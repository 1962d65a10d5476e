/*
 * Decides whether the DOM has errors by merging the errors stored in its error controller with the
 * errors of a validation run, and pushes true when the merged set is not empty. With no argument
 * every error counts. A Boolean argument selects full validation, and any other argument becomes a
 * number that filters the merged errors through the error controller.
 */
package com.brirelin.core.jep;

import com.brirelin.core.error.AbstractError;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.StringUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * JEP method to check if the whole DOM model or parts of them has errors.
 * If a boolean true parameter is provided the whole model will be revalidated.
 */
public class HasErrors extends BrirelinMathCommand{

  public HasErrors() {
    numberOfParameters = -1;
  }

  public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
    checkStack(stack); // check the stack    
    int errorCount = -1;
    String toSearchFor = null;
    boolean fullValidate = false;
    if (curNumberOfParameters == 1) { // there is just one parameter allowed            
      Object parameter = stack.pop();
      if (parameter instanceof Boolean)
        fullValidate = ((Boolean)parameter).booleanValue();        
      else
        toSearchFor = parameter.toString();             
    }  
    // Each error is stored as both key and value, so an error that comes from both sources counts
    // once: two stored errors plus one distinct new error give a count of 3.
    Hashtable errors = null;
    Iterator oldErrors = null;//from DOM
    if (fullValidate){
      errors = new Hashtable();
      // On the full path the DOM is validated before the stored errors are read, so they include
      // that run's results. Otherwise the temporary validation returns its own table, which the
      // stored errors are merged into.
      communicator.getRootType().getDOM().validate();
      oldErrors = communicator.getRootType().getDOM().getController().getErrorController().getAllErrors(2).iterator();      
    }else{
      oldErrors = communicator.getRootType().getDOM().getController().getErrorController().getAllErrors(2).iterator();      
      errors = communicator.getRootType().getDOM().validateTemporary();
    }
    while (oldErrors!=null && oldErrors.hasNext()){
      AbstractError error = (AbstractError) oldErrors.next();
      errors.put(error,error);  
    }
    if (LogRegistry.getInstance().logInfos())
      LogRegistry.getInstance().info(getClass(), MapHelper.toString(errors, false, true));       
    if (toSearchFor != null)     
      errorCount =
        communicator.getRootType().getDOM().getController().getErrorController().getAllErrors(
          errors,StringUtil.getInt(toSearchFor, 0)).size();
    else
      errorCount = errors.size();     
    if (errorCount > 0)
      stack.push(SuperTypeNode.isTrue);
    else
      stack.push(SuperTypeNode.isFalse);
  }
}
