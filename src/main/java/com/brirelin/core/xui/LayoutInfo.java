package com.brirelin.core.xui;

/**
 * Interface is implemented by all concrete layout implementations.
 * @see FormLayoutInfo
 */
public interface LayoutInfo {

	/**
	 * Releases the instance and prepares for garbage collection.
	 */
	void release();
	
}
