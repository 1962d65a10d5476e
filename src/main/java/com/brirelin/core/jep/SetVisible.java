/*
 * Implements an expression command that pops a visibility flag and a target Type. It sets the
 * visibility on the implementation of every visualizer the TypeVisualizerFactory holds for that
 * type. If no visualizer exists yet, it sets it on the type itself. It always pushes an empty
 * string as its result.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.StringUtil;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Sets the visiblity of a given Type node.
 */
public class SetVisible  extends BrirelinMathCommand {

    public SetVisible() {
        // Exactly two arguments are read in run: the target, then the visibility flag on top of
        // it.
        this.numberOfParameters = 2;
    }
    
    public void run( MathEvaluator.MathCommunicator inCommunicator,
                     Stack                          inStack ) throws ParseException {
        
        checkStack(inStack);
        
        // The empty string is pushed unchanged; the command's effect is the visibility change, not
        // its result.
        Object   result     = "";
        Type   targetType = inCommunicator.getRootType();
        Object   visibleO  = inStack.pop();
        Object   targetO   = inStack.pop();
        // Passing NULL as the target keeps the root type of the communicator; any other non-Type
        // value makes the cast throw ClassCastException.
        if (targetO != NULL._null)
            targetType = (Type)targetO;
        // The flag's string form is tested with StringUtil.isTrue, so a null flag throws
        // NullPointerException from toString.
        boolean isVisible  = StringUtil.isTrue(visibleO.toString());
        List vises         = TypeVisualizerFactory.getInstance().getAllVisualizers(targetType);
        
        if (vises.size() > 0) {
            for(int v=0; v<vises.size();v++) {
                Visualizer aVis = (Visualizer)vises.get(v);
                // The change is applied to the implementation returned by each visualizer rather
                // than to the visualizer itself.
                aVis = aVis.getImplementation();
                aVis.setVisible(isVisible);
            }
        }
        else { // no visualizer yet, so set it on the type itself
            targetType.setVisible(isVisible);
        }
        
        // Push the result on the inStack
        inStack.push(result);
    }
}
