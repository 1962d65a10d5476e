package com.brirelin.core.ui;

import javax.swing.JComponent;

/**
 * The <code>SimpleTypeVisualizer</code> is a Visualizer for a simple UI Component like a JTextField on one hand and a
 * non container UI Component like the JTable for List Type Object on the other hand. Opposed to the <code>Visualizer</code> 
 * interface it provides additional methods to access the UI specific components like the Label and the Editor separately. 
 */
public interface SimpleTypeVisualizer {

    /**
     * @return the label text
     */
    public String getText();


	/**
	 * @return the EditorField JComponent
	 */
	public JComponent getEditorField();


	/**
	 * @return the Editor JComponent
	 */
	public JComponent getEditorComponent();
}
