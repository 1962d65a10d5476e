/*
 * Converts Java values into JDBC parameter bindings, builds SQL text for inserts, updates, deletes
 * and integer range filters, and reads catalog, schema, key and index information through
 * DatabaseMetaData. addValueToSQLStatement is the central binding path: it picks a
 * PreparedStatement setter from a java.sql.Types code and uses the parseAs helpers and setDate,
 * setTime, setTimestamp, setBinaryStream and setCharacterStream to coerce the value.
 * addGenericToSQLPreparedStatement first derives that code from each value's class through the
 * class-to-type table. The statement builders return text with '?' placeholders, which callers
 * then bind in order starting at position 1, or text with values inlined as quoted literals. The
 * only shared state is that type table, built on first lookup and reused afterwards. Further
 * helpers split SQL scripts into commands, substitute ${NAME} variables from a result row, derive
 * new ids, and close JDBC resources by logging failures instead of throwing them.
 */
package com.brirelin.core.util.sql;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.VectorHelper;
import com.brirelin.core.util.io.IResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.nfunk.jep.type.NULL;

/**
 * Multi purpose SQL helper.
 */
public class SQLHelper {
	/**
	 * Maps a Java class to a java.sql.Types code; it stays null until the first call to
	 * getIntDataTypes fills it, and the same table serves every later lookup. Keys are matched by
	 * exact class, so an unlisted subclass such as java.sql.Time finds no entry.
	 */
	private static Hashtable intTypeMapping = null;
	

	/**
	 * Sentinel value: addGenericToSQLPreparedStatement leaves the parameter of any element equal
	 * to this string unbound but still counts its position, so the numbering of the values after
	 * it does not shift.
	 */
	public static final String BIND_VAR_SKIP_MARKER = "skipMarker";

	/**
	 * Binds one value to a 1-based parameter position, choosing the setter from the type code and
	 * letting the parseAs helpers coerce text and other types. With INTEGER and the value "42",
	 * parseAsInt calls Integer.parseInt and setInt receives 42. Coercion failures such as
	 * NumberFormatException or IllegalArgumentException propagate unchecked; only the driver's
	 * SQLException is declared.
	 */
	public static void addValueToSQLStatement(int dataType, PreparedStatement statement, int position, Object value) throws SQLException {
		// an unknown data type (0) is treated as VARCHAR
		if(dataType == 0)
			dataType = Types.VARCHAR;

			try {
				// Null, a toString that returns null, and empty text all become SQL NULL of the
				// resolved type, so an empty String is never bound as empty text; with an incoming
				// type of 0 this is setNull(position, VARCHAR).
				if (isNull(value)) {
					statement.setNull(position, dataType);
				} else {
					// Text form computed once for the branches that parse from text: the
					// BigDecimal constructors and the date, time and timestamp helpers.
					String sVal = value.toString();
					switch (dataType) {
						case java.sql.Types.BIT:
							// parseAsByte converts only String and Byte inputs; every other object
							// type reaches setByte as 0.
							statement.setByte(position, parseAsByte(value));
							break;
						case java.sql.Types.TINYINT:
							// TINYINT, SMALLINT and INTEGER all bind through setInt, so a Double
							// 3.9 is truncated by parseAsInt and bound as 3.
							statement.setInt(position, parseAsInt(value));
							break;
						case java.sql.Types.SMALLINT:
							statement.setInt(position, parseAsInt(value));
							break;
						case java.sql.Types.INTEGER:
							statement.setInt(position, parseAsInt(value));
							break;
						case java.sql.Types.BIGINT:
							// parseAsLong keeps the full 64-bit range that setInt would cut off; a
							// Double or Float is truncated toward zero first.
							statement.setLong(position, parseAsLong(value));
							break;
						case java.sql.Types.FLOAT:
							// JDBC's FLOAT is a double precision type
							statement.setDouble(position, parseAsDouble(value));
							break;
						case java.sql.Types.REAL:
							statement.setDouble(position, parseAsDouble(value));
							break;
						case java.sql.Types.DOUBLE:
							statement.setDouble(position, parseAsDouble(value));
							break;
						case java.sql.Types.NUMERIC:
							// BigDecimal is built from the text form, so a value written "0.10"
							// keeps its scale exactly; text that is not a plain decimal number,
							// such as "1,5", throws NumberFormatException.
							statement.setBigDecimal(position, new java.math.BigDecimal(sVal));
							break;
						case java.sql.Types.DECIMAL:
							statement.setBigDecimal(position, new java.math.BigDecimal(sVal));
							break;
						case java.sql.Types.CHAR:
							statement.setString(position,  value.toString());
							break;
						case java.sql.Types.VARCHAR:
							statement.setString(position,  value.toString());
							break;
						case java.sql.Types.LONGVARCHAR:
							statement.setString(position,  value.toString());
							break;
						case java.sql.Types.DATE:
							// Each temporal helper accepts JDBC escape text, a matching SQL
							// object, any java.util.Date, or plain text for valueOf, trying those
							// forms in that order.
							setDate(statement, position, value, sVal);
							break;
						case java.sql.Types.TIME:
							setTime(statement, position, value, sVal);
							break;
						case java.sql.Types.TIMESTAMP:
							setTimestamp(statement, position, value, sVal);
							break;
						//bytestreams
						case java.sql.Types.BINARY:
							// BINARY and BLOB are sent as a stream with a length computed by
							// setBinaryStream, whereas VARBINARY and LONGVARBINARY pass the whole
							// array in one setBytes call.
							setBinaryStream(statement, position, value);
							break;
						case java.sql.Types.VARBINARY:
							statement.setBytes(position,  parseAsByteArray(value));
							break;
						case java.sql.Types.LONGVARBINARY:
							statement.setBytes(position,  parseAsByteArray(value));
							break;
						case java.sql.Types.BLOB:
							setBinaryStream(statement, position, value);
							break;
						case java.sql.Types.CLOB:
							// parseAsInputStream first turns the value into bytes, and
							// setCharacterStream then wraps that stream in an InputStreamReader
							// using the platform default charset.
							setCharacterStream(statement, position, parseAsInputStream(value));
							break;
						case java.sql.Types.BOOLEAN:
							statement.setBoolean(position,  parseAsBoolean(value));
							break;
						case java.sql.Types.JAVA_OBJECT:
							// JAVA_OBJECT and OTHER hand the object to the driver unchanged,
							// leaving any conversion to setObject.
							statement.setObject(position, value);
							break;
						case java.sql.Types.OTHER:
							statement.setObject(position, value);
							break;
						case java.sql.Types.NULL:
							// For the NULL type the value itself is read as the type code passed
							// to setNull, so the value "12" binds NULL with type code 12.
							statement.setNull(position, parseAsInt(value));
							break;

						default:
							// Any type code not listed falls back to binding the value's text.
							statement.setString(position,  value.toString());
					}
				}

			} catch (SQLException e) {
				throw e;
			}

	}

    /**
     * Empty text counts as null here: null, a toString returning null and "" all give true, while
     * a single space gives false.
     */
    public static boolean isNull(Object value) {
        return value == null || value.toString() == null || value.toString().length() == 0;
    }

    /**
     * Text starting with "{d " loses its first three characters and its last character, and the
     * rest goes to java.sql.Date.valueOf. A java.sql.Date is bound as is and any other
     * java.util.Date is converted through its millisecond time. Anything else must be yyyy-mm-dd
     * text, otherwise valueOf throws IllegalArgumentException. The prefix test runs first and
     * applies to every value, because sVal is the toString of whatever object was passed.
     */
    public static void setDate(PreparedStatement statement, int position, Object value, String sVal) throws SQLException {
        if (sVal.startsWith("{d ")) {
            statement.setDate(position, java.sql.Date.valueOf(sVal.substring(3, sVal.length() - 1)));
        } else if (value instanceof java.sql.Date) {
            statement.setDate(position, (java.sql.Date) value);
        } else if (value instanceof java.util.Date) {
            statement.setDate(position, new java.sql.Date(((java.util.Date) value).getTime()));
        } else {
            statement.setDate(position, java.sql.Date.valueOf(sVal));
        }
    }

