package com.brirelin.core.rule;

/**
 * A formula cannot be parsed or evaluated. The message is the parser's or the function's text.
 */
public class FormulaException extends Exception {

    private static final long serialVersionUID = 1L;

    public FormulaException(String message) {
        super(message);
    }

    public FormulaException(Exception cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
