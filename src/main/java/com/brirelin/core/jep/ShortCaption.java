/*
 * Implements an expression command that takes one argument and pushes the short caption of a Type.
 * The argument may be a Type, or a String path resolved from the root type through
 * TypePathExecuter. It pushes NULL when the argument is NULL, the path finds no type, or the
 * caption is null.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Returns the short caption of a Type node. 
 */
public class ShortCaption extends SuperTypeNode {

    public void run( MathEvaluator.MathCommunicator inCommunicator,
                           Stack                            inStack ) throws ParseException {
        checkStack(inStack);
        
        Object node   = null;
        String  path   = null;
        
        // Any count other than one throws before the stack is read.
        if (curNumberOfParameters != 1) {
            throw new ParseException( getClass() + " Invalid parameter type");
        }
        Type baseType = inCommunicator.getRootType();
        node = inStack.pop();
        
        // NULL passes straight through as the result without touching any type.
        if (node == NULL._null) {
            inStack.push(NULL._null);
            return;
        }
        else if (node instanceof Type) {
            // An argument that is neither Type nor String leaves the root type as the one whose
            // caption is read.
            baseType = (Type) node;
        }
        else if (node instanceof String) {
            path = (String) node;
        }
        
        Type resultType = baseType;
        
        if (path != null) {
            // The path is trimmed first, so " a/b " and "a/b" resolve alike from the root type.
            resultType = TypePathExecuter.getInstance().getTypeForXPath(baseType, path.trim(), true, true);
        }
        
        if (resultType != null) {
            String context = resultType.getShortCaption();
            if (context != null)
                inStack.push(context); //add the shortcaption to the stack!
            else
                inStack.push(NULL._null);
        }
        else
            inStack.push(NULL._null);
    }
}
