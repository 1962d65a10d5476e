/*
 * Pushes the full caption of a node for the JEP evaluator. run takes up to two arguments in any
 * order and sorts them by type. A Type replaces the root type as the base node, a String is an
 * XPath resolved from that base, and a Number caps the caption length. The caption is pushed, or
 * NULL when no node or caption is found.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Returns the caption of a node.
 */
public class FullCaption extends SuperTypeNode {


	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack);
        
        Object param = null;
        String xPath = null;
        Integer labelLength = null;
        
        
        // More than two arguments raise ParseException. With zero arguments, the caption of the
        // communicator's root type is pushed.
        if (curNumberOfParameters <= 2) {
            Type baseType = communicator.getRootType();
            
            // Arguments are popped last-first, so if two arguments have the same kind, the first
            // argument overwrites the second and wins.
            for (int i = 0; i < curNumberOfParameters; i++) {
                param = stack.pop();
                // A NULL parameter ends the call, discarding the remaining parameters, with NULL as the result.
                if (param == NULL._null){
                    for (int j = i + 1; j < curNumberOfParameters; j++) {
                        stack.pop();
                    }
                    stack.push(NULL._null);
                    return;
                }
                if (param instanceof Type) {
                    baseType = (Type)param;
                } else if (param instanceof String) {
                    xPath = (String) param;
                } else if (param instanceof Number) {
                    // Any number is taken, and any fraction is truncated.
                    labelLength = new Integer(((Number)param).intValue());
                }
            }
            
            if (xPath!=null && baseType!=null){
                // The XPath is trimmed and resolved relative to the base node. A null result falls
                // through to pushing NULL.
                baseType = TypePathExecuter.getInstance().getTypeForXPath(baseType, xPath.trim(),true,true);
            }
            
            if (baseType!= null){

                String context = null;
                
                
                if (labelLength == null) {
                    context = baseType.getFullCaption();
                } else {
                    context = baseType.getFullCaption(labelLength.intValue());
                }
                
                if (context != null){
                    stack.push(context);
                } else {
                    stack.push(NULL._null);
                }
            } else {
                stack.push(NULL._null);
            }
        } else {
            throw new ParseException(""+this.getClass()+" Invalid parameter type");
        }
	}
}
