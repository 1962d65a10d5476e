/*
 * Orders rows given as String[] by one or more columns, comparing values with natural string
 * order. Columns come as indexes, or as names that setResult turns into indexes. A tie on one
 * column falls through to the next, and the descending flag flips the final sign.
 */
package com.brirelin.core.util.io;

import com.brirelin.core.util.StringUtil;

	public class NumberResultComparator implements ResultComparator
	{
	    private IResult _result;
	    private int[] _indxs;
	    private String[] _colNames;
	    private boolean _asc = true;
	
		public NumberResultComparator (int[] indxs)
		{
			_indxs = indxs;
		}
		
		public NumberResultComparator (int idx)
		{
			_indxs = new int[]{idx};
		}

		public NumberResultComparator (int[] indxs, boolean asc)
		{
			_indxs = indxs;
			_asc = asc;
		}
		
		public NumberResultComparator (int idx, boolean asc)
		{
			_indxs = new int[]{idx};
			_asc = asc;
		}

		public NumberResultComparator (String[] colNames)
		{
			_colNames = colNames;
		}

		public NumberResultComparator (String[] colNames, boolean asc)
		{
			_colNames = colNames;
			_asc = asc;
		}

		public NumberResultComparator (String colName)
		{
		    _colNames = new String[]{colName};
		}
		
		public NumberResultComparator (String colName, boolean asc)
		{
		    _colNames = new String[]{colName};
			_asc = asc;
		}
		
		private int appyDir (int res)
		{
			if (_asc)
			{
				return res;
			}
	
			// Flips the sign for descending order, so null rows then sort last instead of first.
			return res * -1;
		}
	
		public int compare (Object o1, Object o2)
		{
			if (o1 == null && o2 == null)
			{
				return appyDir(0);
			}
	
			if (o1 == null)
			{
				return appyDir(-1);
			}
	
			if (o2 == null)
			{
				return appyDir(1);
			}
	
			String[] array1 = (String[])o1;
			String[] array2 = (String[])o2;
			
			int res = 0;
			String val1; 
			String val2;
			int aIdx;
			
			int pos = 0;
			
			// A -1 index stops the scan, which happens when getColumnsForNames finds no such name.
			// If the first index is -1, every pair compares equal.
			aIdx = _indxs[pos];	
			while (aIdx != -1)
			{	
				pos++;
				val1 = array1[aIdx];
				val2 = array2[aIdx];

				// Reference equality catches two nulls; a single null value sorts before any text.
				if (val1 == val2)
				{
					res = 0;
				}
				else if (val1 == null)
				{
					res = -1;
				}
				else if (val2 == null)
				{
					res = 1;
				}
				else
				{
					res = StringUtil.compareNatural(val1, val2);
				}	

				
				// Stops at the first differing column or after the last index, e.g. indexes {2,0}
				// compare column 0 only when column 2 ties.
				if (res != 0 || pos >= _indxs.length)
				{
					break;
				}
				
				aIdx = _indxs[pos];
			}
				
			return appyDir(res);
		}
	
		/**
		 * Name-based constructors leave _indxs unset, so setResult must come before compare.
		 */
		public void setResult (IResult result)
		{
		    _result = result;
	        if (_colNames != null)
	        {
	            _indxs = _result.getColumnsForNames(_colNames);
	        }
		}
	}
