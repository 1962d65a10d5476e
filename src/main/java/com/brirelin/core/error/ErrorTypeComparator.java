package com.brirelin.core.error;

import java.util.Comparator;

/**
 * Orders errors for display: by error type (validation, conditional, user), then by severity of
 * the classification (fatal first, then error, incomplete, warning, question, info, hint, ok;
 * unknown classifications last).
 */
public class ErrorTypeComparator implements Comparator {

    private static final String[] SEVERITY = { "fatal", "error", "incomplete", "warning", "question", "info", "hint", "ok" };

    public int compare(Object o1, Object o2) {
        Error e1 = (Error) o1;
        Error e2 = (Error) o2;
        if (e1.getErrorType() != e2.getErrorType()) {
            return e1.getErrorType() < e2.getErrorType() ? -1 : 1;
        }
        int s1 = severity(e1.getClassification());
        int s2 = severity(e2.getClassification());
        return s1 < s2 ? -1 : (s1 == s2 ? 0 : 1);
    }

    private static int severity(String classification) {
        if (classification != null) {
            for (int i = 0; i < SEVERITY.length; i++) {
                if (SEVERITY[i].equalsIgnoreCase(classification)) {
                    return i;
                }
            }
        }
        return SEVERITY.length;
    }
}
