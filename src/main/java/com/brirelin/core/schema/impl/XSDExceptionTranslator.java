package com.brirelin.core.schema.impl;

import com.brirelin.core.type.Type;

public class XSDExceptionTranslator
{
	static final String PATTERN = "pattern";
	
	/**
	 * 
	 * @param source
	 * @param ex
	 * @return the localized message of the exception
	 */
	public static String getMessage(Type source, Exception ex)
	{
		// The message comes from the exception alone, and is null when it has none.
		return ex.getLocalizedMessage();
	}
}
