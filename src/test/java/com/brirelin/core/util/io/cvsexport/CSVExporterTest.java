/*
 * Turns XML documents into CSV rows. CSVW3CDocumentExporter builds a header map from the leaf
 * names of a W3C Document, or from brirelin-var instructions when its flag is true, and writes one
 * row per document through a CsvWriter. Rows can be changed by optional code-set maps and leading
 * prefix values. exportFlattenByXPath instead takes each column from an XPath. CSVDocumentExporter
 * flattens serialized instances of a schema-built core document into a header row and one row per
 * instance, or into quoted CSV text.
 */
package com.brirelin.core.util.io.cvsexport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.util.MapHelper;
import com.brirelin.core.util.csv.CsvWriter;

import java.io.StringWriter;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class CSVExporterTest {

    /**
     * CsvWriter ends records with CRLF; turning them into \n keeps the expected strings short.
     */
    private static String lines(StringWriter out) {
        return out.toString().replace("\r\n", "\n");
    }

    @Test
    void w3cDocumentsFlattenIntoOneRowEachUnderTheLeafNameHeader() throws Exception {
        Document first = DOMHelper.createDocument(CSVExporterTest.class.getResource("/form.xml"));
        Document second = DOMHelper.createDocument("<order xmlns=\"http://www.brirelin.com/test/form\" number=\"CD-0001\">"
                + "<customer><name>Bob</name><country>FR</country></customer><status>closed</status>"
                + "<item id=\"x\"><name>Ink</name><quantity>5</quantity><price>0.99</price></item>"
                + "<payment><card>1234567812345678</card></payment></order>");
        // The header comes from the first document. A repeated leaf name gets "_" plus its column
        // index, so the second "name" at index 4 becomes name_4, while the first quantity at 5
        // keeps its name and the next one becomes quantity_8.
        Map<String, Integer> cols = CSVW3CDocumentExporter.getFlattenHeader(first, null, false);

        StringWriter out = new StringWriter();
        CsvWriter writer = new CsvWriter(out, ';');
        writer.writeRecord(MapHelper.toStringArrayForKey(cols));
        // The code map is keyed by leaf name, so the country value "DE" is written as "Germany".
        Map codes = Map.of("country", Map.of("DE", "Germany"));
        CSVW3CDocumentExporter.exportFlatten(first, writer, cols, codes, false, null);
        // The prefix "second" comes before the row, making 14 fields for 13 columns. A header
        // column the document lacks, such as email, stays empty. The payment card and the number
        // attribute are not in the header, so nothing of them is written.
        CSVW3CDocumentExporter.exportFlatten(second, writer, cols, null, false, new String[] { "second" });
        assertEquals("name;email;country;status;name_4;quantity;price;name_7;quantity_8;price_9;invoice;date;itemRef\n"
                + "Alice;alice@example.com;Germany;open;Pen;2;1.50;Book;1;12.00;Main Street 1;2026-12-24;i1\n"
                + "second;Bob;;FR;closed;Ink;5;0.99;;;;;;\n", lines(out));
    }

    @Test
    void columnsByXPathAndByVariableInstructions() throws Exception {
        Document dom = DOMHelper.createDocument("<order><?brirelin-var variableName=\"buyer\" codeSetName=\"names\"?>"
                + "<customer>Alice</customer><item><?brirelin-var variableName=\"price1\"?><price>1.50</price></item>"
                + "<item><price>12.00</price></item></order>");
        StringWriter out = new StringWriter();
        CsvWriter writer = new CsvWriter(out, ',');
        // LinkedHashMap keeps insertion order, so the row is the prefix "id7", then the customer,
        // then the second item's price.
        Map<String, String> byXPath = new LinkedHashMap<>();
        byXPath.put("customer", "/order/customer");
        byXPath.put("secondPrice", "/order/item[2]/price");
        CSVW3CDocumentExporter.exportFlattenByXPath(dom, writer, byXPath, null, null, new String[] { "id7" });

        // With the flag true, the columns are the instructions' variableName values in document
        // order. Each one takes the text of the element after it, and its codeSetName picks the
        // code map, which turns the customer's name into "A. Smith".
        Map<String, Integer> vars = CSVW3CDocumentExporter.getFlattenHeader(dom, null, true);
        assertEquals(Map.of("buyer", 0, "price1", 1), vars);
        CSVW3CDocumentExporter.exportFlatten(dom, writer, vars, Map.of("names", Map.of("Alice", "A. Smith")), true, null);
        assertEquals("id7,Alice,12.00\nA. Smith,1.50\n", lines(out));
    }

    @Test
    void coreDocumentFlattensIntoTheVariableHeaderAndOneRowPerInstance() throws Exception {
        com.brirelin.core.dom.Document dom = DOMBuilder.getInstance().build(null, CSVExporterTest.class.getResource("/form.xsd"),
                CSVExporterTest.class.getResource("/form.xml"), null, "order");
        String first = dom.serialize().toString();
        String second = first.replace("Alice", "Bob").replace("</f:order>", "<f:note>say \"hi\"</f:note></f:order>");

        // The first row is the header, built with names like parent_child, and then there is one
        // row per instance, each as long as the header. order_note is in the header even though
        // the first instance has no note, so its cell there is empty.
        List rows = CSVDocumentExporter.exportFlatten(dom, List.of(first, second), true);
        assertEquals(3, rows.size());
        List header = (List) rows.get(0);
        assertEquals(List.of("order_number", "order_currency", "customer_name"), header.subList(0, 3));
        assertEquals(header.size(), ((List) rows.get(1)).size());
        assertEquals(header.size(), ((List) rows.get(2)).size());
        int name = header.indexOf("customer_name"), note = header.indexOf("order_note");
        assertEquals("Alice", ((List) rows.get(1)).get(name));
        assertEquals("Bob", ((List) rows.get(2)).get(name));
        assertEquals("", ((List) rows.get(1)).get(note));
        // the unbounded item list gets 10 entries of columns, filled from the front
        assertEquals(List.of("i1", "Pen", "2", "1.50", "i2", "Book", "1", "12.00", "", ""), ((List) rows.get(1)).subList(6, 16));

        // The two-argument form returns CSV text with ';' between fields and each value in double
        // quotes. Inner quotes are doubled, so say "hi" becomes "say ""hi""".
        String csv = CSVDocumentExporter.exportFlatten(dom, List.of(second)).toString();
        assertTrue(csv.contains("\"Bob\";"), csv);
        assertTrue(csv.contains(";\"say \"\"hi\"\"\";"), csv);
    }
}
