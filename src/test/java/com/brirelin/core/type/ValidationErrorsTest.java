/*
 * Exercises the error bookkeeping of a form document. Each test builds the document through form,
 * then changes values, runs validate or adds errors to the document's ErrorController by hand. It
 * reads back what is stored through errorsOf, which filters the controller's full error list by
 * holder. Errors are checked as they appear, are replaced, merge when equal, are removed by
 * mending or by removal calls, and are sorted by ErrorTypeComparator. Listener order is recorded
 * into a shared list, and the last test captures System.out while two main methods run.
 */
package com.brirelin.core.type;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirelin.core.dom.Document;
import com.brirelin.core.error.ErrorTypeComparator;
import com.brirelin.core.error.UserError;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.schema.ValidationException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Validation through Document and the ErrorController: errors on their holders, mending, the
 * error keys and the listener chain; and the two main programs of the package.
 */
class ValidationErrorsTest {

    /**
     * Builds from form.xsd with root element order; withData false passes null instead of
     * form.xml, so the document starts with no data and validation has missing parts to report.
     */
    static Document form(boolean withData) throws Exception {
        return CompositeTypeTest.build("form.xsd", withData ? "form.xml" : null, null, "order");
    }

    /**
     * Walks every error the controller holds and keeps those whose holder is this exact Type
     * instance, so errors of children or of an equal but distinct Type are left out.
     */
    static List<com.brirelin.core.error.Error> errorsOf(Document doc, Type holder) {
        List<com.brirelin.core.error.Error> result = new ArrayList<>();
        for (Object error : doc.getController().getErrorController().getAllErrors()) {
            // Identity comparison, not equals: the holder must be the same object the test fetched
            // from the document.
            if (((com.brirelin.core.error.Error) error).getErrorHolder() == holder) {
                result.add((com.brirelin.core.error.Error) error);
            }
        }
        return result;
    }

    @Test
    void wrongValueGivesAValidationErrorThatMendingRemoves() throws Exception {
        Document doc = form(true);
        SimpleType quantity = (SimpleType) CompositeTypeTest.at(doc, "/order/item[1]/quantity");
        ErrorController errors = doc.getController().getErrorController();

        // The value 500 fails the schema's checks for quantity while 5 passes, so setting it alone
        // creates a ValidationError classified as error.
        quantity.setValue("500");
        List<com.brirelin.core.error.Error> found = errorsOf(doc, quantity);
        assertEquals(1, found.size());
        assertTrue(found.get(0) instanceof ValidationError && found.get(0).isXSDError());
        assertEquals("error", found.get(0).getClassification());
        assertTrue(quantity.hasValidationError());

        // Setting a second wrong value still leaves one error on the holder, so the earlier error
        // is dropped rather than kept beside the new one.
        quantity.setValue("501");
        assertEquals(1, errorsOf(doc, quantity).size(), "a new wrong value replaces the old error");

        // A valid value clears the holder's error; with data loaded no other error exists, so the
        // controller's whole list is then empty.
        quantity.setValue("5");
        assertFalse(quantity.hasValidationError());
        assertEquals(0, errors.getAllErrors().size());
    }

    @Test
    void missingMandatoryChoiceAndCardinalityAreReportedUntilMended() throws Exception {
        Document doc = form(false);
        Type root = doc.getRootType();
        ListType items = (ListType) root.getDirectChild("item");
        CompositeType payment = (CompositeType) root.getDirectChild("payment");

        // Without data, validate reports the missing payment choice as a mandatory error and the
        // empty item list as a cardinality error, each on its own holder.
        doc.validate();
        assertTrue(errorsOf(doc, payment).get(0).isMandatoryError());
        assertTrue(errorsOf(doc, items).get(0).isCardinalityError());

        // Adding one entry and choosing the invoice option mends both, so the next validate leaves
        // neither holder with an error.
        items.addNewChild();
        payment.setChoosenType(payment.createChoiceType("invoice"));
        doc.validate();
        assertEquals(0, errorsOf(doc, payment).size());
        assertEquals(0, errorsOf(doc, items).size());
    }

    @Test
    void removalsReachEveryErrorOfAHolder() throws Exception {
        Document doc = form(true);
        ErrorController controller = doc.getController().getErrorController();
        ListType items = (ListType) doc.getRootType().getDirectChild("item");

        // The two errors differ by their exception kind, so both are stored on items before the
        // bulk removal clears them.
        controller.addError(new ValidationError(ValidationException.createMandatoryException(items), items));
        controller.addError(new ValidationError(ValidationException.createCardinalityException(items), items));
        assertEquals(2, errorsOf(doc, items).size());
        controller.removeMandatoryAndCardinalityValidationErrors();
        assertEquals(0, errorsOf(doc, items).size());

        controller.addError(new UserError(items, "a", "first", false, false, false, "warning"));
        controller.addError(new UserError(items, "b", "second", false, false, false, "info"));
        // maintainErrors on the holder removes both user errors here, whatever their
        // classification.
        controller.maintainErrors(items);
        assertEquals(0, errorsOf(doc, items).size());

        controller.addError(new UserError(items, "a", "first", false, false, false, "warning"));
        controller.addError(new UserError(items, "b", "second", false, false, false, "info"));
        // The false argument still removes these user errors, as hasValidationErrors then reports
        // none.
        controller.removeAllErrors(false);
        assertFalse(controller.hasValidationErrors());
    }