    /**
     * Same order as setDate with the "{t " prefix and hh:mm:ss text for Time.valueOf; a
     * java.util.Date that is not a Time keeps its full millisecond value inside the new Time
     * object.
     */
    public static void setTime(PreparedStatement statement, int position, Object value, String sVal) throws SQLException {
        if (sVal.startsWith("{t ")) {
            statement.setTime(position, java.sql.Time.valueOf(sVal.substring(3, sVal.length() - 1)));
        } else if (value instanceof java.sql.Time) {
            statement.setTime(position, (java.sql.Time) value);
        } else if (value instanceof java.util.Date) {
            statement.setTime(position, new java.sql.Time(((java.util.Date) value).getTime()));
        } else {
            statement.setTime(position, java.sql.Time.valueOf(sVal));
        }
    }

    /**
     * The escape prefix "{ts " is four characters, hence substring(4, ...). java.sql.Date is
     * tested before java.util.Date because it is a subclass; both convert through getTime. Plain
     * text must have the yyyy-mm-dd hh:mm:ss form with optional fractional seconds, so date-only
     * text makes Timestamp.valueOf throw IllegalArgumentException.
     */
    public static void setTimestamp(PreparedStatement statement, int position, Object value, String sVal) throws SQLException {
        if (sVal.startsWith("{ts ")) {
            statement.setTimestamp(position, java.sql.Timestamp.valueOf(sVal.substring(4, sVal.length() - 1)));
        } else if (value instanceof java.sql.Timestamp) {
            statement.setTimestamp(position, (java.sql.Timestamp) value);
        } else if (value instanceof java.sql.Date) {
            statement.setTimestamp(position, new java.sql.Timestamp(((java.sql.Date) value).getTime()));
        } else if (value instanceof java.util.Date) {
            statement.setTimestamp(position, new java.sql.Timestamp(((java.util.Date) value).getTime()));
        } else {
            statement.setTimestamp(position, java.sql.Timestamp.valueOf(sVal));
        }
    }

    /**
     * Derives a stream and a length for setBinaryStream(int, InputStream, int). Byte arrays,
     * Strings and other non-null objects are wrapped in a ByteArrayInputStream with their exact
     * byte count, the latter two encoded by getBytes in the platform default charset. A general
     * InputStream has no known length, so Integer.MAX_VALUE is passed. A null value passes a null
     * stream.
     */
    public static void setBinaryStream(PreparedStatement statement, int position, Object value) throws SQLException {
        InputStream is = null;
        int isSize = Integer.MAX_VALUE;

        if (value instanceof byte[]) {
            isSize = ((byte[]) value).length;
            is = new ByteArrayInputStream((byte[]) value);
        } else if (value instanceof ByteArrayInputStream) {
            is = (ByteArrayInputStream) value;
            // available() counts only the bytes not yet read, so a partly consumed stream sends
            // just its remainder.
            isSize = ((ByteArrayInputStream) value).available();
        } else if (value instanceof InputStream) {
            is = (InputStream) value;
        } else if (value instanceof String) {
            byte[] isBytes = ((String) value).getBytes();
            isSize = isBytes.length;
            is = new ByteArrayInputStream(isBytes);
        } else if (value != null) {
            byte[] isBytes = String.valueOf(value).getBytes();
            isSize = isBytes.length;
            is = new ByteArrayInputStream(isBytes);
        }

        statement.setBinaryStream(position, is, isSize);
    }

    /**
     * Byte arrays are decoded with the platform default charset and, like Strings and other
     * objects, get their character count as length. A ByteArrayInputStream is wrapped in a reader
     * and reports available(), the number of unread bytes. Readers and other streams get
     * Integer.MAX_VALUE. A null value reaches the last branch and throws NullPointerException.
     */
    public static void setCharacterStream(PreparedStatement statement, int position, Object value) throws SQLException {
        Reader reader = null;
        int size = Integer.MAX_VALUE;

        if (value instanceof byte[]) {
            String sVal = new String((byte[]) value);
            size = sVal.length();
            reader = new StringReader(sVal);
        } else if (value instanceof String) {
            size = ((String) value).length();
            reader = new StringReader((String) value);
        } else if (value instanceof Reader) {
            reader = (Reader) value;
        } else if (value instanceof ByteArrayInputStream) {
            reader = new InputStreamReader((ByteArrayInputStream) value);
            size = ((ByteArrayInputStream) value).available();
        } else if (value instanceof InputStream) {
            reader = new InputStreamReader((InputStream) value);
        } else {
            String sVal = value.toString();
            size = sVal.length();
            reader = new StringReader(sVal);
        }

        statement.setCharacterStream(position, reader, size);
    }

    /**
     * Depending on the type of the input object, tries to make sense of the value and returns it as a Reader
     *
     * @param value
     * @return
     */
    public static Reader parseAsStringReader(Object value) {
        // Byte arrays are decoded with the platform default charset, Readers pass through
        // unchanged, and InputStreams are wrapped without reading them. A null value reaches the
        // last branch and throws NullPointerException.
        if (value instanceof byte[]) {
            return new StringReader(new String((byte[]) value));
        } else if (value instanceof String) {
            return new StringReader((String) value);
        } else if (value instanceof Reader) {
            return (Reader) value;
        } else if (value instanceof InputStream) {
            return new InputStreamReader((InputStream) value);
        } else {
            return new StringReader(value.toString());
        }
    }

    /**
     * Depending on the type of the input object, tries to make sense of the value and returns it as a double
     *
     * @param value
     * @return
     */
    public static double parseAsDouble(Object value) {
        // Double.parseDouble ignores surrounding spaces, so " 2.5 " gives 2.5, while "abc" throws
        // NumberFormatException. Any Number uses doubleValue; other objects and null give 0.
        if (value instanceof String) {
            return Double.parseDouble((String) value);
        } else if (value instanceof Double) {
            return ((Double) value).doubleValue();
        } else if (value instanceof Integer) {
            return ((Integer) value).doubleValue();
        } else if (value instanceof Float) {
            return ((Float) value).doubleValue();
        } else if (value instanceof Long) {
            return ((Long) value).doubleValue();
        } else if (value instanceof Number) {
            return ((Number) value).doubleValue();
        } else {
            return 0D;
        }
    }

    /**
     * Depending on the type of the input object, tries to make sense of the value and returns it as an InputStream
     *
     * @param value
     * @return
     */
    public static InputStream parseAsInputStream(Object value) {
        // An InputStream argument is returned itself, so reading the result consumes the caller's
        // stream. Strings and other objects are encoded from their text in the platform default
        // charset, SQLCLOB content comes from its getBytes, and null maps to null.
        if (value instanceof byte[]) {
            return new ByteArrayInputStream((byte[]) value);
        } else if (value instanceof InputStream) {
            return (InputStream) value;
        } else if (value instanceof String) {
            return new ByteArrayInputStream(((String) value).getBytes());
        } else if (value instanceof SQLCLOB) {
            return new ByteArrayInputStream(((SQLCLOB) value).getBytes());
        } else if (value != null) {
            return new ByteArrayInputStream(String.valueOf(value).getBytes());
        } else {
            return null;
        }
    }

    /**
     * Depending on the type of the input object, tries to make sense of the value and returns it as an integer
     *
     * @param value
     * @return
     */
    public static int parseAsInt(Object value) {
        // Integer.parseInt accepts no decimal point, so "3.0" throws NumberFormatException while
        // the Double 3.9 truncates to 3. A Long beyond the int range keeps only its low 32 bits:
        // 4294967297L becomes 1. Non-numeric objects and null give 0.
        if (value instanceof String) {
            return Integer.parseInt((String) value);
        } else if (value instanceof Double) {
            return ((Double) value).intValue();
        } else if (value instanceof Integer) {
            return ((Integer) value).intValue();
        } else if (value instanceof Float) {
            return ((Float) value).intValue();
        } else if (value instanceof Long) {
            return ((Long) value).intValue();
        } else if (value instanceof Number) {
            return ((Number) value).intValue();
        } else {
            return 0;
        }
    }

