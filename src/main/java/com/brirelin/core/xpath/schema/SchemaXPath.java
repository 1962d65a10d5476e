/*
 * Jaxen XPath expression that evaluates against schema trees; the one-argument form binds the
 * shared schema navigator, the other any given navigator. A malformed expression raises
 * JaxenException when the object is built.
 */
package com.brirelin.core.xpath.schema;

import org.jaxen.BaseXPath;
import org.jaxen.DefaultNavigator;
import org.jaxen.JaxenException;

public class SchemaXPath extends BaseXPath {

    public SchemaXPath(String xpathExpr) throws JaxenException {
        super(xpathExpr, SchemaDocumentNavigator.getInstance());
    }

    public SchemaXPath(String xpathExpr, DefaultNavigator navigator) throws JaxenException {
        super(xpathExpr, navigator);
    }
}
