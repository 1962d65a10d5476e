/*
 * Tests XPath over a plain W3C DOM parsed from a string. The calls go through W3CXPathExecuterImpl
 * and DOMHelper's value lookup, and a result list is wrapped in this package's NodeList.
 */
package com.brirelin.core.xpath;

import static org.junit.jupiter.api.Assertions.*;

import com.brirelin.core.dom.DOMHelper;

import java.util.List;

import javax.xml.transform.TransformerException;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class W3CXPathTest {

    @Test
    void pathsOnAPlainDom() throws Exception {
        Document dom = DOMHelper.createDocument("<a xmlns:p='urn:p'><b id='1'>x</b><b id='2'> y </b><p:c>z</p:c></a>");
        W3CXPathExecuterImpl executer = W3CXPathExecuterImpl.getInstance();
        List found = executer.processXPath(dom.getDocumentElement(), "/a/b");
        assertEquals(2, found.size());
        assertEquals("2", ((Element) found.get(1)).getAttribute("id"));
        // getValueFromW3CDOM keeps the spaces around " y ".
        assertEquals(" y ", DOMHelper.getValueFromW3CDOM(dom, "b[@id='2']"));
        assertEquals("z", DOMHelper.getValueFromW3CDOM(dom, "/a/p:c"));
        // A path that matches nothing gives null here.
        assertNull(DOMHelper.getValueFromW3CDOM(dom, "/a/d"));
        // With the flag true, the same element's text comes back without its surrounding spaces.
        assertEquals("y", executer.getElementValue(dom.getDocumentElement(), "b[2]", true));
        // getElementValue gives "" for a missing element, where the lookup above gives null.
        assertEquals("", executer.getElementValue(dom.getDocumentElement(), "d", true));
        // A malformed path surfaces as TransformerException.
        assertThrows(TransformerException.class, () -> executer.processXPath(dom, "/a/["));
        // NodeList is this package's class; it wraps the list behind the DOM interface, and item
        // returns the same objects.
        org.w3c.dom.NodeList nodes = new NodeList(found);
        assertEquals(2, nodes.getLength());
        assertSame(found.get(0), nodes.item(0));
    }
}