    /**
     * Depending on the type of the input object, tries to make sense of the value and returns it as a float
     *
     * @param value
     * @return
     */
    public static float parseAsFloat(Object value) {
        // Only String, Double, Integer, Float and Long are converted; other Number types such as
        // BigDecimal or Short, and null, give 0. A Double beyond the float range becomes infinity.
        if (value instanceof String) {
            return Float.parseFloat((String) value);
        } else if (value instanceof Double) {
            return ((Double) value).floatValue();
        } else if (value instanceof Integer) {
            return ((Integer) value).floatValue();
        } else if (value instanceof Float) {
            return ((Float) value).floatValue();
        } else if (value instanceof Long) {
            return ((Long) value).floatValue();
        } else {
            return 0;
        }
    }

    /**
     * Depending on the type of the input object, tries to make sense of the value and returns it as a byte array
     *
     * @param value
     * @return
     */
    public static byte[] parseAsByteArray(Object value) {
        // Null comes back as null and an existing array comes back as the same reference. Every
        // other object is encoded from its toString in the platform default charset, so the
        // Integer 7 becomes the single byte of the character '7'.
        if (value == null) {
            return (byte[]) value;
        } else if (value instanceof byte[]) {
            return (byte[]) value;
        } else if (value instanceof String) {
            return value.toString().getBytes();
        } else {
            return value.toString().getBytes();
        }
    }

    /**
     * Depending on the type of the input object, tries to make sense of the value and returns it as a long
     *
     * @param value
     * @return
     */
    public static long parseAsLong(Object value) {
        // Double and Float truncate toward zero, so -2.7 becomes -2. Long.parseLong rejects
        // decimals and surrounding spaces with NumberFormatException. Other objects and null give
        // 0.
        if (value instanceof String) {
            return Long.parseLong((String) value);
        } else if (value instanceof Double) {
            return ((Double) value).longValue();
        } else if (value instanceof Integer) {
            return ((Integer) value).longValue();
        } else if (value instanceof Float) {
            return ((Float) value).longValue();
        } else if (value instanceof Long) {
            return ((Long) value).longValue();
        } else if (value instanceof Number) {
            return ((Number) value).longValue();
        } else {
            return 0;
        }
    }

    /**
     * Depending on the type of the input object, tries to make sense of the value and returns it as a byte
     *
     * @param value
     * @return
     */
    public static byte parseAsByte(Object value) {
        // Byte.parseByte only accepts -128 to 127, so "200" throws NumberFormatException. Every
        // input other than a String or a Byte, the Integer 1 and Boolean true included, gives 0.
        if (value instanceof String) {
            return Byte.parseByte((String) value);
        } else if (value instanceof Byte) {
            return ((Byte) value).byteValue();
        } else {
            return 0;
        }
    }

    /**
     * Depending on the type of the input object, tries to make sense of the value and returns it as a boolean
     *
     * @param value
     * @return
     */
    public static boolean parseAsBoolean(Object value) {
        // For a String the result is true for "1" and for "true" in any letter case, since
        // Boolean.valueOf ignores case; "yes" and "0" give false. A Byte or other Number is true
        // when its int value is nonzero, so 0.5 truncates to 0 and gives false. Null and unlisted
        // types give false.
        boolean isTrue = false;

        if (value instanceof String) {
            if ("true".equalsIgnoreCase(value.toString())) {
                isTrue = true;
            }
            
            if ("1".equals(value)) {
                isTrue = true;
            } else {
                isTrue = Boolean.valueOf((String) value).booleanValue();
            } 

        } else if (value instanceof Byte) {
            isTrue = ((Byte) value).byteValue() != 0;
        } else if (value instanceof Boolean) {
            isTrue = ((Boolean) value).booleanValue();
        } else if (value instanceof Number) {
            isTrue = ((Number) value).intValue() != 0;
        }
        
        return isTrue;
    }

    /**
     * Depending on the type of the input object, tries to make sense of the value and returns it as a date
     *
     * @param value
     * @return
     */
    public static java.util.Date parseAsDate(Object value) throws ParseException {
        // A Long is read as milliseconds since the epoch and wrapped as a java.sql.Date. Strings
        // are parsed by the shared isoDateFormat and any ParseException is passed on. Null and any
        // other object yield the current time instead of failing.
        if (value instanceof Long) {
            return new java.sql.Date(((Long) value).longValue());
        } else if (value instanceof java.util.Date) {
            return (java.util.Date) value;
        } else if (value instanceof String) {
            return BrireLinDateTools.isoDateFormat.parse((String) value);
        } else {
            return new java.util.Date();
        }
    }

    /**
     * Depending on the type of the input object, tries to make sense of the value and returns it as a date
     *
     * @param value
     * @return
     */
    public static java.util.Date parseAsTime(Object value) throws ParseException {
        // Strings must match HH:mm:ss; the date part stays at the formatter's default, the start
        // of the epoch in the default time zone. A fresh SimpleDateFormat is built on each call.
        if (value instanceof Long) {
            return new java.sql.Date(((Long) value).longValue());
        } else if (value instanceof java.util.Date) {
            return (java.util.Date) value;
        } else if (value instanceof String) {
            return new java.text.SimpleDateFormat("HH:mm:ss").parse((String) value);
        } else {
            return new java.util.Date();
        }
    }

    /**
     * Depending on the type of the input object, tries to make sense of the value and returns it as a date
     *
     * @param value
     * @return
     */
    public static java.util.Date parseAsTimeStamp(Object value) throws ParseException {
        // Works like parseAsDate, except that an empty String yields the current time instead of
        // being parsed, and non-empty text goes through isoDateTimeFormat.
        if (value instanceof Long) {
            return new java.sql.Date(((Long) value).longValue());
        } else if (value instanceof java.util.Date) {
            return (java.util.Date) value;
        } else if (value instanceof String) {
            if (value != null && ((String) value).length() != 0) {
                return BrireLinDateTools.isoDateTimeFormat.parse((String) value);
            } else {
                return new java.util.Date();
            }
        } else {
            return new java.util.Date();
        }
    }

    /**
     * Converts the date to a usable string value for sql
     *
     * @param d
     * @return
     */
    public static String toSQLDdate(java.util.Date d) {
        // Produces JDBC date escape text of the form {d 'yyyy-mm-dd'} from java.sql.Date.toString,
        // which takes the day in the default time zone. A null argument throws
        // NullPointerException at getTime.
        java.sql.Date sqlDate = d instanceof java.sql.Date ? (java.sql.Date) d : new java.sql.Date(d.getTime());

        return "{d '" + sqlDate + "'}";
    }

    /**
     * Converts the date to a usable string value for sql
     *
     * @param d
     * @return
     */
    public static String toSQLTime(java.util.Date d) {
        // Produces {t 'hh:mm:ss'}; Time.toString drops both the date part and the milliseconds.
        java.sql.Time sqlTime = d instanceof java.sql.Time ? (java.sql.Time) d : new java.sql.Time(d.getTime());

        return "{t '" + sqlTime + "'}";
    }

    /**
     * Converts the date to a usable string value for sql
     *
     * @param d
     * @return
     */
    public static String toSQLTimestamp(java.util.Date d) {
        // Produces {ts 'yyyy-mm-dd hh:mm:ss.f'}, with fractional seconds as Timestamp.toString
        // prints them, so the milliseconds of a java.util.Date are kept. addSQLFieldValue uses
        // this for every Date value.
        java.sql.Timestamp sqlTimestamp = d instanceof java.sql.Timestamp ? (java.sql.Timestamp) d : new java.sql.Timestamp(d.getTime());

        return "{ts '" + sqlTimestamp + "'}";
    }

    /**
     * addSQLFieldValueSQLTyped writes values of these types without quotes; BIT and BOOLEAN are
     * not counted as numeric.
     */
    public static boolean isNumeric(int dataType) {
        switch (dataType) {
            case java.sql.Types.DECIMAL:
            case java.sql.Types.NUMERIC:
            case java.sql.Types.INTEGER:
            case java.sql.Types.DOUBLE:
            case java.sql.Types.BIGINT:
            case java.sql.Types.SMALLINT:
            case java.sql.Types.FLOAT:
            case java.sql.Types.REAL:
            case java.sql.Types.TINYINT:
                return true;
            default:
                return false;
        }
    }

