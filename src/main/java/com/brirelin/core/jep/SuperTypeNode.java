package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;

import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.nfunk.jep.ParseException;
import org.nfunk.jep.type.NULL;

/**
 * Base of the functions that work on model nodes. Takes any number of arguments; each function checks the count
 * it accepts.
 */
public abstract class SuperTypeNode extends BrirelinMathCommand {

    /** Result pushed for a true answer. */
    public static final Object isTrue = Boolean.TRUE;

    /** Result pushed for a false answer. */
    public static final Object isFalse = Boolean.FALSE;

    public SuperTypeNode() {
        numberOfParameters = -1;
    }

    /**
     * Pops the curNumberOfParameters arguments and pushes onto out, in call order, the nodes they name: a Type
     * stays as it is, a List gives its Types, and an XPath string is resolved from the root type, or from the Type
     * argument just before it. A path that finds nothing gives NULL._null. Every node found goes into the result
     * bag of the communicator.
     *
     * @param isEditingTypeIncluded passed to the XPath engine
     * @param isListTypeIncluded passed to the XPath engine
     * @param firstOnly only the first match of each path is taken, otherwise all of them
     */
    protected void resolveNodes(MathEvaluator.MathCommunicator communicator, Stack in, Stack out,
            boolean isEditingTypeIncluded, boolean isListTypeIncluded, boolean firstOnly) throws ParseException {
        Object[] args = new Object[curNumberOfParameters];
        for (int i = args.length - 1; i >= 0; i--) {
            args[i] = in.pop();
        }
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Type && i + 1 < args.length && args[i + 1] instanceof String) {
                i++;
                resolvePath(communicator, (Type) arg, (String) args[i], out, isEditingTypeIncluded, isListTypeIncluded, firstOnly);
            } else if (arg instanceof Type) {
                addToResultBag(communicator, (Type) arg);
                out.push(arg);
            } else if (arg instanceof String) {
                resolvePath(communicator, communicator.getRootType(), (String) arg, out, isEditingTypeIncluded, isListTypeIncluded, firstOnly);
            } else if (arg instanceof List) {
                List list = (List) arg;
                for (int l = 0; l < list.size(); l++) {
                    if (list.get(l) instanceof Type) {
                        addToResultBag(communicator, (Type) list.get(l));
                        out.push(list.get(l));
                    }
                }
            } else if (arg == NULL._null || arg == null) {
                out.push(NULL._null);
            } else {
                throw new ParseException(getClass() + " Invalid parameter type: " + arg.getClass().getName());
            }
        }
    }

    private void resolvePath(MathEvaluator.MathCommunicator communicator, Type base, String xPath, Stack out,
            boolean isEditingTypeIncluded, boolean isListTypeIncluded, boolean firstOnly) {
        List found = null;
        if (base != null && xPath.trim().length() > 0) {
            found = TypePathExecuter.getInstance().processXPath(base, xPath.trim(), isEditingTypeIncluded,
                    isListTypeIncluded, false, communicator.isOnlySerializable());
        }
        if (found == null || found.size() == 0) {
            out.push(NULL._null);
            return;
        }
        for (int f = 0; f < (firstOnly ? 1 : found.size()); f++) {
            Type type = (Type) found.get(f);
            addToResultBag(communicator, type);
            out.push(type);
        }
    }

    /**
     * Records a node the formula reads, when the communicator collects them (see
     * MathEvaluator.evaluateReferencedNodes).
     */
    protected void addToResultBag(MathEvaluator.MathCommunicator communicator, Type type) {
        Set bag = communicator.getResultBag();
        if (bag != null && type != null) {
            bag.add(type);
        }
    }
}
