package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ISimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;

import org.nfunk.jep.type.NULL;

/**
 * The condition of a rule, read from a XUI "condition" element: a formula, optionally compared by an operator
 * with a value ("formula operator value"), and a message shown while the condition does not hold.
 * <p>
 * Elements read: formula, operator, value, useEventSourceAsBase, showError, useInverse,
 * message{text, classification, needsUserAcceptance, validationMessage}.
 */
public class ConditionExpression {

    private int _counter;

    private Document _dom;

    private Type _source;

    private String _expression;

    private boolean _useEventSourceAsBase;

    private boolean _useInverse;

    private boolean _showError;

    private Message _message;

    private FormulaExpression _formulaExpression;

    /**
     * @param counter the position of the rule in its behaviour; the message ID
     * @param source the rule source the formula is evaluated on
     */
    public ConditionExpression(int counter, Document dom, Type source, Type conditionDef) {
        _counter = counter;
        _dom = dom;
        _source = source;
        String formula = conditionDef.getDirectChildValue("formula");
        String operator = conditionDef.getDirectChildValue("operator");
        String value = conditionDef.getDirectChildValue("value");
        if (formula != null && operator != null && value != null) {
            formula = "(" + formula + ") " + operator + " " + literal(value);
        }
        _expression = formula;
        _useEventSourceAsBase = StringUtil.isTrue(conditionDef.getDirectChildValue("useEventSourceAsBase"));
        _useInverse = !"false".equals(conditionDef.getDirectChildValue("useInverse"));
        Type messageDef = conditionDef.getDirectChild("message");
        _message = new Message(counter, messageDef);
        String showError = conditionDef.getDirectChildValue("showError");
        _showError = showError != null ? StringUtil.isTrue(showError) : _message.getText() != null;
    }

    /**
     * A number or an already quoted value stays as it is; any other value (true and false too) is quoted as a string.
     */
    private static String literal(String value) {
        String trimmed = value.trim();
        if (trimmed.startsWith("\"") || trimmed.startsWith("'")) {
            return trimmed;
        }
        try {
            Double.parseDouble(trimmed);
            return trimmed;
        } catch (NumberFormatException e) {
            return "\"" + trimmed.replace("\"", "") + "\"";
        }
    }

    /**
     * The same condition for another rule source.
     */
    public ConditionExpression clone(Type newSource) {
        ConditionExpression copy = new ConditionExpression(this);
        copy._dom = newSource.getDOM();
        copy._source = newSource;
        copy._message = new Message(_message);
        return copy;
    }

    /**
     * A copy made from the values read already: the XUI document is released once the form is set up.
     */
    private ConditionExpression(ConditionExpression other) {
        _counter = other._counter;
        _dom = other._dom;
        _source = other._source;
        _expression = other._expression;
        _useEventSourceAsBase = other._useEventSourceAsBase;
        _useInverse = other._useInverse;
        _showError = other._showError;
        _message = other._message;
    }

    /**
     * Evaluates the formula under the communicator. A true Boolean, a number other than 0, the text "true" or a
     * simple node with such a value holds; NULL does not. A condition without formula holds.
     */
    public boolean evaluate(MathEvaluator.MathCommunicator communicator) throws FormulaException {
        if (_expression == null) {
            return true;
        }
        Object result = communicator.getRootType().getDOM().getController().getMathEvaluator()
                .evaluate(communicator, _expression);
        return isTrue(result);
    }

    static boolean isTrue(Object result) {
        if (result instanceof ISimpleType && ((Type) result).isSimple()) {
            result = ((ISimpleType) result).getValue();
        }
        if (result == null || result == NULL._null) {
            return false;
        }
        if (result instanceof Boolean) {
            return ((Boolean) result).booleanValue();
        }
        if (result instanceof Number) {
            return ((Number) result).doubleValue() != 0;
        }
        return StringUtil.isTrue(result.toString());
    }

    /**
     * The formula as a FormulaExpression on the rule source (for its referenced nodes).
     */
    public FormulaExpression getFormulaExpression() {
        if (_formulaExpression == null && _expression != null) {
            _formulaExpression = new FormulaExpression(_source, _expression);
        }
        return _formulaExpression;
    }

    public String getExpression() {
        return _expression;
    }

    public Type getSource() {
        return _source;
    }

    public Document getDOM() {
        return _dom;
    }

    public boolean isUsingEventSourceAsBase() {
        return _useEventSourceAsBase;
    }

    /**
     * Whether the inverse actions run while the condition does not hold.
     */
    public boolean isUsingInverse() {
        return _useInverse;
    }

    /**
     * Whether a conditional error is raised while the condition does not hold.
     */
    public boolean isShowingError() {
        return _showError;
    }

    public Message getMessage() {
        return _message;
    }

    public void release() {
        if (_formulaExpression != null) {
            _formulaExpression.release();
        }
    }

    /**
     * The message of a condition.
     */
    public static class Message {

        private int _id;

        private String _text;

        private String _classification;

        private boolean _needsUserAcceptance;


        Message(Message other) {
            _id = other._id;
            _text = other._text;
            _classification = other._classification;
            _needsUserAcceptance = other._needsUserAcceptance;
        }

        Message(int id, Type messageDef) {
            _id = id;
            _text = messageDef != null ? messageDef.getDirectChildValue("text") : null;
            String classification = messageDef != null ? messageDef.getDirectChildValue("classification") : null;
            _classification = classification != null ? classification : "error";
            _needsUserAcceptance = messageDef != null && StringUtil.isTrue(messageDef.getDirectChildValue("needsUserAcceptance"));
        }

        public int getID() {
            return _id;
        }

        public void setID(int id) {
            _id = id;
        }

        public String getText() {
            return _text;
        }

        /**
         * error, fatal, incomplete, info, warning, hint, question or ok.
         */
        public String getClassification() {
            return _classification;
        }

        public boolean isNeedingUserAcceptance() {
            return _needsUserAcceptance;
        }
    }
}
