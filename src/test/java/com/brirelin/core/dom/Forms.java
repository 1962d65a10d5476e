package com.brirelin.core.dom;

import java.net.URL;

/**
 * The shared test form (src/test/resources/form.*) built as the callers of DOMBuilder build it.
 */
final class Forms {

    static final String NS = "http://www.brirelin.com/test/form";

    private Forms() {
    }

    static URL url(String name) {
        return Forms.class.getResource("/" + name);
    }

    /** form.xsd with the data of form.xml, without XUI */
    static Document build() throws Exception {
        return DOMBuilder.getInstance().build(null, url("form.xsd"), url("form.xml"), null, "order");
    }

    /** form.xsd with the data of form.xml and the XUI form.xui */
    static Document buildWithXUI() throws Exception {
        return DOMBuilder.getInstance().build(null, url("form.xsd"), url("form.xml"), url("form.xui"), "order");
    }

    /** the canonical form of serialized XML, for comparing documents */
    static org.w3c.dom.Document parse(CharSequence xml) throws Exception {
        org.w3c.dom.Document dom = DOMHelper.createDocument(xml.toString());
        dom.normalizeDocument();
        return dom;
    }
}
