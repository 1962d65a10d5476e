package com.brirelin.core.xpath;

import org.jaxen.BaseXPath;
import org.jaxen.JaxenException;

/**
 * XPath over the Type tree of a Document, evaluated by jaxen through a DocumentNavigator.
 */
public class TypeXPath extends BaseXPath {

    public TypeXPath(String xpathExpr, DocumentNavigator navigator) throws JaxenException {
        super(xpathExpr, navigator);
    }
}
