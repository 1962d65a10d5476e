package com.brirelin.core.ui;

import com.brirelin.core.type.Type;

/**
 * The default row header strategy: numbers the list entries 1, 2, 3, ... by their position in the
 * list.
 */
public class PrimitiveRowHeaderLabellingStrategy extends RowHeaderLabellingStrategy {

	/** width of the row header in pixels, enough for a few digits */
	private static final int WIDTH = 30;

	/**
	 * @return the one-based position of the element in the list, "" if it is not an entry of it
	 */
	public String getRowHeader(Type element) {
		int index = _model != null ? _model.indexOf(element) : -1;
		if (index == -1) {
			return "";
		}
		return String.valueOf(index + 1);
	}

	public int getWidth() {
		return WIDTH;
	}

	/**
	 * @return true, the headers are plain sequence numbers
	 */
	public boolean isPrimitive() {
		return true;
	}
}