    /**
     * JAVA_OBJECT counts as binary here, while CLOB does not.
     */
    public static boolean isBinary(int sqlType) {
        switch (sqlType) {
            // bytestreams
        case java.sql.Types.BINARY:
        case java.sql.Types.VARBINARY:
        case java.sql.Types.LONGVARBINARY:
        case java.sql.Types.JAVA_OBJECT:
        case java.sql.Types.BLOB:
            return true;
        }
        return false;
    }

    /**
     * Only the three character types count; CLOB is not included.
     */
    public static boolean isText(int dataType) {
        switch (dataType) {
            case java.sql.Types.CHAR:
            case java.sql.Types.VARCHAR:
            case java.sql.Types.LONGVARCHAR:
                return true;
            default:
                return false;
        }
    }

    public static boolean isDateTime(int dataType) {
        switch (dataType) {
            case java.sql.Types.DATE:
            case java.sql.Types.TIME:
            case java.sql.Types.TIMESTAMP:
                return true;
            default:
                return false;
        }
    }

    public static boolean isTime(int dataType) {
        return dataType == java.sql.Types.TIME;
    }
    
    public static boolean isDate(int dataType) {
    	return dataType == java.sql.Types.DATE;
    }

    /**
     * Joins names with commas and no spaces or quoting: {"A","B","C"} gives "A,B,C", and an empty
     * array gives "".
     */
    public static String getColumnNamesSQLFormatted(String[] columnNames) {
        StringBuffer sql = new StringBuffer();
        for (int i = 0; i < columnNames.length; i++) {
            sql.append(columnNames[i]);
            if (i != columnNames.length - 1) {
                sql.append(",");
            }
        }
        return sql.toString();

    }

    /**
     * Only the count of names matters: three names give "?, ?, ?", one placeholder per column for
     * a prepared insert.
     */
    public static String getAdditionalParams(String[] columnNames) {
        StringBuffer sql = new StringBuffer();
        for (int i = 0; i < columnNames.length; i++) {
            sql.append("?");
            if (i != columnNames.length - 1) {
                sql.append(", ");
            }
        }
        return sql.toString();
    }

    /**
     * fields alternates name and value, so its length must be even; an odd length makes fields[i +
     * 1] throw ArrayIndexOutOfBoundsException. With {"A", 1, "B", "x"}, cond "=" and sep " and ",
     * the loop writes " A = 1", the separator, then " B = 'x'", giving " A = 1 and  B = 'x'".
     * Values are inlined as literals through addSQLFieldValue.
     */
    public static String getSQLFieldBlocks(Object[] fields, String cond, String sep) {
        StringBuffer updateSQL = new StringBuffer();

        for (int i = 0; i < fields.length; i += 2) {
            updateSQL.append(" ");
            updateSQL.append(fields[i]);
            updateSQL.append(" ");
            updateSQL.append(cond);
            updateSQL.append(" ");

            Object aFieldVal = fields[i + 1];
            addSQLFieldValue(updateSQL, i, aFieldVal);
            if (i + 2 < fields.length) {
                updateSQL.append(sep);
            }
        }

        return updateSQL.toString();
    }

    /**
     * Picks the literal form from the Java type: null as NULL, Numbers by toString without quotes,
     * any java.util.Date as a {ts ...} escape, and Strings or other objects quoted with each
     * single quote doubled, so it's becomes 'it''s'.
     */
    public static void addSQLFieldValue(StringBuffer updateSQL, int i, Object aFieldVal) {
        if (aFieldVal == null) {
            updateSQL.append("NULL");
        } else {
            if (aFieldVal instanceof String) {
                updateSQL.append("'");
                // quotes inside the literal are doubled
                updateSQL.append(((String) aFieldVal).replace("'", "''"));
                updateSQL.append("'");
            } else if (aFieldVal instanceof Number) {
                updateSQL.append(aFieldVal);
            } else if (aFieldVal instanceof java.util.Date) {
                updateSQL.append(toSQLTimestamp((java.util.Date) aFieldVal));
            } else {
                updateSQL.append("'");
                updateSQL.append(String.valueOf(aFieldVal).replace("'", "''"));
                updateSQL.append("'");
            }
        }
    }

    /**
     * Quoting follows the column's java.sql.Types code, not the Java type: for a numeric column
     * the String "12" is written raw as 12, while for any other column the Integer 12 becomes
     * '12', with single quotes doubled.
     */
    public static void addSQLFieldValueSQLTyped(StringBuffer updateSQL, int colType, Object aFieldVal) {
        if (aFieldVal == null) {
            updateSQL.append("NULL");
        } else {
            if (SQLHelper.isNumeric(colType)) {
                updateSQL.append(aFieldVal);
            } else {
                updateSQL.append("'");
                // quotes inside the literal are doubled
                updateSQL.append(String.valueOf(aFieldVal).replace("'", "''"));
                updateSQL.append("'");
            }
        }
    }

    
    /**
     * fields alternates name and value, but only the names at even indexes are written, with one
     * '?' per pair; the caller binds the values at odd indexes in the same order. Table T with
     * {"A", 1, "B", 2} gives "INSERT INTO T ( A, B) values ( ?,?) ". Table and column names are
     * inserted verbatim.
     */
    public static String getSQLPreparedInsert(String tableName, Object[] fields) {
        StringBuffer updateSQL = new StringBuffer("INSERT INTO " + tableName + " (");

        for (int i = 0; i < fields.length; i += 2) {
            updateSQL.append(" ");
            updateSQL.append(fields[i]);
            if (i + 2 < fields.length) {
                updateSQL.append(",");
            }
        }

        updateSQL.append(") values ( ");

        // Starting at 1 and stepping by two gives one placeholder per pair, and the test i + 2 <
        // length puts commas exactly where the name loop put them.
        for (int i = 1; i < fields.length; i += 2) {
            updateSQL.append("?");
            if (i + 2 < fields.length) {
                updateSQL.append(",");
            }
        }

        updateSQL.append(") ");

        return updateSQL.toString();
    }

    /**
     * Every element is a column name: table T with {"A","B"} gives "INSERT INTO T ( A, B) values (
     * ?,?) ", and an empty array gives "INSERT INTO T () values ( ) ".
     */
    public static String createSQLPreparedInsert(String tableName, Object[] fields) {
        StringBuffer updateSQL = new StringBuffer("INSERT INTO " + tableName + " (");

        for (int i = 0; i < fields.length; i++) {
            updateSQL.append(" ");
            updateSQL.append(fields[i]);
            if (i + 1 < fields.length) {
                updateSQL.append(",");
            }
        }

        updateSQL.append(") values ( ");

        for (int i = 0; i < fields.length; i++) {
            updateSQL.append("?");
            if (i + 1 < fields.length) {
                updateSQL.append(",");
            }
        }

        updateSQL.append(") ");

        return updateSQL.toString();
    }

    /**
     * Binds the values to positions 1 to n all as VARCHAR, so each non-empty value is sent as its
     * toString text and null or empty values as VARCHAR NULL.
     */
    public static void addToSQLPreparedStatement(PreparedStatement stmnt, Object[] values) throws SQLException {
        for (int v = 0; v < values.length; v++) {
            // TODO: retrieve the information about the datatypes correctly
            addValueToSQLStatement(Types.VARCHAR, stmnt, v + 1, values[v]);
        }
    }

    /**
     * Each value's type code comes from its class via getSQLIntDataType; null and unmapped classes
     * give 0, which addValueToSQLStatement turns into VARCHAR. For {"a", BIND_VAR_SKIP_MARKER, 5},
     * position 1 gets "a" as VARCHAR, position 2 is left untouched, and position 3 gets setInt
     * with 5.
     */
    public static void addGenericToSQLPreparedStatement(PreparedStatement stmnt, Object[] values) throws SQLException {
        for (int v = 0; v < values.length; v++) {
            if (!SQLHelper.BIND_VAR_SKIP_MARKER.equals(values[v])) {
            	addValueToSQLStatement(getSQLIntDataType(values[v] != null ? values[v].getClass() : null), stmnt, v + 1, values[v]);
            };
        }
        
    }

