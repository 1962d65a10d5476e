/*
 * Stores byte arrays compressed with ZIPCompressor inside a wrapper and runs them through
 * ZIPDeCompressor on each read, so callers get the uncompressed bytes while the cache holds the
 * compressed form.
 */
package com.brirelin.core.util.io.cache;

import com.brirelin.core.util.io.ZIPCompressor;
import com.brirelin.core.util.io.ZIPDeCompressor;

import java.io.IOException;

public class ZippedCache extends Cache {
	class ByteArrayCacheWrapper {
		byte[] _value;
		String _key;

		public ByteArrayCacheWrapper(String key, byte[] value)
				throws IOException {
			zipValue(value);
			_key = key;
		}

		public byte[] getValue() {
			return _value;
		}

		public byte[] getUnzippedValue() throws IOException {
			if (_value != null) {
				return ZIPDeCompressor.unzip(_value);
			}
			return null;
		}

		public void setValue(byte[] value) {
			_value = value;
		}

		public void zipValue(byte[] value) throws IOException {
			// A null value leaves _value null, so the entry exists for hasCachedObject but
			// getCached returns null.
			if (value != null) {
				setValue(ZIPCompressor.zip(value));
			}
		}
	}

	static Cache _singleton;

	/**
	 * @return ZippedCache
	 */
	public static synchronized ZippedCache getInstance() {
		if (_singleton == null) {
			_singleton = new ZippedCache();
		}
		return (ZippedCache) _singleton;
	}

	/**
	 * Cache a byte[]
	 * 
	 * @param key
	 * @param value
	 */
	public void cache(String key, byte[] value) {
		try {
			// If compression throws, the constructor fails before put, so nothing is stored and
			// any previous entry for the key remains.
			super.cache(key, new ByteArrayCacheWrapper(key, value));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param key
	 * @return byte[] for key or null if no byte[] is contained for key in the
	 *         cache.
	 */
	public byte[] getCached(String key) {
		try {
			ByteArrayCacheWrapper wrapper = (ByteArrayCacheWrapper) super.getCached(key);
			if (wrapper == null) {
				return null;
			}
			// A decompression failure is printed and also yields null, the same as a missing key.
			return wrapper.getUnzippedValue();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean hasCachedObject(String key) {
		return super.hasCached(key);
	}
}
