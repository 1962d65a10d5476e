package com.brirelin.core.type;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.schema.KeyRefException;
import com.brirelin.core.ui.RecursionVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.util.List;

/**
 * Recursion Helper creates the visualizer of a recursion and
 * deletes the structure of a recursion.
 */
public class Recursion
{

    /**
     * Creates a Visualizer structure based on a Recursion Type Model.
     */
    public static Visualizer createRecursionVisualizer(RecursionVisualizer recursionVisualizer)
    {
        // The recursion is completed before creating the visualizer.
        AbstractCompositeType type = (AbstractCompositeType) recursionVisualizer.getModel();
        // The recursion is completed only once. A CloneNotSupportedException is ignored, so the
        // visualizer is still created.
        if (!type.hasRecursionBeenBuilt())
        {
            try
            {
                type.completeRecursion();
            }
            catch (CloneNotSupportedException e)
            {
            }
        }
        Visualizer v = TypeVisualizerFactory.getInstance().createVisualizerFor(
                type,
                recursionVisualizer.getContext(),
                false);
        // Unwraps one more level when the implementation is itself a RecursionVisualizer.
        v = v.getImplementation();
        if (v instanceof RecursionVisualizer)
            v = v.getImplementation();
            
        // Keys are registered and the undo edit recorded only after the visualizer exists.
        // Creation records event code 2; deleteRecursion records 1.
        type.getDOM().getKeyKeyRefManager().registerAllKeyAndKeyRefs(type);
        type.getDOM().getUndoManager().addRecursionEventUndoableEditWrapper(
                recursionVisualizer,
                type,
                (short) 2);
        return v;
    }

    /**
     * The Recursion Element is removed from the DOM 
     * and from the Visualizer.  
     */
    public static void deleteRecursion(RecursionVisualizer recursionVisualizer)
    {
        CompositeType compositeModel = (CompositeType) recursionVisualizer.getModel();
        // The undo edit is recorded before anything is removed, while the children are still
        // attached.
        compositeModel.getDOM().getUndoManager().addRecursionEventUndoableEditWrapper(
            recursionVisualizer,
            compositeModel, 
            (short) 1);
        
        // A KeyRefException from the notification below is ignored, so visualizer and child
        // removal still run.
        compositeModel.getDOM().fireDOMChanged(DOMChangeEvent.DOM_REMOVE_NODE(compositeModel));
        // To make sure Keys and KeyRefs will be notified
        try
        {
            ((AbstractType) compositeModel).notifyKeyRefChildsForDeletion(compositeModel, true);
        }
        catch (KeyRefException e)
        {
        }

        // Deleting all the real visual representatives of the Visualizer Structure
        TypeVisualizerFactory.getInstance().removeVisualizerStructure(compositeModel, false);
        List childs = compositeModel.getComposites();
        // Iterates from the end so earlier indexes stay valid if removal shrinks this list. A
        // failed removal is printed and the remaining children are still removed.
        for (int c=childs.size()-1; c>=0; c--)
        {
            try
            {
                ((Type) childs.get(c)).remove();
            }
            catch (ListModificationException e)
            {
                e.printStackTrace();
            }
        }
    }
}
