package com.brirelin.core.ui;

/**
 * A visualizer of a complex (composite) element, which lets the user switch on or off whether an
 * optional element is serialized.
 */
public interface ComplexVisualizer extends Visualizer {

	/**
	 * Turns the user's choice to serialize the shown element on or off.
	 *
	 * @param on true to serialize the element
	 */
	public void doUserSerialization(boolean on);
}
