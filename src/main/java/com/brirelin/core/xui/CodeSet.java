package com.brirelin.core.xui;

import com.brirelin.core.type.Type;

import java.io.Reader;

/**
 * Code set interface
 */
public interface CodeSet {
    /**
     * Read code set.
     *
     * @param anchorInstanceType the type context information
     * @param codeSetID          the code set ID
     * @param codeSetKey         the code set key in the underlying code set definition
     * @return the code set reader
     */
    Reader getCodeSet(Type anchorInstanceType, String codeSetID, String codeSetKey);
}