    @Test
    void errorsAreFoundAgainByWhatIdentifiesThem() throws Exception {
        Document doc = form(true);
        ErrorController controller = doc.getController().getErrorController();
        Type name = CompositeTypeTest.at(doc, "/order/customer/name");

        ValidationError error = new ValidationError(ValidationException.createMandatoryException(name), name);
        assertTrue(error.isMandatoryError());
        // An exception built with both flags false is not a mandatory one, unlike the one from
        // createMandatoryException.
        assertFalse(new ValidationError(new ValidationException(name, false, false), name).isMandatoryError());
        // Equality and hash code depend on the holder, not the exception: an error with a null
        // exception equals one with a mandatory exception on the same holder.
        assertEquals(new ValidationError(null, name), error);
        assertEquals(new ValidationError(null, name).hashCode(), error.hashCode());
        controller.addError(error);
        // Because the new error equals the stored one, adding it leaves a single error on name.
        controller.addError(new ValidationError(ValidationException.createMandatoryException(name), name));
        assertEquals(1, errorsOf(doc, name).size(), "an equal error is not stored twice");
        controller.removeValidationError(name);
        assertEquals(0, errorsOf(doc, name).size());

        // a message shown on a type is removed by its (holder, identifier) key
        ((AbstractType) name).showMessage("check the name", "warning", false, false);
        assertTrue(errorsOf(doc, name).get(0) instanceof UserError);
        ((AbstractType) name).removeMessage();
        assertEquals(0, errorsOf(doc, name).size());
    }

    @Test
    void errorsSortByTypeThenSeverity() throws Exception {
        Document doc = form(true);
        ErrorController controller = doc.getController().getErrorController();
        Type name = CompositeTypeTest.at(doc, "/order/customer/name");
        Type status = CompositeTypeTest.at(doc, "/order/status");
        controller.addError(new UserError(name, "u", "hint", false, false, false, "hint"));
        controller.addError(new UserError(status, "u", "fatal", false, false, false, "fatal"));
        controller.addError(new ValidationError(ValidationException.createMandatoryException(name), name));

        // The comparator puts the validation error first, then the user errors by severity, so
        // fatal on status comes before hint on name even though hint was added first.
        List<?> sorted = new ArrayList<>(controller.getAllErrors(new ErrorTypeComparator()));
        assertTrue(sorted.get(0) instanceof ValidationError);
        assertEquals("fatal", ((com.brirelin.core.error.Error) sorted.get(1)).getClassification());
        assertEquals("hint", ((com.brirelin.core.error.Error) sorted.get(2)).getClassification());
    }

    @Test
    void validationListenersAreChainedAndRemoved() throws Exception {
        Document doc = form(true);
        ErrorController controller = doc.getController().getErrorController();
        List<String> heard = new ArrayList<>();
        // Each listener appends its name and whether the change is occurring, so the list shows
        // call order: true when an error is added, false when removed.
        ValidationChangeListener first = e -> heard.add("first " + e.isOccuring());
        ValidationChangeListener second = e -> heard.add("second " + e.isOccuring());
        controller.addValidationChangeListener(first);
        controller.addValidationChangeListener(second);

        Type name = CompositeTypeTest.at(doc, "/order/customer/name");
        controller.addError(new UserError(name, "x", "m", false, false, false, "info"));
        assertEquals(List.of("first true", "second true"), heard);

        // After removal only the second listener hears the removal of user error x, giving a
        // single "second false" entry.
        controller.removeValidationChangeListener(first);
        controller.removeUserError("x", name);
        assertEquals(List.of("first true", "second true", "second false"), heard);
    }

    @Test
    void mainProgramsRunAndPrint() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The buffer's PrintStream flushes on each write; the finally block restores System.out
        // even if a main method throws.
        System.setOut(new PrintStream(buffer, true));
        try {
            TypeMatcher.main(new String[0]);
            TypeClassificationTest.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString();
        // Both main methods must have run for these markers to appear, and the line count shows
        // they printed more than a few lines.
        assertTrue(printed.contains("found:annacarldorn"), printed);
        assertTrue(printed.contains("ComplexGroupList isList:true"), printed);
        Collection<String> lines = List.of(printed.split("\n"));
        assertTrue(lines.size() > 20, printed);
    }
}
