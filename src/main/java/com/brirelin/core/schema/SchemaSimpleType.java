/*
 * Describes a simple schema type: its facets (lengths, inclusive and exclusive bounds, digits,
 * whitespace mode, pattern, enumerated choices), tests for which primitive kind it is, and a
 * validate call that checks a string value for a SimpleType.
 */
package com.brirelin.core.schema;

import com.brirelin.core.type.SimpleType;

import java.util.Hashtable;

public interface SchemaSimpleType extends SchemaType {

  /**
   * The three codes name the XML Schema whiteSpace modes and share the short type that
   * getWhitespace returns.
   */
  public static final short WHITESPACE_PRESERVE = 0;

  public static final short WHITESPACE_REPLACE = 1;

  public static final short WHITESPACE_COLLAPSE = 2;

  public String[] getChoices();

  public int getPrimitiveDataType();

  public boolean isAttribute();

  public boolean isID();

  /**
   * Reports a rejected value by throwing the checked ValidationException rather than by returning
   * a flag.
   */
  public void validate(SimpleType t, String value) throws ValidationException;

  public long getMinLength();

  public long getMaxLength();

  public double getMinInclValue();

  public double getMaxInclValue();

  public double getMinExclValue();

  public double getMaxExclValue();

  public int getFractionDigits();

  public int getTotalDigits();

  public short getWhitespace();

  public boolean isNumber();

  public boolean isFloat();

  public boolean isBoolean();

  public boolean isDate();

  public boolean isDateTime();

  public boolean isDuration();

  public boolean isString();

  public boolean isTime();

  public boolean hasRegularExpression();

  public String getRegularExpression();

  public boolean isAnyType();

  public Hashtable getEnumerationAnnotation(String value);

  public boolean isDouble();

  public boolean isFloatingNumber();
}
