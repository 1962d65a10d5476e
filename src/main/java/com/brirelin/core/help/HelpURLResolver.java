package com.brirelin.core.help;

import com.brirelin.core.type.Type;

/**
 * Finds the help page of a field (labels and notices of a Document).
 */
public interface HelpURLResolver {

    /**
     * @return the URL of the help page for the type, null if it has none.
     */
    public String resolveHelpURL(Type type);
}