    /**
     * Both arrays alternate name and value, and every value is inlined by addSQLFieldValue, so the
     * returned text contains no placeholders. Table T with ids {"ID", 7} and fields {"N", "a"}
     * gives "UPDATE T SET  N = 'a' WHERE  ID = 7".
     */
    public static String getSQLPreparedUpdateKeyValArray(String tableName, Object[] idFieldsWithValue, Object[] fieldsWithValue) {
        StringBuffer updateSQL = new StringBuffer("UPDATE " + tableName + " SET ");

        for (int i = 0; i < fieldsWithValue.length; i += 2) {
            updateSQL.append(" ");
            updateSQL.append(fieldsWithValue[i]);
            updateSQL.append(" = ");

            Object aFieldVal = fieldsWithValue[i + 1];
            addSQLFieldValue(updateSQL, i, aFieldVal);

            if (i + 2 < fieldsWithValue.length) {
                updateSQL.append(",");
            }
        }

        // A null or empty id array adds no WHERE clause, so the statement applies to every row of
        // the table.
        if (idFieldsWithValue != null && idFieldsWithValue.length > 0) {
            updateSQL.append(" WHERE ");

            for (int i = 0; i < idFieldsWithValue.length; i += 2) {
                updateSQL.append(" ");
                updateSQL.append(idFieldsWithValue[i]);
                updateSQL.append(" = ");

                Object aFieldVal = idFieldsWithValue[i + 1];
                addSQLFieldValue(updateSQL, i, aFieldVal);

                if (i + 2 < idFieldsWithValue.length) {
                    updateSQL.append(" and ");
                }
            }
        }

        return updateSQL.toString();
    }

    /**
     * Writes one placeholder per field and then one per id column, so the caller binds field
     * values first and id values after them, each in array order. Table T with ids {"ID"} and
     * fields {"A","B"} gives "UPDATE T SET  A = ?, B = ? WHERE  ID = ?".
     */
    public static String getSQLPreparedUpdate(String tableName, Object[] idFields, Object[] fields) {
        StringBuffer updateSQL = new StringBuffer("UPDATE " + tableName + " SET ");

        for (int i = 0; i < fields.length; i++) {
            updateSQL.append(" ");
            updateSQL.append(fields[i]);
            updateSQL.append(" = ");
            updateSQL.append("?");

            if (i + 1 < fields.length) {
                updateSQL.append(",");
            }
        }

        if (idFields != null && idFields.length > 0) {
            updateSQL.append(" WHERE ");

            for (int i = 0; i < idFields.length; i++) {
                updateSQL.append(" ");
                updateSQL.append(idFields[i]);
                updateSQL.append(" = ");
                updateSQL.append("?");

                if (i + 1 < idFields.length) {
                    updateSQL.append(" and ");
                }
            }
        }

        return updateSQL.toString();
    }

    /**
     * idValues only chooses the condition form and needs at least as many entries as idFields. A
     * null or empty-String id value becomes IS NULL without a placeholder, matching isNull's
     * treatment of "", so the placeholder count is fields.length plus the id values that are
     * neither null nor empty, and only those are bound after the fields. Ids {"K1","K2"} with
     * values {null, 5} give " WHERE  K1 IS NULL  and  K2 = ?".
     */
    public static String getSQLPreparedUpdate(String tableName, Object[] idFields, Object[] idValues, Object[] fields) {
        StringBuffer updateSQL = new StringBuffer("UPDATE " + tableName + " SET ");

        for (int i = 0; i < fields.length; i++) {
            updateSQL.append(" ");
            updateSQL.append(fields[i]);
            updateSQL.append(" = ");
            updateSQL.append("?");

            if (i + 1 < fields.length) {
                updateSQL.append(",");
            }
        }

        if (idFields != null && idFields.length > 0) {
            updateSQL.append(" WHERE ");

            for (int i = 0; i < idFields.length; i++) {
                updateSQL.append(" ");
                updateSQL.append(idFields[i]);
                if (idValues[i] == null) {
                    updateSQL.append(" IS NULL ");
                } else {
                    if (idValues[i] != null && idValues[i] instanceof String && ((String) idValues[i]).length() == 0) {
                        updateSQL.append(" IS NULL ");
                    } else {
                        updateSQL.append(" = ");
                        updateSQL.append("?");
                    }
                }

                if (i + 1 < idFields.length) {
                    updateSQL.append(" and ");
                }
            }
        }

        return updateSQL.toString();
    }

    /**
     * Follows the same IS NULL rule as the four-argument getSQLPreparedUpdate; with null or empty
     * idFields the result is just "DELETE FROM " plus the table name, with no condition.
     */
    public static String getSQLPreparedDelete(String tableName, Object[] idFields, Object[] idValues) {
        StringBuffer updateSQL = new StringBuffer("DELETE FROM " + tableName);

        if (idFields != null && idFields.length > 0) {
            updateSQL.append(" WHERE ");

            for (int i = 0; i < idFields.length; i++) {
                updateSQL.append(" ");
                updateSQL.append(idFields[i]);
                if (idValues[i] == null) {
                    updateSQL.append(" IS NULL ");
                } else {
                    if (idValues[i] != null && idValues[i] instanceof String && ((String) idValues[i]).length() == 0) {
                        updateSQL.append(" IS NULL ");
                    } else {
                        updateSQL.append(" = ");
                        updateSQL.append("?");
                    }
                }

                if (i + 1 < idFields.length) {
                    updateSQL.append(" and ");
                }
            }
        }

        return updateSQL.toString();
    }

    /**
     * Prints each catalog name to standard output and returns nothing; the result set is closed in
     * finally even when reading it fails.
     */
    public static void getCatalogs(DatabaseMetaData meta) throws Exception {
        ResultSet catalogs = null;

        catalogs = meta.getCatalogs();
        try {
            while (catalogs.next()) {
                String catalog = catalogs.getString(1);
                System.out.println("catalog: " + catalog);
            }
        } finally {
            closeResultSet(catalogs);
        }
    }

    /**
     * Prints the first column of each row, which JDBC defines as the schema name.
     */
    public static void getSchemas(DatabaseMetaData meta) throws Exception {
        ResultSet schemas = meta.getSchemas();
        try {
            while (schemas.next()) {
                System.out.println(schemas.getString(1));
            }
        } finally {
            closeResultSet(schemas);
        }

    }

    /**
     * Requests key columns for the given schema and table with no catalog restriction (null), and
     * collects COLUMN_NAME values in result order. Null, empty and case-insensitively repeated
     * names are dropped, with a negative containsIgnoreCase result taken as not yet present. A
     * table without a primary key gives an empty array.
     */
    public static String[] queryPrimaryKeys(String schema, String tableName, DatabaseMetaData meta) throws SQLException {
        ResultSet rs = meta.getPrimaryKeys(null, schema, tableName);

        String[] pKeys = new String[0];

        int cols = rs.getMetaData().getColumnCount();

        while (rs.next()) {
            String columnName = getColumnName(rs);
            if (columnName != null && columnName.length() > 0 && ArrayUtil.containsIgnoreCase(pKeys, columnName) < 0) {
                pKeys = ArrayUtil.addToArray(pKeys, columnName);
            }
        }

        rs.close();

        return pKeys;
    }
    
    public static List queryFunctions(Connection con, String schema, String tableName) throws SQLException {
    	return null;
    }

    /**
     * Visits every schema and, for each, every table of any type (pattern "%", no type filter),
     * printing as it goes. Each result entry is "NAME : TYPE" from columns 3 and 4 of getTables,
     * TABLE_NAME and TABLE_TYPE in JDBC; the schema is not part of the entry, so equally named
     * tables in two schemas give identical entries.
     */
    public static List getDBSchemas(Connection con) throws SQLException {
        System.out.println("The following Schemas are available in the database:");

        DatabaseMetaData dmd = con.getMetaData();
        ResultSet rs = dmd.getSchemas();
        ResultSet rs1 = null;

        ArrayList result = new ArrayList();

        while (rs.next()) {
            System.out.println(rs.getString(1));
            System.out.println("The following tables are available in the " + rs.getString(1) + " schema:");

            rs1 = dmd.getTables(null, rs.getString(1), "%", null);

            while (rs1.next()) {
                System.out.println("   " + rs1.getString(3) + " : " + rs1.getString(4));
                result.add(rs1.getString(3) + " : " + rs1.getString(4));
            }
            closeResultSet(rs1);
        }
        closeResultSet(rs);

        return result;

    }

