package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;

import java.util.List;

/**
 * A "javaActionImpl": hands on to the user class named by className (an IAction, loaded through the document's
 * class loader).
 */
public class JavaAction extends AbstractAction {

    public JavaAction(Document dom, Type source, String targetXPath, Type javaActionDefinition, String className) {
        super(dom, source, targetXPath, javaActionDefinition,
                className != null ? className : (javaActionDefinition != null ? javaActionDefinition.getDirectChildValue("className") : null));
    }

    /**
     * Without a class there is nothing to do.
     */
    protected boolean execute(Rule rule, Type eventSource, Object event, List targets) {
        return true;
    }

    /**
     * The user list action of a definition (an "action" of a list's userActions): an instance of the class its
     * className names, made through the given class loader; null when the class cannot be made.
     */
    public static Object createActionDefinition(Type actionDefinition, ClassLoader loader) {
        String className = actionDefinition.getDirectChildValue("className");
        if (className == null) {
            return null;
        }
        try {
            return Class.forName(className, true, loader != null ? loader : JavaAction.class.getClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            com.brirelin.core.log.LogRegistry.getInstance().error(JavaAction.class, "User action " + className + " cannot be created: " + e);
            return null;
        }
    }
}
