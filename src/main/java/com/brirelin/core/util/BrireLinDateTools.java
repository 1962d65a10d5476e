package com.brirelin.core.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Helpers for the lexical forms of xsd:date ("yyyy-MM-dd"), xsd:dateTime
 * ("yyyy-MM-dd'T'HH:mm:ss") and xsd:time ("HH:mm:ss"), and for converting user input typed in a
 * localized format into them. The shared formats are lenient, so they also read unpadded fields
 * ("1979-2-1"); the time format reads a trailing fraction ("10:30:00.250") but writes whole
 * seconds.
 */
public class BrireLinDateTools {
    public static final String ISO_DATE_PATTERN = "yyyy-MM-dd";
    public static final String ISO_DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    public static final String ISO_TIME_PATTERN = "HH:mm:ss";

    public static final DateFormat isoDateFormat = new SimpleDateFormat(ISO_DATE_PATTERN);
    public static final DateFormat isoDateTimeFormat = new SimpleDateFormat(ISO_DATE_TIME_PATTERN);
    public static final DateFormat isoTimeFormat = new SimpleDateFormat(ISO_TIME_PATTERN);

    private static final String TZ = "(Z|[+-]\\d{2}:\\d{2})?";
    private static final Pattern DATE = Pattern.compile("-?\\d{4,}-\\d{2}-\\d{2}" + TZ);
    private static final Pattern DATE_TIME = Pattern.compile("-?\\d{4,}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}(\\.\\d+)?" + TZ);
    private static final Pattern TIME = Pattern.compile("\\d{2}:\\d{2}:\\d{2}(\\.\\d+)?" + TZ);

    private BrireLinDateTools() {
    }

    /**
     * True when the value has the xsd:date form and is a real date (no 2001-02-30).
     */
    public static boolean isISODate(String value) {
        return (value != null) && DATE.matcher(value).matches()
                && parses(getISODateFormatNotLenient(), value);
    }

    public static boolean isISODateTime(String value) {
        return (value != null) && DATE_TIME.matcher(value).matches()
                && parses(getISODateTimeFormatNotLenient(), value);
    }

    public static boolean isISOTime(String value) {
        return (value != null) && TIME.matcher(value).matches()
                && parses(getISOTimeFormatNotLenient(), value);
    }

    private static boolean parses(DateFormat format, String value) {
        return format.parse(value, new ParsePosition(0)) != null;
    }

    /**
     * 0 for an xsd:date, 1 for an xsd:dateTime, 2 for an xsd:time, -1 for anything else.
     */
    public static int getUsedISODateFormat(String value) {
        if (isISODate(value)) {
            return 0;
        } else if (isISODateTime(value)) {
            return 1;
        } else if (isISOTime(value)) {
            return 2;
        }
        return -1;
    }

    /**
     * Reads a date ("1979-12-21", also unpadded "1979-2-1") or a dateTime, whose time is kept.
     * Returns null when the value is neither.
     */
    public static Date parseISODate(String value) {
        if (value == null) {
            return null;
        }
        DateFormat format = (value.indexOf('T') > 0) ? new SimpleDateFormat(ISO_DATE_TIME_PATTERN)
                : new SimpleDateFormat(ISO_DATE_PATTERN);
        try {
            return format.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getCurrentISODate() {
        return new SimpleDateFormat(ISO_DATE_PATTERN).format(new Date());
    }

    public static DateFormat getISODateFormatNotLenient() {
        return notLenient(ISO_DATE_PATTERN);
    }

    public static DateFormat getISODateTimeFormatNotLenient() {
        return notLenient(ISO_DATE_TIME_PATTERN);
    }

    public static DateFormat getISOTimeFormatNotLenient() {
        return notLenient(ISO_TIME_PATTERN);
    }

    private static DateFormat notLenient(String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format;
    }

    /**
     * Reads the value with the user's format and writes it as xsd:date; null when it does not
     * parse.
     */
    public static String formatToISODate(DateFormat userFormat, String value) {
        Date date = parse(userFormat, value, false);
        return (date == null) ? null : new SimpleDateFormat(ISO_DATE_PATTERN).format(date);
    }

    /**
     * As formatToISODate for xsd:dateTime. When the type restricts its form by a pattern facet,
     * the whole value must be read by the user's format; otherwise text after the date and time
     * is ignored.
     */
    public static String formatToISODateTime(DateFormat userFormat, String value, boolean hasPatternFacet) {
        Date date = parse(userFormat, value, hasPatternFacet);
        return (date == null) ? null : new SimpleDateFormat(ISO_DATE_TIME_PATTERN).format(date);
    }

    public static String formatToISOTime(DateFormat userFormat, String value) {
        Date date = parse(userFormat, value, false);
        return (date == null) ? null : new SimpleDateFormat(ISO_TIME_PATTERN).format(date);
    }

    private static Date parse(DateFormat format, String value, boolean whole) {
        if ((format == null) || (value == null)) {
            return null;
        }
        ParsePosition pos = new ParsePosition(0);
        Date date = format.parse(value, pos);
        if (whole && (pos.getIndex() < value.length())) {
            return null;
        }
        return date;
    }

    /**
     * Reads the value with source and writes it in targetPattern.
     */
    public static String formatTo(DateFormat source, String value, String targetPattern) throws ParseException {
        return new SimpleDateFormat(targetPattern).format(source.parse(value));
    }

    /**
     * Converts a date typed in pattern to xsd:date, field by field (BrireLinDateConverter), then
     * pads it: "yyyy/MM/dd", "1999/9/12" gives "1999-09-12". A value that is no full date after
     * the conversion (a partial or wildcard value) comes back in the converted, unpadded form.
     */
    public static String hardCoreIsoConverter(String pattern, String value) {
        String iso = BrireLinDateConverter.getInstance().create(pattern, ISO_DATE_PATTERN, value);
        Date date = isoDateLike(iso) ? parseISODate(iso) : null;
        return (date == null) ? iso : new SimpleDateFormat(ISO_DATE_PATTERN).format(date);
    }

    private static boolean isoDateLike(String value) {
        return Pattern.matches("\\d{1,4}-\\d{1,2}-\\d{1,2}", value);
    }
}
