package com.brirelin.core.jep;

import com.brirelin.core.dom.Document;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Checks a node has the changed flag set.
 * 
 * It is independent from MVC State change.
 */
public class DomHasChanged extends BrirelinMathCommand {

    public static final String FORCED_CHANGE_VALUE = "forcedChangeValue";
    
    public DomHasChanged() {
        // -1 makes JEP accept a variable parameter count; the code handles none or one.
        numberOfParameters = -1;
    }

    /**
     * With this method you can also force a changed flag of the target types
     * of the communicator.
     * 
     * To force a type, the function has to be called with a boolean as a parameter.
     * 
     * If a Boolean is set as user object FORCED_CHANGE_VALUE in the communicator,
     * it is returned instead of the changed state.
     */
    public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
            throws ParseException {
        checkStack(stack);
        
        Document dom = communicator.getRootType().getDOM();
        
        Boolean forcedValue = null;

        // The forced value is read before any parameter is handled, so it overrides the result
        // even when this call sets flags.
        forcedValue = (Boolean) communicator.getUserObject(FORCED_CHANGE_VALUE);
        boolean hasChanged = communicator.getRootType().getDOM().hasChanged();

		if (curNumberOfParameters != 0){
	          switch (curNumberOfParameters) {
	          case 1:
		            // With a parameter the DOM-wide state is discarded, and only the given node,
		            // list or flag decides.
		            hasChanged = false;
					//could be a XPath        	
		        	Object toSearchFor = stack.pop();
		            
		            if (toSearchFor instanceof Type){
	                    hasChanged = ((Type)toSearchFor).hasChanged();
	                } else if (toSearchFor instanceof List){
	                	List res = (List)toSearchFor;
		                // Elements that are neither Type nor String are skipped, and the first
		                // changed element stops the loop.
		                for (int r = 0; r < res.size(); r++) {
		                	Object aRes = res.get(r);
		                	if (aRes instanceof Type){
		                		Type aResType = (Type) aRes;
		                		if (aResType.hasChanged()){
		                			hasChanged = true;
		                			break;
		                		}
		                	} 
		                	if (aRes instanceof String){
		                		// a String need to be an absolute XPath, otherwise
		                		// the function would create different values.
		                		Type aResType = communicator.getDoc().getType((String)aRes);
		                		if (aResType != null && aResType.hasChanged()){
		                			hasChanged = true;
		                			break;
		                		}
		                	}
		                }
	                } else if (toSearchFor instanceof Boolean){
	                	// Flags are set only when targets exist and the controller does not block
	                	// dirty changes. The pushed result then stays false unless a forced value
	                	// is present.
	                	List<AbstractType>targets = communicator.getTargetTypes();
						if (targets!= null && !dom.getController().isBlockDirtyChange()){	                		
							setChanged((Boolean)toSearchFor,targets);
						}
	                } else {
	                	throw new ParseException("wrong parameter type:"+(toSearchFor!=null?toSearchFor.getClass().getName():""));
	                }
					break;
	          default : 
		       		throw new ParseException("wrong number of parameters:"+this.getClass());
	          }
        }
        // if an objects an forced value is set, this will always returned instead
        //of the status from the dom.
        if (forcedValue != null){
	        if (forcedValue){
	        	stack.push(SuperTypeNode.isTrue);
	        }else{
	        	stack.push(SuperTypeNode.isFalse);
	        }
        // if there is not a forced value, then either the changed state from the dom or
        // the state from an object will be pushed to the stack.
        } else if (hasChanged){
        	stack.push(SuperTypeNode.isTrue);
        } else {
            stack.push(SuperTypeNode.isFalse);
        }
    }
    /**
     * Sets the changed flag on all non-null targets.
     */
    private void setChanged(boolean changed, List<AbstractType> targets) {
        for (int t = 0; t < targets.size(); t++) {
            if (targets.get(t)!=null){
            	targets.get(t).setHasChanged(changed);
            }
        }
    }
}
