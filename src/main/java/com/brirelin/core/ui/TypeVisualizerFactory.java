package com.brirelin.core.ui;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;

import java.util.List;
import java.util.Vector;

/**
 * The bridge from the model to a front end: finds or creates the visualizers (views) of the
 * types, lists them per document, refreshes them and drops a document's views on release.
 * <p>
 * A front end (Swing, HTML) supplies the concrete factory. {@link #getInstance()} creates the one
 * whose class name BrireLinProperties.getUIFactoryClassName() gives (property brirelin.uiFactory);
 * the class needs a public no-argument constructor.
 */
public abstract class TypeVisualizerFactory {

	private static TypeVisualizerFactory _instance;

	/**
	 * Returns the factory named by the property brirelin.uiFactory, created on first use and again
	 * when the property names another class. Returns null, after logging the reason, when the
	 * class cannot be created.
	 */
	public static synchronized TypeVisualizerFactory getInstance() {
		String className = BrireLinProperties.getInstance().getUIFactoryClassName();
		if (_instance == null || !_instance.getClass().getName().equals(className)) {
			try {
				_instance = (TypeVisualizerFactory) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (Throwable t) {
				LogRegistry.getInstance().error(TypeVisualizerFactory.class,
						"Unable to instantiate the UI factory: " + className + " --> reason: " + t);
				_instance = null;
			}
		}
		return _instance;
	}

	/**
	 * Returns the main visualizer of the type, creating it if there is none yet.
	 */
	public Visualizer getVisualizer(Type type) {
		return getVisualizer(type, true);
	}

	/**
	 * Returns the main visualizer of the type.
	 *
	 * @param create whether to create it when there is none yet
	 * @return the visualizer, null if there is none and create is false
	 */
	public abstract Visualizer getVisualizer(Type type, boolean create);

	/**
	 * @return every visualizer showing the type, an empty Vector if there is none
	 */
	public abstract Vector getAllVisualizers(Type type);

	/**
	 * @return every visualizer of the document, an empty Vector if there is none
	 */
	public abstract Vector getVisualizers(Document document);

	/**
	 * @param includeSelf whether the given visualizer is part of the result
	 * @return the visualizers nested in the given one
	 */
	public abstract List getVisualizerStructure(Visualizer visualizer, boolean includeSelf);

	/**
	 * Creates the view structure of an (expanded recursive) composite in the given context.
	 */
	public abstract Visualizer createVisualizerFor(AbstractCompositeType type, Type context, boolean standAlone);

	/**
	 * Removes the views of the composite's structure.
	 *
	 * @param includeSelf whether the view of the composite itself is removed too
	 */
	public abstract void removeVisualizerStructure(CompositeType type, boolean includeSelf);

	/**
	 * Drops every visualizer kept for the document.
	 */
	public abstract void releaseCache(Document document);

	/**
	 * Shows the type's model content in its views again.
	 */
	public abstract void populateView(Type type);

	/**
	 * Shows the type's model content in all of its views again.
	 */
	public abstract void populateAllVisualizerForType(Type type);

	/**
	 * @return the panel editing the document, null if there is none
	 */
	public abstract EditablePanel getEditor(Document document);

	/**
	 * @return the ID of the renderer, used to find the plug-in "plugIn_"+ID; null for the default
	 */
	public abstract String getRendererID();

	public abstract boolean isSwingFactory();

	public abstract boolean isHTMLFactory();
}
