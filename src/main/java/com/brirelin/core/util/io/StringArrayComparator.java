/*
 * Orders String[] rows by a list of column indexes. It compares one column at a time until two
 * values differ, then applies an ascending or descending direction to the result.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;

import java.util.Comparator;

public class StringArrayComparator implements Comparator {

	/**
	 * Column indexes compared in order, where a -1 entry ends the list early. If null, compare
	 * builds the list from the length of the first row it sees and keeps it for later calls.
	 */
	protected int[] _indxs;
	protected boolean _asc = true;

	public StringArrayComparator() {}

	public StringArrayComparator(int[] indxs) {
		_indxs = indxs;
	}

	public StringArrayComparator(int idx) {
		_indxs = new int[] { idx };
	}

	public StringArrayComparator(int[] indxs, boolean asc) {
		_indxs = indxs;
		_asc = asc;
	}

	public StringArrayComparator(int idx, boolean asc) {
		_indxs = new int[] { idx };
		_asc = asc;
	}

	/**
	 * Negates the result for descending order, so null rows and null cells sort last there instead
	 * of first.
	 */
	protected int appyDir(int result) {
		if (_asc)
			return result;
		else
			return result * -1;
	}

	public int compare(Object o1, Object o2) {
		if (o1 == null && o2 == null) {
			return appyDir(0);
		} else if (o1 == null) {
			return appyDir(-1);
		} else if (o2 == null) {
			return appyDir(1);
		}
		
		int res = 0;
		int pos = 0;
		if (_indxs == null) {
			_indxs = ArrayUtil.createAscIntArray(0, ((String[]) o1).length);
		}
		
		// For {2, 0}, column 2 is compared first and column 0 only when column 2 ties. The loop
		// stops at the first nonzero result, at a -1 entry, or after the last index.
		for (int aIdx = _indxs[pos]; aIdx != -1; aIdx = _indxs[pos]) {
			pos++;
			String val1 = ((String[]) o1)[aIdx];
			String val2 = ((String[]) o2)[aIdx];

			if (val1 == val2) {
				res = 0;
			} else if (val1 == null) {
				res = -1;
			} else if (val2 == null) {
				res = 1;
			} else {
				res = StringUtil.compareNatural(val1, val2);
			}

			if (res == 0 && pos < _indxs.length) {
				continue;
			} else {
				break;
			}
		}
		return appyDir(res);
	}
	
	public void setResult(int[] compareIndexes){
		_indxs = compareIndexes;
	}
}
