/*
 * Extends Jaxen's self-axis iterator for schema XPath use; hasNext simply reports what the
 * superclass reports.
 */
package com.brirelin.core.xpath.schema;

public class SelfAxisIterator extends org.jaxen.util.SelfAxisIterator {

    public SelfAxisIterator(Object node) {
        super(node);
    }

    public boolean hasNext() {
        if (super.hasNext() == true)
            return true;
        else
            return false;
    }

}
