package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.jep.*;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ISimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.TextTools;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.nfunk.jep.ASTConstant;
import org.nfunk.jep.ASTFunNode;
import org.nfunk.jep.ASTStart;
import org.nfunk.jep.ASTVarNode;
import org.nfunk.jep.JEP;
import org.nfunk.jep.Node;
import org.nfunk.jep.ParseException;
import org.nfunk.jep.ParserVisitor;
import org.nfunk.jep.SimpleNode;
import org.nfunk.jep.SymbolTable;
import org.nfunk.jep.function.FastFailable;
import org.nfunk.jep.function.PostfixMathCommandI;
import org.nfunk.jep.function.TypeObject;
import org.nfunk.jep.type.NULL;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parses and evaluates the formulas of one document (JEP 2.24 syntax). Holds the function table, the variables
 * (user properties, XUI_LANGUAGE, application properties, XUI var types) and the call statistics. A name in a
 * formula is a variable, a child of the formula's root type (its value in arithmetic) or an application property.
 * <p>
 * Function names: every formula function of the jep package under its class name with a lower-case first letter
 * (startsWith, stringLength, dateTools, ...), except If and format; plus node and nodes.
 */
public class MathEvaluator {

    /**
     * External functions loaded by initExternalFunctions, name to class; shared by all evaluators.
     */
    private static Hashtable _externalFunctions = new Hashtable();

    /**
     * The communicator of the evaluation running on the current thread.
     */
    private static final ThreadLocal CURRENT = new ThreadLocal();

    private final JEP _jep;

    private final Hashtable _applicationProperties;

    private final Hashtable _variables = new Hashtable();

    /** Parsed formulas by text. */
    private final HashMap _parsed = new HashMap();

    private final Stack _callStack = new Stack();

    private final HashSet _functionNames = new HashSet();

    private long _calls;

    /** Milliseconds spent in evaluation. */
    public long timeConsumption;

    private boolean _debug;

    public MathEvaluator(Hashtable applicationProperties) {
        _applicationProperties = applicationProperties;
        _jep = new JEP();
        _jep.setImplicitMul(false);
        _jep.setAllowUndeclared(false);
        _jep.addStandardFunctions();
        _jep.addStandardConstants();
        addFunctions();
        Iterator names = _externalFunctions.keySet().iterator();
        while (names.hasNext()) {
            String name = (String) names.next();
            addExternalFunction(name, (Class) _externalFunctions.get(name));
        }
    }

    private void addFunctions() {
        addFunction("currentTime", new CurrentTime());
        addFunction("dateTools", new DateTools());
        addFunction("domHasChanged", new DomHasChanged());
        addFunction("endsWith", new EndsWith());
        addFunction("fingerPrintValue", new FingerPrintValue());
        addFunction("format", new Format());
        addFunction("formattedNodeValue", new FormattedNodeValue());
        addFunction("fullCaption", new FullCaption());
        addFunction("getEventSource", new GetEventSource());
        addFunction("getImageBase", new GetImageBase());
        addFunction("getMapProperty", new GetMapProperty());
        addFunction("getNLS", new GetNLS());
        addFunction("getPrimitiveDataType", new GetPrimitiveDataType());
        addFunction("getProperty", new GetProperty());
        addFunction("getTypeClassification", new GetTypeClassification());
        addFunction("getXuiEditorTargetType", new GetXuiEditorTargetType());
        addFunction("globalTypeName", new GlobalTypeName());
        addFunction("hasEmptyContent", new HasEmptyContent());
        addFunction("hasErrors", new HasErrors());
        addFunction("If", new If());
        addFunction("integerCast", new IntegerCast());
        addFunction("isChoice", new IsChoice());
        addFunction("setSerializable", new SetSerializable());
        addFunction("setStyle", new SetStyle());
        addFunction("setValue", new SetValue());
        addFunction("setVisible", new SetVisible());
        addFunction("shortCaption", new ShortCaption());
        addFunction("simpleDateFormat", new com.brirelin.core.jep.SimpleDateFormat());
        addFunction("startsWith", new StartsWith());
        addFunction("stringCast", new StringCast());
        addFunction("stringLength", new StringLength());
        addFunction("node", new com.brirelin.core.jep.Node());
        addFunction("nodes", new Nodes());
    }

