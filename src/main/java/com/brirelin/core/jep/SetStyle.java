/*
 * Implements an expression command that pops a CSS string and a style kind, plus an optional
 * overwrite argument, and writes the CSS into one of the style slots of a Type's style object. The
 * kind chooses the slot: component, list even or odd, or table layout, even or odd. It applies the
 * style to every target type from the communicator if there are any, otherwise to the root type.
 * Unless overwrite is on, the new CSS is put in front of the old value. The command pushes isTrue
 * only if every write succeeded.
 */
package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;

import java.util.List;
import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Sets the CSS style for the current Type node or a target Type node defined
 * by a target statement.
 */
public class SetStyle extends SuperTypeNode {

    /**
     * Two arguments give kind and CSS; a third, on top of the stack, turns on overwrite. Any other
     * count pops nothing and pushes isFalse.
     */
    public void run(MathEvaluator.MathCommunicator inCommunicator,
            Stack inStack ) throws ParseException {
        checkStack(inStack);
        
        Object cssType              = null;
        String cssParam            = null;
        Type baseType               = inCommunicator.getRootType();
        List<Type> targetTypes     = inCommunicator.getTargetTypes();
        boolean success            = false;
        Boolean overWrite          = new Boolean(false);
        
        // check the number of parameters
        switch( curNumberOfParameters ) {
            case 3:
                // Any non-null third argument, even a false value or NULL, sets overwrite to true;
                // the case then falls through so the other two arguments are still read.
                overWrite = new Boolean(inStack.pop() != null); // intentionally no break
            case 2:
                // The CSS text is on top and the style kind under it; a CSS argument that is not a
                // String makes this cast throw a ClassCastException.
                cssParam  = (String) inStack.pop();
                cssType    = inStack.pop();
                
                // Target types from the communicator take precedence over the root type; one
                // failed target makes the whole result false, but the remaining targets are still
                // styled.
                if ( targetTypes != null ) {
                    // apply the style to every target type
                    success = true;
                    for ( int t=0; t<targetTypes.size();t++ ) {
                        boolean isSuccess = setStyle(cssType, cssParam, targetTypes.get(t), overWrite);
                        if (!isSuccess) {
                            success = false;
                        }
                    }
                }
                else {
                    success = setStyle(cssType, cssParam, baseType, overWrite);
                }
                break;
            default:
                break;
        }
        inStack.push(success ? isTrue : isFalse);
    }
    
    /**
     * Returns false and changes nothing for a null type or an unknown style kind. The two list
     * styles also need list info on the style; the layout styles read their own old CSS.
     */
    private boolean setStyle(Object cssType, String cssParam, Type baseType, boolean overWrite) {
        if (baseType == null)
            return false;
        
        String oldCSS = null;
        if ("componentStyle".equals(cssType)) {
            oldCSS = baseType.getStyle().getCSSStyle();
            cssParam = handleCSS(cssParam, overWrite, oldCSS);
            baseType.getStyle().setCSSStyle(cssParam);
        }
        else if (baseType.getStyle().getListInfo() != null && "listEvenStyle".equals(cssType)) {
            oldCSS = baseType.getStyle().getListInfo().getCSSEvenStyle();
            cssParam = handleCSS(cssParam, overWrite, oldCSS);
            baseType.getStyle().getListInfo().setCSSEvenStyle(cssParam);
        }
        else if (baseType.getStyle().getListInfo() != null && "listOddStyle".equals(cssType)) {
            oldCSS = baseType.getStyle().getListInfo().getCSSOddStyle();
            cssParam = handleCSS(cssParam, overWrite, oldCSS);
            baseType.getStyle().getListInfo().setCSSOddStyle(cssParam);
        }
        else if ("layoutOddStyle".equals(cssType)) {
            oldCSS = baseType.getStyle().getTableLayoutOddStyle();
            cssParam = handleCSS(cssParam, overWrite, oldCSS);
            baseType.getStyle().setTableLayoutOddStyle(cssParam);
        }
        else if ("layoutEvenStyle".equals(cssType)) {
            oldCSS = baseType.getStyle().getTableLayoutEvenStyle();
            cssParam = handleCSS(cssParam, overWrite, oldCSS);
            baseType.getStyle().setTableLayoutEvenStyle(cssParam);
        }
        else if ("layoutStyle".equals(cssType)) {
            oldCSS = baseType.getStyle().getTableLayoutStyle();
            cssParam = handleCSS(cssParam, overWrite, oldCSS);
            baseType.getStyle().setTableLayoutStyle(cssParam);
        }
        else 
            return false;
        return true;
    }
    
    /**
     * With overwrite off and an existing value, the new CSS goes first: "color:red;" before old
     * "font-weight:bold;" gives "color:red;font-weight:bold;". With overwrite on or no old value,
     * the new CSS replaces the slot.
     */
    private String handleCSS(String cssParam, boolean overWrite, String oldCSS) {
        if (!overWrite && oldCSS != null) {
            cssParam = cssParam + oldCSS;
        }
        return cssParam;
    }
}
