package com.brirelin.core.util;

/**
 * A C printf-style format ("%-10s %5d"), applied with sprintf to a row of values.
 */
public class PrintfFormat {
    private final String _format;

    public PrintfFormat(String format) {
        _format = format;
    }

    public String sprintf(Object[] values) {
        return String.format(_format, values);
    }

    public String toString() {
        return _format;
    }
}