    private synchronized void addFunction(String name, PostfixMathCommandI function) {
        _jep.addFunction(name, function);
        _functionNames.add(name);
        _parsed.clear();
    }

    private void addExternalFunction(String name, Class functionClass) {
        try {
            addFunction(name, (PostfixMathCommandI) functionClass.getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            LogRegistry.getInstance().error(getClass(), "External function " + name + " cannot be created: " + e);
        }
    }

    /**
     * Loads formula functions named in a definition document: every element "function" with the attributes
     * "name" and "class" (a PostfixMathCommandI with a no-argument constructor). They are added to this
     * evaluator and to every evaluator created later, until release().
     *
     * @param replace whether a definition replaces a function of the same name that is already there
     */
    public void initExternalFunctions(org.w3c.dom.Document definitions, boolean replace) throws ClassNotFoundException {
        NodeList functions = definitions.getElementsByTagName("function");
        for (int i = 0; i < functions.getLength(); i++) {
            Element function = (Element) functions.item(i);
            String name = function.getAttribute("name");
            String className = function.getAttribute("class");
            if (name.length() == 0 || className.length() == 0) {
                continue;
            }
            if (!replace && _functionNames.contains(name)) {
                continue;
            }
            Class functionClass = Class.forName(className);
            _externalFunctions.put(name, functionClass);
            addExternalFunction(name, functionClass);
        }
    }

    /**
     * Drops the shared state: the external functions.
     */
    public static void release() {
        _externalFunctions = new Hashtable();
    }

    public static MathCommunicator getCurrentCommunicator() {
        return (MathCommunicator) CURRENT.get();
    }

    public void setVariable(String name, Object value) {
        if (name != null && value != null) {
            _variables.put(name, value);
        }
    }

    public Map getVariables() {
        return _variables;
    }

    public void setVariables(Map variables) {
        if (variables != null) {
            _variables.putAll(variables);
        }
    }

    /**
     * The communicators of the evaluations in progress; empty when no formula runs.
     */
    public Stack getCallStack() {
        return _callStack;
    }

    public long getCalls() {
        return _calls;
    }

    public void setDebug(boolean debug) {
        _debug = debug;
    }

    public Object evaluateObject(Type context, String expression, boolean onlySerializable) throws FormulaException {
        return evaluate(new MathCommunicator(context, onlySerializable), expression);
    }

    /**
     * The model nodes a formula reads (node, nodes and Type variables), found by evaluating it with a result
     * bag. SetValue does not write while a bag is collected.
     */
    public HashSet evaluateReferencedNodes(Type context, String expression, boolean onlySerializable) throws FormulaException {
        MathCommunicator communicator = new MathCommunicator(context, onlySerializable);
        HashSet bag = new HashSet();
        communicator.setResultBag(bag);
        evaluate(communicator, expression);
        return bag;
    }

    /**
     * Fills in the ${name} and $xpath{path} placeholders of an external text (for example a link URL) from the
     * application properties and the model.
     */
    public String evaluateExternal(Type context, String text) {
        Document dom = context.getDOM();
        Hashtable vars = new Hashtable(_variables);
        if (_applicationProperties != null) {
            vars.putAll(_applicationProperties);
        }
        String result = text;
        String previous = null;
        while (result != null && !result.equals(previous) && (result.indexOf("${") >= 0 || result.indexOf("$xpath{") >= 0)) {
            previous = result;
            result = TextTools.translateVar(result, dom, vars);
        }
        return result;
    }

    /**
     * Replaces the ${name} placeholder of a text by the value in the table.
     */
    public static Object translateVar(Map vars, String text) {
        return TextTools.translateVar(text, vars);
    }

    /**
     * Evaluates a formula under the given communicator.
     */
    public Object evaluate(MathCommunicator communicator, String expression) throws FormulaException {
        if (expression == null) {
            throw new FormulaException("no formula");
        }
        Node topNode = parse(expression, communicator.getRootType());
        Object previous = CURRENT.get();
        long start = System.currentTimeMillis();
        _callStack.push(communicator);
        CURRENT.set(communicator);
        _calls++;
        try {
            Stack stack = new Stack();
            topNode.jjtAccept(new Evaluator(communicator, stack), null);
            if (stack.size() != 1) {
                throw new FormulaException("Formula gives no single value: " + expression);
            }
            Object result = stack.pop();
            if (_debug) {
                LogRegistry.getInstance().info(getClass(), expression + " -> " + result);
            }
            return result;
        } catch (EvaluationError e) {
            throw new FormulaException(e.getParseException().getMessage() + " in formula: " + expression);
        } catch (RuntimeException e) {
            throw new FormulaException(e);
        } finally {
            _callStack.pop();
            CURRENT.set(previous);
            timeConsumption += System.currentTimeMillis() - start;
        }
    }

    /**
     * Parses a formula once; a syntax error, an unknown name or a wrong argument count gives a FormulaException
     * with the parser's text. Single-quoted texts are taken as double-quoted. Known names are the variables, the
     * application properties, the children of the root type and the constants.
     */
    private synchronized Node parse(String expression, Type root) throws FormulaException {
        Node node = (Node) _parsed.get(expression);
        if (node != null) {
            return node;
        }
        SymbolTable symbols = _jep.getSymbolTable();
        symbols.clear();
        _jep.addStandardConstants();
        if (_applicationProperties != null) {
            symbols.putAll(_applicationProperties);
        }
        symbols.putAll(_variables);
        List children = root != null ? root.getDirectChildren() : null;
        for (int c = 0; children != null && c < children.size(); c++) {
            Type child = (Type) children.get(c);
            if (child.getName() != null) {
                symbols.put(child.getName(), child);
            }
        }
        _jep.parseExpression(quoteStrings(expression));
        if (_jep.hasError()) {
            throw new FormulaException(_jep.getErrorInfo().trim());
        }
        node = _jep.getTopNode();
        _parsed.put(expression, node);
        return node;
    }

    /**
     * Turns 'text' into "text" outside double-quoted strings.
     */
    private static String quoteStrings(String expression) {
        if (expression.indexOf('\'') < 0) {
            return expression;
        }
        StringBuffer result = new StringBuffer(expression.length());
        char open = 0;
        for (int i = 0; i < expression.length(); i++) {
            char c = expression.charAt(i);
            if (open == 0 && (c == '"' || c == '\'')) {
                open = c;
                c = '"';
            } else if (c == open) {
                open = 0;
                c = '"';
            } else if (open == '\'' && c == '"') {
                result.append('\\');
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * Value of a name in a formula: variables (XUI vars among them) first, then the child of that name of the root
     * type, then the application properties, then the constants.
     */
    private Object getVariableValue(String name, Type root) {
        Object value = _variables.get(name);
        if (value == null && root != null) {
            value = root.getDirectChild(name);
        }
        if (value == null && _applicationProperties != null) {
            value = _applicationProperties.get(name);
        }
        if (value == null) {
            value = _jep.getSymbolTable().get(name);
        }
        return value;
    }

    /**
     * Carries a ParseException of a function through the visitor, whose methods throw none.
     */
    private static class EvaluationError extends RuntimeException {
        EvaluationError(ParseException cause) {
            super(cause);
        }

        ParseException getParseException() {
            return (ParseException) getCause();
        }
    }

    /**
     * Evaluates a parsed formula onto a stack. Tells each function its actual argument count, lets FastFailable
     * functions evaluate their own children, and hands the JEP operators plain values: a model node gives its
     * typed value, a Boolean gives 1 or 0 ("true"/"false" beside a string), NULL gives 0 ("" beside a string).
     */
    private class Evaluator implements ParserVisitor {

        private final MathCommunicator _communicator;

        private final Stack _stack;

        Evaluator(MathCommunicator communicator, Stack stack) {
            _communicator = communicator;
            _stack = stack;
        }

        public Object visit(SimpleNode node, Object data) {
            throw new EvaluationError(new ParseException("No visit method for " + node.getClass()));
        }

        public Object visit(ASTStart node, Object data) {
            throw new EvaluationError(new ParseException("Start node encountered during evaluation"));
        }

        public Object visit(ASTConstant node, Object data) {
            _stack.push(node.getValue());
            return data;
        }

        public Object visit(ASTVarNode node, Object data) {
            Object value = getVariableValue(node.getName(), _communicator.getRootType());
            if (value == null) {
                throw new EvaluationError(new ParseException("Unrecognized symbol \"" + node.getName() + "\""));
            }
            if (value instanceof Type && _communicator.getResultBag() != null) {
                _communicator.getResultBag().add(value);
            }
            _stack.push(value);
            return data;
        }

        public Object visit(ASTFunNode node, Object data) {
            PostfixMathCommandI function = node.getPFMC();
            int count = node.jjtGetNumChildren();
            if (function instanceof FastFailable && ((FastFailable) function).isFastFailable()) {
                org.nfunk.jep.Node[] children = new org.nfunk.jep.Node[count];
                for (int i = 0; i < count; i++) {
                    children[i] = node.jjtGetChild(i);
                }
                ((FastFailable) function).childrenFastFailAccept(children, _stack, this, data);
            } else {
                for (int i = 0; i < count; i++) {
                    node.jjtGetChild(i).jjtAccept(this, data);
                }
            }
            function.setCurNumberOfParameters(count);
            if (function.getClass().getName().startsWith("org.nfunk.jep.function.")) {
                unwrapOperands(count);
            }
            try {
                function.run(_stack);
            } catch (ParseException e) {
                throw new EvaluationError(e);
            }
            return data;
        }

        private void unwrapOperands(int count) {
            int first = _stack.size() - count;
            if (first < 0) {
                return;
            }
            for (int i = first; i < _stack.size(); i++) {
                _stack.set(i, typedValue(_stack.get(i)));
            }
            for (int i = first; i < _stack.size(); i++) {
                boolean besideString = false;
                for (int j = first; j < _stack.size(); j++) {
                    besideString |= j != i && _stack.get(j) instanceof String;
                }
                Object value = _stack.get(i);
                if (value instanceof Boolean) {
                    _stack.set(i, besideString ? value.toString() : (Object) Double.valueOf(((Boolean) value).booleanValue() ? 1 : 0));
                } else if (value == NULL._null) {
                    _stack.set(i, besideString ? "" : (Object) Double.valueOf(0));
                }
            }
        }

        private Object typedValue(Object value) {
            try {
                if (value instanceof TypeObject) {
                    return ((TypeObject) value).getMathValueTyped();
                }
                if (value instanceof ISimpleType && ((Type) value).isSimple()) {
                    return ((ISimpleType) value).getMathValueTyped();
                }
            } catch (NumberFormatException e) {
                throw new EvaluationError(new ParseException("Not a number: " + ((Type) value).getXPathLocation()));
            }
            return value;
        }
    }

    /**
     * The context of one evaluation, handed to the formula functions: the root type (the formula's source), the
     * document, the event source and the action targets of a rule, user objects, and the result bag that collects
     * the nodes a formula reads.
     */
    public static class MathCommunicator {

        private final Type _rootType;

        private final boolean _onlySerializable;

        private Object _eventSource;

        private List _targetTypes;

        private Hashtable _userObjects;

        private boolean _fireChange = true;

        private Set _resultBag;

        public MathCommunicator(Type rootType, boolean onlySerializable) {
            _rootType = rootType;
            _onlySerializable = onlySerializable;
        }

        public Type getRootType() {
            return _rootType;
        }

        public Document getDoc() {
            return _rootType != null ? _rootType.getDOM() : null;
        }

        public boolean isOnlySerializable() {
            return _onlySerializable;
        }

        public Object getEventSource() {
            return _eventSource;
        }

        public void setEventSource(Object eventSource) {
            _eventSource = eventSource;
        }

        /**
         * The resolved targets of the rule action that runs the formula; null outside an action.
         */
        public List getTargetTypes() {
            return _targetTypes;
        }

        public void setTargetTypes(List targetTypes) {
            _targetTypes = targetTypes;
        }

        public Object getUserObject(String key) {
            return _userObjects != null ? _userObjects.get(key) : null;
        }

        public void putUserObject(String key, Object value) {
            if (_userObjects == null) {
                _userObjects = new Hashtable();
            }
            _userObjects.put(key, value);
        }

        /**
         * Whether values set by the formula are committed changes (which fire the rules) or temporary ones.
         */
        public boolean fireChange() {
            return _fireChange;
        }

        public void setFireChange(boolean fireChange) {
            _fireChange = fireChange;
        }

        public Set getResultBag() {
            return _resultBag;
        }

        public void setResultBag(Set resultBag) {
            _resultBag = resultBag;
        }
    }
}
