package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.MethodParameter;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.lang.reflect.Method;
import java.util.List;

/**
 * A "uiAction": calls a method (methodName, with the converted param values) on the visualizers of each target,
 * or on the target type itself when it has none, or on an instance of className. Listeners of the document are
 * told of each call made on a type (ActionPerformEvent).
 */
public class UIAction extends AbstractAction {

    private final String _methodName;

    private final MethodParameter[] _parameters;

    public UIAction(Document dom, Type source, Type actionDefinition, String targetXPath, String methodName,
            MethodParameter[] parameters, String className) {
        super(dom, source, targetXPath, actionDefinition, null);
        _methodName = methodName;
        _parameters = parameters != null ? parameters : new MethodParameter[0];
        _className = (className != null && className.length() > 0) ? className : null;
    }

    public String getMethodName() {
        return _methodName;
    }

    /**
     * An initialization rule whose target has no visualizers yet is not run here (it is parked by the rule).
     */
    protected boolean execute(Rule rule, Type eventSource, Object event, List targets) throws Exception {
        boolean performed = true;
        for (int t = 0; t < targets.size(); t++) {
            Type target = (Type) targets.get(t);
            if (rule != null && rule.isVisualizerInitializationRule() && _className == null
                    && TypeVisualizerFactory.getInstance().getAllVisualizers(target).size() == 0) {
                performed = false;
                continue;
            }
            invoke(_dom, target, null);
        }
        return performed;
    }

    /**
     * The UI action is performed here: no user class is delegated to.
     */
    protected IAction getDelegate() {
        return null;
    }

    /**
     * Calls the method on the visualizers of the type, or on the type, or on an instance of className.
     *
     * @param values the arguments; null takes the values of the action's parameters
     */
    public void invoke(Document dom, Type type, Object[] values) throws Exception {
        Object[] args = values;
        if (args == null) {
            args = new Object[_parameters.length];
            for (int p = 0; p < _parameters.length; p++) {
                args[p] = _parameters[p].getParameterValue(type);
            }
        }
        if (_className != null) {
            ClassLoader loader = dom != null && dom.getCustomClassloader() != null ? dom.getCustomClassloader() : getClass().getClassLoader();
            Object target = Class.forName(_className, true, loader).getDeclaredConstructor().newInstance();
            findMethod(target.getClass(), args).invoke(target, args);
            return;
        }
        List visualizers = TypeVisualizerFactory.getInstance().getAllVisualizers(type);
        if (visualizers.size() > 0) {
            for (int v = 0; v < visualizers.size(); v++) {
                Visualizer visualizer = ((Visualizer) visualizers.get(v)).getImplementation();
                if (visualizer != null) {
                    findMethod(visualizer.getClass(), args).invoke(visualizer, args);
                }
            }
            return;
        }
        Method method = findMethod(type.getClass(), args);
        method.invoke(type, args);
        if (dom != null) {
            dom.fireActionPerformed(new ActionPerformEvent(type, method, args));
        }
    }

    /**
     * The public method of that name whose parameter classes are those of the action's parameters, or else the
     * first one with a matching argument count.
     */
    private Method findMethod(Class targetClass, Object[] args) throws NoSuchMethodException {
        if (_parameters.length == args.length) {
            Class[] classes = new Class[_parameters.length];
            boolean known = true;
            for (int p = 0; p < _parameters.length; p++) {
                classes[p] = _parameters[p].getParameterClass();
                known &= classes[p] != null;
            }
            if (known) {
                try {
                    return targetClass.getMethod(_methodName, classes);
                } catch (NoSuchMethodException e) {
                    // fall back to a search by name and count
                }
            }
        }
        Method[] methods = targetClass.getMethods();
        for (int m = 0; m < methods.length; m++) {
            if (methods[m].getName().equals(_methodName) && methods[m].getParameterTypes().length == args.length) {
                return methods[m];
            }
        }
        throw new NoSuchMethodException(targetClass.getName() + "." + _methodName);
    }
}