    /**
     * getExportedKeys describes foreign keys in other tables that refer to this table's primary
     * key; one FKCOLUMN_NAME is added per row, repeats kept, in the order the driver returns them.
     */
    public static List queryForeignKeys(Connection con, String schema, String tableName) throws SQLException {
        List list = new ArrayList();

        ResultSet rs = con.getMetaData().getExportedKeys(con.getCatalog(), schema, tableName);

        while (rs.next()) {
            String fkTableName = rs.getString("FKTABLE_NAME");
            String fkColumnName = rs.getString("FKCOLUMN_NAME");
            int keySeq = rs.getInt("KEY_SEQ");
            list.add(fkColumnName);
        }
        rs.close();

        return list;
    }

    /**
     * Returns the foreign key column names imported by the given table, without duplicates.
     *
     * @param con
     * @param schema
     * @param tableName
     * @return
     */
    public static List queryImportedKeys(Connection con, String schema, String tableName) throws SQLException {
        List list = new ArrayList();

        // getImportedKeys describes this table's own foreign key columns and the primary keys they
        // refer to; a composite key contributes one row per column.
        ResultSet rs = con.getMetaData().getImportedKeys(con.getCatalog(), schema, tableName);

        while (rs.next()) {
            String fkTableName = rs.getString("FKTABLE_NAME");
            String fkColumnName = rs.getString("FKCOLUMN_NAME");
            int keySeq = rs.getInt("KEY_SEQ");
            list.add(fkColumnName);
        }

        rs.close();

        return VectorHelper.removeDuplicates(list);
    }

    /**
     * Returns the indexed column names of the given table that are not primary keys and match the requested uniqueness.
     *
     * @param con
     * @param schema
     * @param tableName
     * @param unique
     * @return
     */
    public static List queryIndex(Connection con, String schema, String tableName, boolean unique) throws SQLException {
        // Primary key columns are fetched first so that columns of the key's own index can be
        // excluded by name, ignoring case.
        String[] pk = queryPrimaryKeys(schema, tableName, con.getMetaData());
        List list = new ArrayList();

        // The unique flag is passed to getIndexInfo, which with true returns only unique indexes
        // and with false all of them; approximate=true lets the driver answer from statistics that
        // need not be current.
        ResultSet indexInformation = con.getMetaData().getIndexInfo(con.getCatalog(), schema, tableName, unique, true);
        while (indexInformation.next()) {
            String dbCatalog = getCatalogName(indexInformation);
            String dbSchema = getSchemaName(indexInformation);
            String dbTableName = getTableName(indexInformation);

            boolean dbNoneUnique = indexInformation.getBoolean("NON_UNIQUE");
            String dbIndexQalifier = indexInformation.getString("INDEX_QUALIFIER");
            String dbIndexName = getIndexName(indexInformation);
            short dbTYPE = indexInformation.getShort("TYPE");
            short dbORDINALPOSITION = indexInformation.getShort("ORDINAL_POSITION");
            String dbColumnName = getColumnName(indexInformation);
            String dbasceOrDesc = indexInformation.getString("ASC_OR_DESC");
            int dbcardinality = indexInformation.getInt("CARDINALITY");
            int dbPages = indexInformation.getInt("PAGES");
            String dbFilter = indexInformation.getString("FILTER_CONDITION");
            
            // Keeps a column only when NON_UNIQUE equals !unique, so a call with unique=false also
            // drops the unique-index rows that getIndexInfo returns. Rows without COLUMN_NAME,
            // such as table statistics rows, are skipped.
            if (dbColumnName != null && ArrayUtil.containsIgnoreCase(pk, dbColumnName) < 0 && dbNoneUnique == !unique) {
                list.add(dbColumnName);
            }
        }

        indexInformation.close();

        // Duplicates are only possible with two or more entries, so smaller lists are returned as
        // built.
        if(list != null && list.size() > 1) {
            return VectorHelper.removeDuplicates(list);
        }

        return list;
    }

    public static String getIndexName(ResultSet indexInformation) throws SQLException {
        String dbIndexName = indexInformation.getString("INDEX_NAME");
        return dbIndexName;
    }

    /**
     * Prints every column of the row the result set is currently positioned on, using JDBC's
     * 1-based indexes; any exception while reading ends the output without being passed on.
     */
    public static void printAllCols(ResultSet indexInformation) throws SQLException {
        int cols = indexInformation.getMetaData().getColumnCount();
        int[] colDataTypes = getColDataTypes(indexInformation.getMetaData());
        try {
            for (int c = 1; c <= cols; c++) {
                System.out.println(indexInformation.getObject(c));
            }
        } catch (Exception e) {
        }
    }

    public static String getColumnName(ResultSet indexInformation) throws SQLException {
        String dbColumnName = indexInformation.getString("COLUMN_NAME");
        return dbColumnName;
    }

    /**
     * JDBC column indexes start at 1 and array indexes at 0, so entry i holds the table of column
     * i + 1.
     */
    public static String[] getTableNames(ResultSetMetaData meta) throws SQLException {
        String tables[] = new String[meta.getColumnCount()];

        for (int i = 0; i < tables.length; i++) {
            tables[i] = meta.getTableName(i + 1);
        }

        return tables;
    }

    /**
     * Entry i holds the java.sql.Types code of column i + 1, the same codes addValueToSQLStatement
     * and the is... checks expect.
     */
    public static int[] getColDataTypes(ResultSetMetaData meta) throws SQLException {
        int cols[] = new int[meta.getColumnCount()];

        for (int i = 0; i < cols.length; i++) {
            cols[i] = meta.getColumnType(i + 1);
        }

        return cols;
    }

    /**
     * Entry i holds the name of column i + 1 as the driver reports it.
     */
    public static String[] getColNames(ResultSetMetaData meta) throws SQLException {
        String cols[] = new String[meta.getColumnCount()];

        for (int i = 0; i < cols.length; i++) {
            cols[i] = meta.getColumnName(i + 1);
        }

        return cols;
    }

    /**
     * @param indexInformation
     * @return
     * @throws SQLException
     */
    public static String getCatalogName(ResultSet indexInformation) throws SQLException {
        String dbCatalog = indexInformation.getString("TABLE_CAT");
        return dbCatalog;
    }

    /**
     * @param indexInformation
     * @return
     * @throws SQLException
     */
    public static String getTableName(ResultSet indexInformation) throws SQLException {
        String dbTableName = indexInformation.getString("TABLE_NAME");
        return dbTableName;
    }

    /**
     * @param indexInformation
     * @return
     * @throws SQLException
     */
    public static String getSchemaName(ResultSet indexInformation) throws SQLException {
        String dbSchema = indexInformation.getString("TABLE_SCHEM");
        return dbSchema;
    }

    /**
     * Decodes the stream with the platform default charset before splitting it.
     */
    public static java.util.Vector parseSQLCommands(InputStream initStream) throws IOException {
        return parseSQLCommands(new InputStreamReader(initStream));
    }

    /**
     * Splits script text into commands line by line. Empty lines are ignored, a line whose trimmed
     * text ends with ';' completes the current command, and other lines are joined with newlines.
     * Lines "CREATE TABLE T (", "ID INT);", "-- note", "SELECT 1" give "CREATE TABLE T (\nID
     * INT);" and "SELECT 1\n", each passed through StringUtil.removeIfLast with ';' before being
     * stored. A semicolon in the middle of a line does not split it.
     */
    public static java.util.Vector parseSQLCommands(java.io.Reader input) throws IOException {

        java.util.Vector resultBlocks = new java.util.Vector();
        java.io.LineNumberReader lis = new java.io.LineNumberReader(input);

        String line = null;
        StringBuffer blockContent = new StringBuffer();

        while ((line = lis.readLine()) != null) {
            if (line.length() > 0) {
                // A line starting with -- or # after trimming is dropped, and if it interrupts an
                // unfinished command, the lines gathered so far are stored as a command of their
                // own.
                if (line.trim().startsWith("--") || line.trim().startsWith("#")) {
                    if (blockContent.length() > 0) {
                        resultBlocks.add(StringUtil.removeIfLast(blockContent.toString(), ";", true));
                    }
                    blockContent = new StringBuffer();
                } else {
                    if (line.trim().endsWith(";")) {
                        blockContent.append(line);
                        resultBlocks.add(StringUtil.removeIfLast(blockContent.toString(), ";", true));
                        blockContent = new StringBuffer();
                    } else {
                        blockContent.append(line).append('\n');
                    }
                }
            }
        }

        // Text after the last terminating semicolon is still returned as a final command.
        if (blockContent.length() > 0) {
            resultBlocks.add(StringUtil.removeIfLast(blockContent.toString(), ";", true));
        }

        return resultBlocks;
    }

