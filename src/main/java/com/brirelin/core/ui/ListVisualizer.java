package com.brirelin.core.ui;

/**
 * A visualizer of a list, whose view can be rebuilt from its model.
 */
public interface ListVisualizer extends Visualizer {

	/**
	 * Rebuilds the view from the list's current entries, e.g. after the list was bound again.
	 */
	public void resetView();
}
