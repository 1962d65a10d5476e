/*
 * Converts between an object and its string form, in both directions.
 */
package com.brirelin.core.util;

public interface ObjectConverter 
{

  public abstract String convert(Object value);

  public abstract Object convert(String value);
}
