/*
 * Implements an expression command that pops a value and an optional target, which may be a Type
 * or a list of Types, and writes the value into each simple type as a string. The root type of the
 * communicator is the target when only the value is given. Values are written only when the
 * communicator has no result bag. The command pushes isTrue only when every target accepted the
 * value.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Sets the value on the current Type node or a target node defined by a target
 * statement.
 */
public class SetValue extends SuperTypeNode {

    public SetValue() {
        this.numberOfParameters = -1;
    }

    public void run( MathEvaluator.MathCommunicator   inCommunicator,
	             Stack                    inStack ) throws ParseException {
        checkStack(inStack);
        
        Type baseType = inCommunicator.getRootType();
        // A non-null result bag blocks every write, so setTypeValue returns false and the command
        // pushes isFalse.
        boolean setVal = (inCommunicator.getResultBag() == null);
        // The negation of this flag is passed as the second argument of SimpleType.setValue.
        boolean fireChange = inCommunicator.fireChange();
        boolean success    = false;
        Object newParam    = null;
        
        // check the number of parameters
        switch( curNumberOfParameters ) {
            case 1:
                // we have only the value parameter
                newParam = inStack.pop();
                success = setTypeValue(baseType, newParam, setVal, fireChange);
                break;

            case 2:
                // the value parameter and the target type(s)
                newParam       = inStack.pop();
                // The target lies below the value on the stack, so it is popped second.
                Object oBaseType = inStack.pop();
                if (oBaseType instanceof List) {
                    List baseTypes = (List)oBaseType;
                    success = true;
                    for(int t=0;t<baseTypes.size();t++) {
                        // Each list element is cast to Type, so a non-Type element throws
                        // ClassCastException; a null element only marks that entry as failed.
                        baseType = (Type)baseTypes.get(t);
                        boolean aSuccess = setTypeValue(baseType, newParam, setVal, fireChange);
                        if (!aSuccess) {
                            success = false;
                        }
                    }
                }
                else {
                    baseType = (Type)oBaseType;
                    success = setTypeValue(baseType, newParam, setVal, fireChange);
                }
                
                break;
            // Any count other than one or two pops nothing and pushes isFalse.
            default:
                break;
        }
        inStack.push(success ? isTrue : isFalse);
    }
    
    /**
     * Only a non-null simple type is written. Null or NULL clears the value, a list supplies its
     * first element as a string, and an empty list or a null first element clears the value. Any
     * other object is written by its toString form.
     */
    private boolean setTypeValue (Type baseType, Object newParam, boolean setVal, boolean fireChange) {
        if ((baseType != null) && setVal && baseType.isSimple()) {
            if (newParam == NULL._null || newParam == null) {
                ((SimpleType) baseType).setValue(null, !fireChange);
            }
            else if (newParam instanceof List) {
                List vals = (List)newParam;
                if (vals.size() > 0 && vals.get(0) != null)
                    ((SimpleType) baseType).setValue(vals.get(0).toString(), !fireChange);
                else
                    ((SimpleType) baseType).setValue(null, !fireChange);
            }
            else
                ((SimpleType) baseType).setValue(newParam.toString(), !fireChange);
            return true;
        }
        return false;
    }
}
