package com.brirelin.core.ui;

import com.brirelin.core.type.Type;

import java.awt.Color;

/**
 * A <code>Visualizer</code> is responsible to visualize <code>Type</code> Object in the GUI.
 */
public interface Visualizer {

 	/**
 	 * Populates the contents of the underlying model to the view.
 	 *
 	 */
 	public void populateView();
 	
	/**
	 * Populates the contents of the underlying view to the model.
	 */
	public void populateModel();
	
 	/**
 	 * Returns a context of the Visualizer.
 	 * 
 	 * @return
 	 *     context Object
 	 */
 	public Type getContext();
 	
 	/**
 	 * Sets the context for the Visualizer.
 	 * 
 	 * @param context
 	 *     context Object
 	 */
 	public void setContext(Type context);
 	
 	
 	/**
 	 * Marks this field as erroneous
 	 */
 	public void markError();
 	
 	/**
 	 * Removes the error flag from the field
 	 */
 	public void resetError();

 	
 	/**
 	 * Jumps to the field if it is visible and focusable
 	 */
 	public void jumpTo();
 	
 	/**
 	 * Called after the initialization of the Visualizer.
 	 *
 	 */
 	public void postInitialization();

 	
 	/**
 	 * @param required
 	 */
 	public void setRequired(boolean required);

 	/**
 	 * @param required
 	 */
 	public void setApplicationRequired(boolean required);
 	
 	/**
 	 * Release Visualizer
 	 */
 	public void release();
 	
 	/**
 	 * Returns the model.
 	 * 
 	 * @return the model
 	 */
 	public Type getModel();
 	
 	/**
 	 * Sets the model.
 	 * 
	 * @param model
 	 */
 	public void setModel(Type model);

 	/**
 	 * Sets the visibility of the view.
 	 * 
 	 * @param visible the visibility
 	 */
 	public void setVisible(boolean visible);
 	
 	/**
 	 * Sets the label color.
 	 * 
 	 * @param color of the label
 	 */
 	public void setLabelColor(Color color);
 	
 	/**
 	 * Sets the label text.
 	 * 
 	 * @param name text of the label
 	 */
 	public void setLabelText(String name);
 	
 	/**
 	 * Removes the label.
 	 * 
 	 * 
 	 */
 	public void removeLabel();
 	
 	/**
 	 * @param editable
 	 */
 	public void setEditable(boolean editable);
 	
 	/**
 	 * @param enabled
 	 */
 	public void setEnabled(boolean enabled);
 	
 	/**
 	 * Returns the label text.
 	 * 
 	 * @return the label text
 	 */
 	public String getLabelText();

 	/**
 	 * @param show
 	 */
 	public void showLabel(boolean show);

 	
 	/**
 	 * Returns whether the view has been released.
 	 * 
 	 * @return whether the view has been released
 	 */
 	public boolean isViewReleased();
 	
 	
 	/**
 	 * Returns renderer type, only important at list and table elements
 	 * 
 	 * @return the type of renderer
 	 */
 	public int getRendererType();

	/**
	 * @return the implementation
	 */
	public Visualizer getImplementation();
 	
 	
}
