package com.brirelin.core.util.io.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A map whose values are held softly (in place of the removed sun.misc.SoftCache): a value the
 * garbage collector has cleared is gone from get, containsKey, size and the views.
 */
public class SoftCache extends AbstractMap {

	private final Map _map = new HashMap();
	private final ReferenceQueue _queue = new ReferenceQueue();

	private static class ValueRef extends SoftReference {
		final Object key;

		ValueRef(Object key, Object value, ReferenceQueue queue) {
			super(value, queue);
			this.key = key;
		}
	}

	private void purge() {
		ValueRef ref;
		while ((ref = (ValueRef) _queue.poll()) != null) {
			if (_map.get(ref.key) == ref)
				_map.remove(ref.key);
		}
	}

	private static Object value(Object ref) {
		return ref == null ? null : ((ValueRef) ref).get();
	}

	public synchronized Object get(Object key) {
		purge();
		return value(_map.get(key));
	}

	public synchronized Object put(Object key, Object value) {
		purge();
		return value(_map.put(key, new ValueRef(key, value, _queue)));
	}

	public synchronized Object remove(Object key) {
		purge();
		return value(_map.remove(key));
	}

	public synchronized boolean containsKey(Object key) {
		return get(key) != null;
	}

	public synchronized void clear() {
		_map.clear();
	}

	public synchronized int size() {
		return entrySet().size();
	}

	/** A snapshot of the entries whose values are still there. */
	public synchronized Set entrySet() {
		purge();
		Set entries = new HashSet();
		for (Iterator it = _map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Object v = value(e.getValue());
			if (v != null)
				entries.add(new SimpleImmutableEntry(e.getKey(), v));
		}
		return entries;
	}
}
