/*
 * An IOException for failures reading resources. It also carries a severity from INFO (1) to FATAL
 * (4), which defaults to ERROR, a flag for when no data was found, and an optional cause kept in
 * its own field.
 */
package com.brirelin.core.util.io;

import java.io.IOException;

public class ResourceException extends IOException{
	
	public static final int FATAL = 4;
	public static final int ERROR = 3;
	public static final int WARNING = 2;
	public static final int INFO = 1;

	boolean _noData = false;
	int _type = ERROR;
	private Throwable _cause;
	
	public ResourceException() {
		super();
	}
	
	public ResourceException(String msg){
		super(msg);
	}
	
	public ResourceException(String msg, boolean noData){
		super(msg);
		_noData = noData;
	}	

	public ResourceException(String msg, Throwable e, int type){
		super(msg);
		_cause = e;
		_type = type;
	}

	public String toString(){
		return "Problem reading resources:"+super.toString();
	}
	
	public void setNoDataFound(boolean hasNoData){
		_noData = hasNoData;
	}
	
	public boolean hasNoData(){
		return _noData;
	}
	
	public int getType(){
		return _type;
	}
	
	/**
	 * Returns the cause given to the three-argument constructor if there is one, and the cause
	 * IOException holds otherwise.
	 */
	public Throwable getCause(){
		if (_cause != null)
			return _cause;
		else
			return super.getCause();
	}
}
