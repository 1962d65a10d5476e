/*
 * Runs the library end to end on the order files in a folder: builds a Document from XSD, XML and
 * XUI, then reads values and labels, evaluates a formula, changes values, validates, undoes and
 * saves. Each step prints its result, so the output traces how the document reacts.
 */
import java.io.File;
import java.util.Iterator;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.error.AbstractError;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.SimpleType;

/**
 * What a caller of the library does: build a Document from the XSD, XML and XUI beside this file, read values and
 * styled labels, evaluate a formula, change a value so that a rule fires, validate, undo and save.
 * Run: java -cp CLASSPATH example/Example.java [folder]
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // With no argument the folder is "example", relative to the working directory.
        File dir = new File(args.length > 0 ? args[0] : "example");
        // Each file is passed as a URL built with toURI().toURL().
        Document doc = DOMBuilder.getInstance().build(null, new File(dir, "order.xsd").toURI().toURL(),
                new File(dir, "order.xml").toURI().toURL(), new File(dir, "order.xui").toURI().toURL(), "order");

        // Paths carry the f: prefix, and the casts to SimpleType hold only for leaf elements.
        SimpleType name = (SimpleType) doc.getType("/f:order/f:customer/f:name");
        SimpleType status = (SimpleType) doc.getType("/f:order/f:status");
        SimpleType invoice = (SimpleType) doc.getType("/f:order/f:payment/f:invoice");
        System.out.println(name.getStyle().getLabelText() + ": " + name.getValue());
        System.out.println(status.getStyle().getLabelText() + ": " + status.getValue());
        System.out.println("email visible: " + doc.getType("/f:order/f:customer/f:email").getStyle().isVisible());

        // Paths in the formula are relative to the root type, so item[1] is the first order item.
        FormulaExpression total = new FormulaExpression(doc.getRootType(),
                "node('item[1]/quantity') * node('item[1]/price') + node('item[2]/quantity') * node('item[2]/price')");
        System.out.println("total: " + total.evaluate());

        // The invoice is printed next to show whatever effect the status change had on it.
        status.setValue("closed");
        System.out.println("after closing, invoice: " + invoice.getValue());

        ((SimpleType) doc.getType("/f:order/f:item[1]/f:quantity")).setValue("500");
        doc.validate();
        for (Iterator it = doc.getController().getErrorController().getAllErrors().iterator(); it.hasNext();) {
            AbstractError error = (AbstractError) it.next();
            System.out.println("error: " + error.getErrorHolder().getXPathLocation() + ": " + error.getMessage());
        }

        // The printout shows whether undo restored the quantity set before validation.
        doc.getUndoManager().undo();
        System.out.println("after undo, quantity: " + ((SimpleType) doc.getType("/f:order/f:item[1]/f:quantity")).getValue());

        // The temp file is left in place after the run.
        File saved = File.createTempFile("order", ".xml");
        doc.saveAs(saved);
        System.out.println("saved to " + saved + " (" + saved.length() + " bytes), dirty: " + doc.hasChanged());
    }
}
