/*
 * Stand-in for the Swing front end's visualizer factory
 * (com.brirelin.swing.ui.visualizers.JavaSwingFactory), the default of the property
 * brirelin.uiFactory. The real one belongs to the Swing front end, which this library does not
 * hold. This one shows nothing: asked to create, it gives a plain visualizer with no view; it keeps
 * no visualizers and has no editor, so the model runs without a front end.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ComplexVisualizer;
import com.brirelin.core.ui.EditablePanel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

public class JavaSwingFactory extends TypeVisualizerFactory {

    public Visualizer getVisualizer(Type type, boolean create) {
        return create ? new PlainVisualizer(type, null) : null;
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
        return new PlainVisualizer(type, context);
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

    /*
     * Stand-in for a renderer's visualizer: no view, holds its model and context. The view calls do
     * nothing; doUserSerialization sets the model's serializable flag, as the user's checkbox does.
     */
    static class PlainVisualizer implements ComplexVisualizer {
        private Type _model;
        private Type _context;

        PlainVisualizer(Type model, Type context) {
            _model = model;
            _context = context;
        }

        public void doUserSerialization(boolean on) {
            _model.setSerializable(on);
        }

        public Type getModel() {
            return _model;
        }

        public void setModel(Type model) {
            _model = model;
        }

        public Type getContext() {
            return _context;
        }

        public void setContext(Type context) {
            _context = context;
        }

        public Visualizer getImplementation() {
            return this;
        }

        public void populateView() {
        }

        public void populateModel() {
        }

        public void markError() {
        }

        public void resetError() {
        }

        public void jumpTo() {
        }

        public void postInitialization() {
        }

        public void setRequired(boolean required) {
        }

        public void setApplicationRequired(boolean required) {
        }

        public void release() {
        }

        public void setVisible(boolean visible) {
        }

        public void setLabelColor(Color color) {
        }

        public void setLabelText(String name) {
        }

        public void removeLabel() {
        }

        public void setEditable(boolean editable) {
        }

        public void setEnabled(boolean enabled) {
        }

        public String getLabelText() {
            return null;
        }

        public void showLabel(boolean show) {
        }

        public boolean isViewReleased() {
            return false;
        }

        public int getRendererType() {
            return 0;
        }
    }
}
