package com.brirelin.core.keyRef;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.ArrayUtil;

/**
 * Utility class which wraps the ordinary context array of type objects from
 * a KeyContainer. Overrides the equals and hashcode methods in order to use the
 * wrapper as a key in a hash table
 * 
 */
public class KeyContextWrapper {
	private Type[] _context = null;

	/**
	 * The array is stored as given, so later changes to it change equality.
	 */
	public KeyContextWrapper(Type[] context) {
		_context = context;
	}

	public boolean equals(Object obj) {
		return ArrayUtil.compare(_context, ((KeyContextWrapper) obj)._context);
	}

	/**
	 * Every wrapper hashes to the same value, so hash tables group all contexts together and only
	 * equals separates them; equal arrays therefore always share a hash.
	 */
	public int hashCode() {
		return 12;
	}

	public String toString() {
		StringBuffer info = new StringBuffer();
		for (int i = 0; i < _context.length; i++) {
			String xpath = _context[i].getXPathLocation();
			int lastIOfSl = xpath.lastIndexOf("/");
			// The slice keeps the slash, so "/a/b" and "/c/d" give "/b/d".
			info.append(xpath.substring(lastIOfSl));
		}
		return info.toString();
	}

	public Type getLastContextEntry() {
		if (_context.length > 0)
			return _context[_context.length - 1];
		return null;
	}

	public Type[] getContext() {
		return _context;
	}
}