    /**
     * Builds an extra condition from entries that are single integers or from-to ranges. Integers
     * go into one IN list, and each range becomes a >= / <= pair joined by or. With column t.n and
     * {"5","7","10-20"}, and ArrayUtil.toString joining the list as 5,7, the result is " and ((t.n
     * in (5,7)) or ( t.n >=10 and t.n <=20))". Null or empty input, or only null and empty
     * entries, give "".
     */
    public static String getRangeSQL(String qualifiedColName, String[] fromToDef) {
        if (fromToDef == null || fromToDef.length == 0)
            return "";

        StringBuffer muniRestriction = new StringBuffer("");

        // first let all the plain ints in a in(1,2,3,*) sql case
        ArrayList muniList = new ArrayList();
        for (int ft = 0; ft < fromToDef.length; ft++) {
            String aDef = fromToDef[ft];
            // Entries are tested trimmed, but the untrimmed text is what goes into the IN list.
            if (aDef != null && aDef.length() > 0 && StringUtil.isInteger(aDef.trim())) {
                muniList.add(aDef);
            }
        }
        if (muniList.size() > 0) {
            muniRestriction.append("(" + qualifiedColName + " in (" + ArrayUtil.toString(muniList, ",", null, null, null, null) + "))");
        }

        // then add every from-to range
        for (int ft = 0; ft < fromToDef.length; ft++) {
            String aDef = fromToDef[ft];
            if (aDef != null && aDef.length() > 0 && !StringUtil.isInteger(aDef.trim())) {
                String[] ftString = extractFromToRangeString(aDef);
                // A range must split into two bounds that StringUtil.isInteger accepts; "10-"
                // yields one part and "a-b" non-integer bounds, so both throw
                // IllegalArgumentException naming the entry, and no such text reaches the SQL.
                if (ftString == null || ftString.length < 2 || !isIntegerBound(ftString[0]) || !isIntegerBound(ftString[1])) {
                    throw new IllegalArgumentException("Invalid range definition: " + aDef);
                }
                if (muniRestriction.length() > 0) {
                    muniRestriction.append(" or ");
                }
                muniRestriction.append("( " + qualifiedColName + " >=" + ftString[0] + " and " + qualifiedColName + " <=" + ftString[1] + ")");
            }
        }

        // The result starts with " and ", so it can only follow an existing condition.
        if (muniRestriction.length() > 0) {
            return " and (" + muniRestriction.toString() + ")";
        }

        return muniRestriction.toString();
    }

    private static boolean isIntegerBound(String bound) {
        return bound != null && bound.length() > 0 && StringUtil.isInteger(bound);
    }

    public static String[] extractFromToRangeString(String fromTo) {
        if (fromTo == null || fromTo.length() == 0) {
            return null;
        }
        // split("-") drops trailing empty parts, and each part is trimmed: "3 - 9" gives
        // {"3","9"}, "7" gives {"7"}, "5-" gives {"5"}, "1-2-3" gives {"1","2"}, "-5" gives {"",
        // "5"}, and "-" alone yields an empty array and so null.
        String[] fromToSplitRange = fromTo.split("-");

        if (fromToSplitRange.length == 1) {
            String r0 = fromToSplitRange[0] != null ? fromToSplitRange[0].trim() : null;
            return new String[] { r0 };
        } else if (fromToSplitRange.length >= 2) {
            String r0 = fromToSplitRange[0] != null ? fromToSplitRange[0].trim() : null;
            String r1 = fromToSplitRange[1] != null ? fromToSplitRange[1].trim() : null;

            return new String[] { r0, r1 };
        } else {
            return null;
        }
    }

    public static String[] extractFromToListString(String fromTo) {
        if (fromTo == null || fromTo.length() == 0) {
            return null;
        }
        // Keeps at most the first two comma-separated parts, untrimmed: "a,b,c" gives {"a","b"},
        // while "," splits into an empty array and gives null.
        String[] fromToSplitList = fromTo.split(",");

        if (fromToSplitList.length == 1) {
            return new String[] { fromToSplitList[0] };
        } else if (fromToSplitList.length >= 2) {
            return new String[] { fromToSplitList[0], fromToSplitList[1] };
        } else {
            return null;
        }
    }

    /**
     * gets the sql data type for a java class, 0 if unknown.
     *
     * @param javaClass
     * @return
     */
    public static int getSQLIntDataType(Class javaClass) {
        // Integer.class gives INTEGER, while java.sql.Time.class and null give 0, since the lookup
        // uses the exact class.
        int dt = 0;
        if(javaClass != null) {
            Integer result = (Integer)getIntDataTypes().get(javaClass);
            if (result != null) {
                dt = result.intValue();
            }
        }
        return dt;
    }

    /**
     * Double and Float both map to FLOAT, which addValueToSQLStatement binds with setDouble;
     * java.sql.Date maps to TIMESTAMP and therefore binds through setTimestamp; byte[] maps to
     * BLOB and is streamed. The Object and Number keys match only when getClass returns exactly
     * that class. The table itself is returned, so a caller's change to it affects every later
     * lookup.
     */
    public static Map getIntDataTypes() {
        if (intTypeMapping == null) {
            Hashtable types1 = new Hashtable();
            types1.put(Boolean.class, new Integer(Types.BOOLEAN));
            types1.put(String.class, new Integer(Types.VARCHAR));
            types1.put(java.util.Date.class, new Integer(Types.TIMESTAMP));
            types1.put(java.sql.Date.class, new Integer(Types.TIMESTAMP));
            types1.put(java.sql.Timestamp.class, new Integer(Types.TIMESTAMP));
            types1.put(Integer.class, new Integer(Types.INTEGER));
            types1.put(Float.class, new Integer(Types.FLOAT));
            types1.put(Double.class, new Integer(Types.FLOAT));
            types1.put(java.math.BigDecimal.class, new Integer(Types.DECIMAL));
            types1.put(Long.class, new Integer(Types.BIGINT));
            types1.put(Short.class, new Integer(Types.SMALLINT));
            types1.put(Byte.class, new Integer(Types.TINYINT));
            types1.put(byte[].class, new Integer(Types.BLOB));

            types1.put(java.sql.Clob.class, new Integer(Types.CLOB));
            types1.put(SQLCLOB.class, new Integer(Types.CLOB));

            types1.put(java.sql.Blob.class, new Integer(Types.BLOB));
            
            types1.put(Object.class, new Integer(Types.JAVA_OBJECT)); 
            types1.put(Number.class, new Integer(Types.DOUBLE));

            intTypeMapping = types1;
        }
        return intTypeMapping;
    }

