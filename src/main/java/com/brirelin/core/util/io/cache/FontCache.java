/*
 * Provides one shared Cache instance with Font-typed put and get over string keys.
 */
package com.brirelin.core.util.io.cache;

import java.awt.Font;

/**
 * Cache for Font Objects
 */
public class FontCache extends Cache {

	private FontCache() {
	}

	static Cache _singleton;

	/**
	 * @return FontCache
	 */
	public static synchronized FontCache getInstance() {
		if (_singleton == null) {
			_singleton = new FontCache();
		}
		return (FontCache) _singleton;
	}

	public void cache(String key, Font value) {
		super.cache(key, value);
	}

	/**
	 * @param key
	 * @return Font
	 */
	public Font getCached(String key) {
		// Throws ClassCastException if a non-Font was stored through the inherited Object-typed
		// cache method.
		return (Font) super.getCached(key);
	}

}
