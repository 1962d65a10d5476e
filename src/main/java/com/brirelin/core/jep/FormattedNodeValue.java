package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.Enumeration;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Retrieves the value of a node, which is formatted. 
 * Returns null, if no node is found or if no value exist.
 */
public class FormattedNodeValue extends SuperTypeNode {

    
    public FormattedNodeValue() {
        super();
    }
    
    
    /**
     * Pushes the display value of every resolved node onto the stack.
     *
     * @param stack The evaluation stack
     */
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack) throws ParseException {
        Stack outStack = new Stack();

        checkStack(stack);
		
		// Found nodes are collected in outStack and then pushed in the order they were collected.
		resolveNodes(communicator, stack, outStack, false, true, true);

		if (outStack.size() > 0){
			Object out = null;
			Enumeration foundNodes= outStack.elements();
			while (foundNodes.hasMoreElements()) {
                out = foundNodes.nextElement();
                // NULL entries pass through, so each collected entry yields one stack value. Every
                // other entry is expected to be a Type.
                if (out == NULL._null){
                    stack.push(out);
                    continue;
                }               
				Type resultType = (Type)out;
			       
				stack.push(resultType.getDisplayValue());
			}
		}
    }
}
