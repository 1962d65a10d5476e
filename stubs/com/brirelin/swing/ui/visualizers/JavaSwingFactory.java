/*
 * Stand-in for the Swing front end's visualizer factory
 * (com.brirelin.swing.ui.visualizers.JavaSwingFactory), the default of the property
 * brirelin.uiFactory. The real one belongs to the Swing front end, which this library does not
 * hold. This one shows nothing: it has no visualizers and no editor, so the model runs without a
 * front end.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.util.List;
import java.util.Vector;

public class JavaSwingFactory extends TypeVisualizerFactory {

    public Visualizer getVisualizer(Type type, boolean create) {
        return null;
    }

    public Vector getAllVisualizers(Type type) {
        return new Vector();
    }

    public Vector getVisualizers(Document document) {
        return new Vector();
    }

    public List getVisualizerStructure(Visualizer visualizer, boolean includeSelf) {
        return new Vector();
    }

    public Visualizer createVisualizerFor(AbstractCompositeType type, Type context, boolean standAlone) {
        return null;
    }

    public void removeVisualizerStructure(CompositeType type, boolean includeSelf) {
    }

    public void releaseCache(Document document) {
    }

    public void populateView(Type type) {
    }

    public void populateAllVisualizerForType(Type type) {
    }

    public EditablePanel getEditor(Document document) {
        return null;
    }

    public String getRendererID() {
        return null;
    }

    public boolean isSwingFactory() {
        return true;
    }

    public boolean isHTMLFactory() {
        return false;
    }
}
