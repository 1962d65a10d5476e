/*
 * Lets the columns be given by name instead of index. The names become indexes only when setResult
 * receives an IResult.
 */
package com.brirelin.core.util.io;

public class StringArrayResultComparator extends StringArrayComparator implements ResultComparator{
	
	private IResult _result;
	private String[] _colNames;

	public StringArrayResultComparator(int[] indxs) {
		super(indxs);
	}

	public StringArrayResultComparator(int idx) {
		super(idx);
	}

	public StringArrayResultComparator(int[] indxs, boolean asc) {
		super(indxs, asc);
	}

	public StringArrayResultComparator(int idx, boolean asc) {
		super(idx, asc);
	}

	public StringArrayResultComparator(String[] colNames) {
		_colNames = colNames;
	}
	
	public StringArrayResultComparator(String[] colNames, boolean asc) {
		_colNames = colNames;
		_asc = asc;
	}

	public StringArrayResultComparator(String colName) {
		_colNames = new String[]{colName};
	}
	
	public StringArrayResultComparator(String colName, boolean asc) {
		_colNames = new String[]{colName};
		_asc = asc;
	}
	
	/**
	 * Without names, the constructor's indexes stay in place. With names, they are replaced by
	 * what getColumnsForNames returns, and before that call compare falls back as it does for null
	 * indexes.
	 */
	public void setResult(IResult result){
		_result = result;
		if (_colNames != null){
			setResult(_result.getColumnsForNames(_colNames));			
		}
	}
}
