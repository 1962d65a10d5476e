/*
 * Keeps one shared instance per language code in a static table; each instance takes its date,
 * time and date-time patterns from GlobalDefinition when it is built. The format methods turn a
 * pattern into a SimpleDateFormat on first use and reuse it afterwards. A pattern setter therefore
 * changes output only if it is called before the matching format method first runs.
 */
package com.brirelin.core.util;

import com.brirelin.core.xui.GlobalDefinition;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * <p>Description: Helper class which is responsible to format
 * dates and times in localized format.</p>
 */
public class Locale
{
  /**
   * Shared instances keyed by the language code passed to getLocale(String); created on first
   * access.
   */
  private static Hashtable _locale = null;

  /**
   * Pattern strings; each seeds its formatter below.
   */
  private String _dateFormat;
  private String _dateTimeFormat;
  private String _shortDateTimeFormat;
  private String _timeFormat;
  private String _shortTimeFormat;
  private String _language;

  /**
   * Built lazily from the pattern strings and then kept, so pattern changes after the first format
   * call have no effect.
   */
  private DateFormat _dateDFormat;
  private DateFormat _dateTimeDFormat;
  private DateFormat _dateTimeDFormatShort;
  private DateFormat _timeDFormat;

  /**
   * Formatters stay null here; only the patterns are filled in.
   */
  public Locale(String language) {
    _language = language;
    _shortDateTimeFormat = GlobalDefinition.getDefaultDateTimeFormatShortStringPattern(language);
    _shortTimeFormat = GlobalDefinition.getDefaultTimeFormatShortStringPattern(language);
    _dateTimeFormat = GlobalDefinition.getDefaultDateTimeFormatStringPattern(language);
    _dateFormat = GlobalDefinition.getDefaultDateFormatStringPattern(language);
    _timeFormat = GlobalDefinition.getDefaultTimeFormatStringPattern(language);
  }

  public String getDateFormat() {
    return _dateFormat;
  }

  public void setDateFormat(String format) {
    _dateFormat = format;
  }

  public String getDateTimeFormat() {
    return _dateTimeFormat;
  }

  public void setDateTimeFormat(String format) {
    _dateTimeFormat = format;
  }

  public String getDateTimeFormatShort() {
    return _shortDateTimeFormat;
  }

  public String getTimeFormatShort() {
    return _shortTimeFormat;
  }

  public void setDateTimeFormatShort(String format) {
    _shortDateTimeFormat= format;
  }

  public String getTimeFormat() {
    return _timeFormat;
  }

  public void setTimeFormat(String format) {
    _timeFormat = format;
  }

  public String getLanguage()
  {
    return _language;
  }

  public void setLanguage(String language)
  {
    _language = language;
  }

  private static Hashtable getLocale() {
    if (_locale == null)
      _locale = new Hashtable();
    return _locale;
  }

  /**
   * A null code falls back to "en", so getLocale(null) and getLocale("en") return the same stored
   * instance. Later calls reuse it even after setLanguage, because the table key does not change.
   */
  public static Locale getLocale(String lang) {
    if (lang == null)
      lang = "en";
    Locale loc = (Locale)getLocale().get(lang);
    if (loc == null) {
      loc = new Locale(lang);
      getLocale().put(lang,loc);
    }
    return loc;
  }

  public String formatDate(Date date) {
    // Reads getDateFormat() once; a later setDateFormat does not rebuild this formatter.
    if (_dateDFormat == null)
    	_dateDFormat = new SimpleDateFormat(getDateFormat());
    return _dateDFormat.format(date);
  }

  public String formatTime(Date date) {
    if (_timeDFormat == null)
    	_timeDFormat = new SimpleDateFormat(getTimeFormat());
    return _timeDFormat.format(date);
  }

  public String formatDateTime(Date date) {
    if (_dateTimeDFormat == null)
    	_dateTimeDFormat = new SimpleDateFormat(getDateTimeFormat());
    return _dateTimeDFormat.format(date);
  }

  public String formatDateTimeShort(Date date) {
    if (_dateTimeDFormatShort == null)
    	_dateTimeDFormatShort = new SimpleDateFormat(getDateTimeFormatShort());
    return _dateTimeDFormatShort.format(date);
  }
 
}