    /**
     * Loads the driver class by name and instantiates it, then connects to url + dbName exactly as
     * concatenated, so url must carry any separator. Any failure, including a missing driver class
     * or a refused login, is printed and null is returned, so callers must check for null.
     */
    public static Connection getConnection(String url, String dbName, String driver, String userName, String password) {
        Connection conn = null;
        try {
            Class.forName(driver).newInstance();
            conn = DriverManager.getConnection(url + dbName, userName, password);

            System.out.println("Connected to the database");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return conn;
    }

    /**
     * Translates variables in the form ${VARNAME} with a corresponding ResultSet/row
     *
     * @param query
     * @param result
     * @param row
     * @return
     */
    public static String translateVar(String query, IResult result, int row) {
        // Each name between ${ and } is trimmed and looked up as a column of result; the
        // placeholder is replaced by that row's value only when the column exists and the value is
        // neither null nor the JEP NULL._null marker, otherwise it stays in the text. With ID =
        // "42" in the row, "id = ${ID}" becomes "id = 42", inserted without quoting. A null result
        // returns the query unchanged.
        String resultQ = query;
        List vars = StringUtil.getAllBetween(query, "${", "}", null);
        for (int v = 0; v < vars.size(); v++) {
            String aValue = (String) vars.get(v);
            if (aValue != null) {
                aValue = aValue.trim();
                if (result != null) {
                    int colPos = result.getColumnForName(aValue);
                    if (colPos >= 0) {
                        String varValue = result.getValue(row, colPos);
                        if (varValue != null && !varValue.equals(NULL._null)) {
                            resultQ = StringUtil.replace(resultQ, "${" + aValue + "}", varValue);
                        }
                    }
                }
            }
        }
        return resultQ;
    }

    /**
     * Maps a JDBC type code to a fixed integer code of another scheme: DECIMAL and NUMERIC share
     * one code, BLOB and CLOB give -1, and every unlisted type, CHAR and BIGINT included, gives
     * 12.
     */
    public static int translateJDBCTypeToXSD(int dataType) {
        java.util.Date javaDate = null;
        switch (dataType) {
        case Types.LONGVARBINARY:
            return 17;
        case Types.TIMESTAMP:
            return 8;
        case Types.TIME:
            return 9;
        case Types.VARCHAR: {
            return 2;
        }
        case Types.BLOB:
        case Types.CLOB: {
            return -1;
        }
        case Types.BOOLEAN: {
            return 3;
        }
        case Types.DATE: {
            return 10;
        }
        case Types.DECIMAL:// = 3;
        case Types.NUMERIC: // = 2;
        {
            return 4;
        }
        case Types.FLOAT: {
            return 5;
        }
        case Types.DOUBLE:// 8
        {
            return 6;
        }
        case Types.INTEGER: {
            return 30;
        }
        default:
            return 12;
        }
    }

    /**
     * Creates an id for identifying the current inserted entry. In this case by getting the highest Id and incrementing it
     *
     * @param con
     * @param tableName
     * @param uuidFName
     * @param id
     * @return
     */
    public static String createIdentityByHighValue(Connection con, String tableName, String uuidFName, String id) {
        // Returns max(column) + 1 as text, so a maximum of 41 gives "42". On an empty table max is
        // SQL NULL, getLong returns 0 and the result is "1", which is also returned after any
        // SQLException once it is logged. The incoming id is overwritten on every path, and the
        // statement and result set are closed in finally.
        PreparedStatement idQuery = null;
        ResultSet idRs = null;
        try {
            idQuery = con.prepareStatement("SELECT max(" + uuidFName + ") FROM " + tableName);
            idQuery.execute();
            idRs = idQuery.getResultSet();
            idRs.next();
            id = idRs.getLong(1)+1 + "";
        } catch (SQLException e) {
            LogRegistry.getInstance().error(SQLHelper.class, e);
            id = "1";
        } finally {
            SQLHelper.closeResultSet(idRs);
            SQLHelper.closeStatement(idQuery);
        }
        return id;
    }

    /**
     * Creates an id for identifying the current inserted entry, by getting the latest auto-generated value
     *
     * @param con
     * @param tableName
     * @param uuidFName
     * @param id
     * @return
     */
    public static String createIdentityByAutoIncrement(Connection con, String tableName, String uuidFName, String id) {
        // Inserts a row with DEFAULT in uuidFName and reads the first generated key as an int. The
        // result is "-1" when the update does not report exactly one row, when no key comes back,
        // or when anything throws, which is logged; resources are closed in finally either way.
        int newKey = -1;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = con.prepareStatement("INSERT INTO " + tableName + " (" + uuidFName + ") VALUES (DEFAULT)", Statement.RETURN_GENERATED_KEYS);
            int insertStatus = ps.executeUpdate();
            if (insertStatus == 1) {
                rs = ps.getGeneratedKeys();
                if (rs.next()) {
                    newKey = rs.getInt(1);
                    if (rs.next()) {
                        // further generated keys are ignored
                    }
                }
            }
            System.out.println("The key value for the newly created record is: " + newKey);
        } catch (Exception e) {
            LogRegistry.getInstance().error(SQLHelper.class, e);
        } finally {
            SQLHelper.closeResultSet(rs);
            SQLHelper.closeStatement(ps);
        }
        return newKey + "";
    }
    
    /**
     * A null statement is ignored; with log logging enabled the statement's hashCode is written
     * before closing. An SQLException is logged as a warning and not rethrown, so this can sit in
     * a finally block without replacing an exception already in flight.
     */
    public static void closeStatement(Statement aStatement) {
        if(aStatement != null) {
            try {
                if(LogRegistry.getInstance().logLogs()) {
                    LogRegistry.getInstance().log(SQLHelper.class, "close statement:"+aStatement.hashCode());
                }
                
                aStatement.close();
            } catch (SQLException e1) {
                LogRegistry.getInstance().warn(SQLHelper.class, e1.getLocalizedMessage());
            }
        }
    }

    /**
     * Same rules as closeStatement: null is ignored, the hashCode is logged when enabled, and
     * close failures become warnings.
     */
    public static void closeResultSet(ResultSet resultSet) {
        if(resultSet != null) {
            try {
                if(LogRegistry.getInstance().logLogs()) {
                    LogRegistry.getInstance().log(SQLHelper.class, "close resultSet:"+resultSet.hashCode());
                }
                
                
                resultSet.close();
            } catch (SQLException e1) {
                LogRegistry.getInstance().warn(SQLHelper.class, e1.getLocalizedMessage());
            }
        }
    }

    /**
     * isClosed is checked first, so an already closed connection is not closed a second time;
     * failures are logged as warnings.
     */
    public static void closeConnection(Connection con) {
        if(con != null) {
            try {
                if(LogRegistry.getInstance().logLogs()) {
                    LogRegistry.getInstance().log(SQLHelper.class, "close connection:"+con.hashCode());
                }
                
                if (!con.isClosed()) {
                    con.close();
                }
            } catch (SQLException e1) {
                LogRegistry.getInstance().warn(SQLHelper.class, e1.getLocalizedMessage());
            }
        }
    }

    /**
     * Runs removeFromPreparedInsertSQL on a sample 25-column insert with two columns to drop and
     * prints the outcome, which keeps 23 columns and 23 placeholders.
     */
    public static void main(String[] args) {
        String[] cols = new String[] { "LASTUPDATE", "POS" };
        String sql = "insert into \"JAX_FORM_ACTION_MAP\" (\"UUID\",\"MANDANT_ID\",\"CREATED\",\"LASTUPDATE\",\"UUID_GROUP\",\"FORM_ID\",\"FORM_STATE\",\"ACTION_UUID\",\"POS\",\"ROLE\",\"HTML_SOURCE\",\"FAIL_STATE\",\"SUCCESS_STATE\",\"ID\",\"VISUAL_REPRESENTATION\",\"EXIT_WORKFLOW\",\"XML\",\"PARENT_ID\",\"SCOPE\",\"ACTIVE\",\"PRE_CONDITION\",\"OK_CONDITION\",\"COMMON_ID\",\"IS_ESURVEY\",\"ESURVEY_ID\") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        System.out.println(removeFromPreparedInsertSQL(sql, cols));
    }

    /**
     * Removes each listed column from the column list of a prepared insert, together with one
     * placeholder per column. Since all placeholders are the same '?', taking the first "?," keeps
     * the counts equal. For `("A","B","C") values (?, ?, ?)` without B, the columns become
     * ("A","C") and the values "( ?, ?)". Column names are used as regex text, so metacharacters
     * in them act as regex syntax. A null or empty list returns sql unchanged.
     */
    public static String removeFromPreparedInsertSQL(String sql, String[] missingCols) {
        if (missingCols != null && missingCols.length > 0) {
            String res = sql;
            for (int m = 0; m < missingCols.length; m++) {
                // The first alternative removes the name, optionally quoted, right after '(' or
                // ',' together with its following comma; the second handles the last column by
                // removing the preceding comma and the name just before ')'.
                res = res.replaceAll("(?<=[(,])\"?" + missingCols[m] + "\"?,|,\"?" + missingCols[m] + "\"?(?=\\))" , "");
                res = res.replaceFirst("\\?," , "");
            }
            return res;
        }
        return sql;
    }
    
}
