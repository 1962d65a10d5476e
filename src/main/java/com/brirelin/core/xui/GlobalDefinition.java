package com.brirelin.core.xui;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.LicenseChecker;
import com.brirelin.core.util.StringUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
 * This class holds the XUI global settings, as property values keyed by their XUI path, together
 * with locale, number and date formats. Most derived values are computed lazily and cached in
 * fields until reset or released.
 */
public class GlobalDefinition extends AbstractXUIElement implements XUIElementPaths{
  public static final String INITIAL_PROPERTY_LOCALE = "Locale";
	public static final String INITIAL_PROPERTY_TIME_FORMAT = "TimeFormat";
	public static final String INITIAL_PROPERTY_IS_RUNNIG_IN_XUIEDITOR = "IsRunnigInXUIEditor";
	public static final String INITIAL_PROPERTY_DATE_TIME_FORMAT = "DateTimeFormat";
  public static final String INITIAL_PROPERTY_DATE_FORMAT = "DateFormat";
  private Type _sourceType;
  private DecimalFormat _decimalFormat = null;
  private String _country = null;
  private Locale _currentLocale = null;
  private DateFormat _dateFormat;
  private DateFormat _dateTimeFormat;
 
  private DateFormat _timeFormat;
  private String _language = null;
  /**
   * The empty string is the "not looked up yet" marker used by getRequiredMandatoryMarker.
   */
  private String _alternativeRequiredMarker = "";
  private boolean _hideEmptyElements = false;
  private String _defaultPrefix = null;
  private String _defaultPostfix = null;
  private Hashtable _properties;
  private String _usedTimePattern;
  private String _usedDatePattern;
  private String _usedDateTimePattern;
  private String _dateInputMask;
  private String _timeInputMask;
  private String _dateTimeInputMask;
  // numberSymbols won't changed during a session. So there is no
  // need to create this string again and again
  private String _numberSymb = null;
  private String _posNumSymb = null;
  /**
   * Both separator caches use 0 as the "not computed" marker.
   */
  private char _groupingSepSymb = 0;
  private char _decimalSepSymb = 0;
  private String _negNumSymb = null;
  /**
   * -1 for no override, 0 for false, 1 for true. See useGlobalUIDefintions.
   */
  private short _useGlobalTypes = -1;
  
  /**
   * These byte caches are tri-state: -1 for not yet read, 0 for false, 1 for true.
   */
  private byte _hideMandatory = -1;
  private byte _rightSideError = -1;
  private byte _serializingEmptyContent = -1;
  private byte _serializingExtendedPI = -1;
   
  private byte _useComboSelection = -1;
  private byte _markAllOnFocus=-1;
  private boolean _softBinding;
  private boolean _addListEntryAfter = false;
  
  private DecimalFormat exponentialToStringFormat;
  /**
   * Creates a new GlobalDefinition object.
   */
  public GlobalDefinition(Type sourceType, Type xuiType) {
    _sourceType = sourceType;
    _xuiType = xuiType;
    if (xuiType != null) {
      // The global section is read before the DOM client properties in initDomSpecificProperties.
      // Any language, date, time or locale passed on the DOM therefore overrides the XUI global
      // settings.
      initializeFor((CompositeType)xuiType.getDirectChild("global"), true);
      Type propertyType = xuiType.getChild("property");
  
      // With a null xuiType this table stays null until getXUIProperties creates an empty one.
      _properties = DOMHelper.toHashtable((ListType)propertyType, "key", "value");
    }
    initDomSpecificProperties();
  }
  
  /**
   * Init some properties after DOM created.
   */
  private void initDomSpecificProperties(){
  	// Each format property may be given either as a ready SimpleDateFormat or as a pattern String.
  	// Any other type fails the cast with a ClassCastException, and an invalid pattern string makes
  	// the SimpleDateFormat constructor throw. When _sourceType is set, its DOM must not be null.
  	if(_sourceType != null){
  		// language
  		Object prop = _sourceType.getClientProperty("language");
  		if(prop != null){
  			_language = (String) prop;
  		}
  		// DateFormat
  		prop = _sourceType.getDOM().getClientProperty(INITIAL_PROPERTY_DATE_FORMAT);
  		if(prop != null){
  			if(prop instanceof SimpleDateFormat){
  				setDateFormat((SimpleDateFormat) prop);
  			}else{
  				setDateFormat(new SimpleDateFormat((String) prop));
  			}
  		}
	// DateTimeFormat
  		prop = _sourceType.getDOM().getClientProperty(INITIAL_PROPERTY_DATE_TIME_FORMAT);
  		if(prop != null){
  			if(prop instanceof SimpleDateFormat){
  				setDateTimeFormat((SimpleDateFormat) prop);
  			}else{
  				setDateTimeFormat(new SimpleDateFormat((String) prop));
  			}
  		}  		
  		// TimeFormat
  		prop = _sourceType.getDOM().getClientProperty(INITIAL_PROPERTY_TIME_FORMAT);
  		if(prop != null){
  			if(prop instanceof SimpleDateFormat){
  				setTimeFormat((SimpleDateFormat) prop);
  			}else{
  				setTimeFormat(new SimpleDateFormat((String) prop));
  			}
  		}  		
  		// Is running in XUI Editor
  		prop = _sourceType.getDOM().getClientProperty(INITIAL_PROPERTY_IS_RUNNIG_IN_XUIEDITOR);
  		if(prop != null){
  			// Boolean.valueOf yields true only for "true" in any case. Every other string,
  			// including "yes" or "1", gives false.
  			_sourceType.getDOM().setRunningAsXUIEditor(Boolean.valueOf((String) prop));
  		}  		
  		// Locale 
  		prop = _sourceType.getDOM().getClientProperty(INITIAL_PROPERTY_LOCALE);
  		if(prop != null){
  			if(prop instanceof Locale){
  				_currentLocale = (Locale) prop;
  			}else{
  				// A Locale string is taken as a language only; no country is parsed out of it.
  				_currentLocale = new Locale((String) prop);
  			}
  		}  		
  	}
  }
 
  protected void setColorProperty(String propertyName, Color newColor) {
    setProperty(propertyName, newColor);
  }
 
  protected void setDimensionProperty(String propertyName, Dimension value) {
    setProperty(propertyName, value);
  }
 
  public float getDividerLocation() {
    return (getFloatProperty("", "/XUI/global/style/dividerLocation"));
  }
 
  public void setDividerLocation(float value) {
    setFloatProperty("/XUI/global/style/dividerLocation", value);
  }
 
  public Color getErrorMarkingColor() {
    return (getColorProperty("", "/XUI/global/errorDisplay/errorColor"));
  }
 
  public void setErrorMarkingColor(Color color) {
    setColorProperty("/XUI/global/errorDisplay/errorColor", color);
  }
 
  public float getLabelColumnWidth() {
    return (getFloatProperty("", "/XUI/global/style/label/width"));
  }
 
  public void setLabelColumnWidth(float value) {
    setFloatProperty("/XUI/global/style/label/width", value);
  }
 
  public float getComponentColumnWidth() {
    return (getFloatProperty("", "/XUI/global/style/component/width"));
  }
  
  /**
   * Returns the maximum component length for String fields.
   * 
   * @return
   */
  public int getComponentMaxLengthString() {
    return (getIntProperty("", "/XUI/global/style/component/maxLengthString"));
  }  
  
  /**
   * Returns the maximum component length for multi line String fields.
   * 
   * @return
   */
  public int getComponentMaxLengthStringMultiLine() {
    return (getIntProperty("", "/XUI/global/style/component/maxLengthStringMultiLine"));
  }    
  
  public void setComponentColumnWidth(float width) {
    setProperty("/XUI/global/style/component/width", new Float(width));
  }
 
  public float getGlobalCaptionIndent() {
    return (getFloatProperty("", "/XUI/global/style/caption/indent"));
  }
  
  /**
   * Globally hides unnamed captions
   * 
   * @return
   */
  public boolean isGlobalCaptionHideUnnamed(){
  	return (getBooleanProperty("", "/XUI/global/style/caption/hideUnnamed"));
  }

  /**
   * Hides captions of captions or fieldsets with just one visible child
   * @return
   */
  public boolean isGlobalCaptionHideIfOnlyOneVisibleChild(){
  	return (getBooleanProperty("", "/XUI/global/style/caption/hideIfOnlyOneVisibleChild"));
  }
  
  public void setGlobalCaptionIndent(float value) {
    setFloatProperty("/XUI/global/style/caption/indent", value);
  }
 
  public String getGlobalCaptionType() {
    return (getStringProperty("", "/XUI/global/style/caption/type"));
  }
 
  private void setGlobalCaptionType(String captionType) {
    setStringProperty("/XUI/global/style/caption/type", captionType);
  }
 
  public void setGlobalCaptionTypeToBorder() {
    setGlobalCaptionType("border");
  }

  public void setGlobalCaptionTypeToHeader() {
    setGlobalCaptionType("header");
  }

  public void setGlobalCaptionTypeToModernSeparator() {
    setGlobalCaptionType("separator_modern");
  }

  public void setGlobalCaptionTypeToClassicSeparator() {
    setGlobalCaptionType("separator_classic");
  }
  
  public boolean isGlobalCaptionTypeBorder() {
    if ((getGlobalCaptionType() != null)
            && (getGlobalCaptionType().equals("border"))) {
      return (true);
    }
    return (false);
  }
  
  /**
   * Returns if all text is marked in the fields on focus.
   * 
   * @return
   */
  public boolean isMarkAllOnFocus(){
  	// -1 means the property has not been read yet. The result is then cached as 0 or 1.
  	if(_markAllOnFocus==-1){
  		_markAllOnFocus=(getBooleanProperty("", "/XUI/global/general/markAllOnFocus").booleanValue())?(byte)1:(byte)0;
  	}
  	return (_markAllOnFocus==1);
  }
  
  /**
   * Sets if all text is marked in the fields on focus.
   * 
   * @param markAll
   */
  public void setMarkAllOnFocus(boolean markAll){
  	setBooleanProperty("/XUI/global/general/markAllOnFocus", markAll);
  	// The cache is cleared after writing, so the next read picks up the new value.
  	_markAllOnFocus=-1;
  }
  
  public boolean isGlobalCaptionTypeHeader() {
    if ((getGlobalCaptionType() != null)
            && (getGlobalCaptionType().equals("header"))) {
      return (true);
    }
    return (false);
  }
 
  public boolean isGlobalCaptionTypeModernSeparator() {
    if ((getGlobalCaptionType() != null)
            && (getGlobalCaptionType().equals("separator_modern"))) {
      return (true);
    }
    return (false);
  }
 
  public boolean isGlobalCaptionTypeClassicSeparator() {
    if ((getGlobalCaptionType() != null)
            && (getGlobalCaptionType().equals("separator_classic"))) {
      return (true);
    }
    return (false);
  }
 
  public float getGlobalNestedIndent() {
    return (getFloatProperty("", "/XUI/global/style/nestedIndent"));
  }
 
  public String getGlobalCodeSetURL() {
    return (getStringProperty("", "/XUI/global/style/choiceAndEnumeration/globalCodeSetUrl"));
  }
 
  public void setGlobalNestedIndent(float value) {
    setFloatProperty("/XUI/global/style/nestedIndent", value);
  }
 
  public float getGlobalLabelIndent() {
    return (getFloatProperty("", "/XUI/global/style/label/indent"));
  }
 
  public void setGlobalLabelIndent(float value) {
    setFloatProperty("/XUI/global/style/label/indent", value);
  }
 
  public float getGlobalComponentIndent() {
    return (getFloatProperty("", "/XUI/global/style/component/indent"));
  }
 
  public void setGlobalComponentIndent(float value) {
    setFloatProperty("/XUI/global/style/component/indent", value);
  }
 
  public String getGlobalApplyCaptionIndentOn() {
    return (getStringProperty("", "/XUI/global/style/caption/applyIndentOn"));
  }
 
  private void setGlobalApplyCaptionIndentOn(String elementName) {
    setStringProperty("/XUI/global/style/caption/applyIndentOn", elementName);
  }
 
  public void setGlobalApplyCaptionIndentOnLabel() {
    setGlobalApplyCaptionIndentOn("label");
  }
 
  public void setGlobalApplyCaptionIndentOnComponent() {
    setGlobalApplyCaptionIndentOn("component");
  }
 
  public void setGlobalApplyCaptionIndentOnBoth() {
    setGlobalApplyCaptionIndentOn("both");
  }
 
  public boolean isGlobalApplyCaptionIndentOnLabel() {
    // "both" also counts as applying the indent on the label.
    if (getGlobalApplyCaptionIndentOn() != null) {
      if (getGlobalApplyCaptionIndentOn().equals("label")) {
        return (true);
      }
      else {
        return (isGlobalApplyCaptionIndentOnBoth());
      }
    }
    return (false);
  }
 
  public boolean isGlobalApplyCaptionIndentOnComponent() {
    // "both" also counts as applying the indent on the component.
    if (getGlobalApplyCaptionIndentOn() != null) {
      if (getGlobalApplyCaptionIndentOn().equals("component")) {
        return (true);
      }
      else {
        return (isGlobalApplyCaptionIndentOnBoth());
      }
    }
    return (false);
  }
 
  public boolean isGlobalApplyCaptionIndentOnBoth() {
    if ((getGlobalApplyCaptionIndentOn() != null)
            && (getGlobalApplyCaptionIndentOn().equals("both"))) {
      return (true);
    }
    return (false);
  }
 
  /**
   * Returns the Swing scroll bar policy constant, or -99 if none is set.
   * 
   * @return
   */
  public int getHorizontalScrollBarPolicy() {
    // The returned numbers are the javax.swing.ScrollPaneConstants values of the same names. A
    // missing, empty or unknown value gives -99.
    String value = getStringProperty("", "/XUI/global/style/horizontalScrollBarPolicy");
    int intValue = -99;
 
    if ((value != null) && value.length() > 0) {
      if (value.equals("HORIZONTAL_SCROLLBAR_AS_NEEDED")) {
        return (30);
      }
      else if (value.equals("HORIZONTAL_SCROLLBAR_NEVER")) {
        return (31);
      }
      else if (value.equals("HORIZONTAL_SCROLLBAR_ALWAYS")) {
        return (32);
      }
    }
 
    return (intValue);
  }
 
  private void setHorizontalScrollBarPolicy(String policy) {
    setStringProperty("/XUI/global/style/horizontalScrollBarPolicy", policy);
  }
 
  public void setHorizontalScrollBarPolicyToAsNeeded() {
    setHorizontalScrollBarPolicy("HORIZONTAL_SCROLLBAR_AS_NEEDED");
  }
 
  public void setHorizontalScrollBarPolicyToNever() {
    setHorizontalScrollBarPolicy("HORIZONTAL_SCROLLBAR_NEVER");
  }
 
  public void setHorizontalScrollBarPolicyToAlways() {
    setHorizontalScrollBarPolicy("HORIZONTAL_SCROLLBAR_ALWAYS");
  }
 
  public String getCountry() {
    // The country is derived from the language and cached until resetInternationalization.
    if (_country == null) {
      _country = BrireLinProperties.parseCountry(getLanguage());
    }
    return (_country);
  }
  
  public Locale getCurrentLocale(){
  	// Outside of binding, a missing locale is built from the language plus the configured country,
  	// or the JVM default country when none is configured. During binding it is built only once a
  	// language is known, so the result may be null there. The date, time and date/time getters
  	// handle null by falling back to ISO formats.
  	if (!getDOM().isBinding()
  			&& _currentLocale==null){ 
  		// Try to use default (JVM) country and given language
	    String lang = this.getLanguage();  
	    String country = BrireLinProperties.getInstance(this.getDOM().getAppContext()).getLanguageCountry();
	    _currentLocale = new Locale(lang, country!=null?country:Locale.getDefault().getCountry());
	    if (_currentLocale==null){
	      _currentLocale = Locale.getDefault();
	    }
  	}	
  	if(_currentLocale==null && this.getLanguage()!=null){
  		 String country = BrireLinProperties.getInstance(this.getDOM().getAppContext()).getLanguageCountry();
  		_currentLocale = new Locale(this.getLanguage(), country!=null?country:Locale.getDefault().getCountry());
  	}
  	return _currentLocale;
  }
  
  
 
  public DecimalFormat getDecimalFormat() {
    if (!getDOM().isBinding()
    		&& _decimalFormat == null) {
    	// During binding no format is created, and the cached value, possibly null, is returned.
    	// That is why the number symbol getters fall back to a fresh locale NumberFormat when this
    	// returns null.
    	String pattern = (String)BrireLinProperties.getInstance(this.getDOM().getAppContext()).getLocalizedProperties().get("brirelin.number.pattern",getCurrentLocale().getLanguage());
    	if(pattern != null){
    		// An invalid configured pattern is discarded, and the locale's standard number format
    		// is used instead.
    		try{
    			_decimalFormat = new DecimalFormat(pattern,new DecimalFormatSymbols(getCurrentLocale()));
    		}catch(Exception e){
        		_decimalFormat=null;
        	}    		
    	}
    	if(_decimalFormat == null){
    		_decimalFormat = (DecimalFormat) NumberFormat.getInstance(getCurrentLocale());
    	}
    }
 
    return (_decimalFormat);
  }
 
  public String getRequiredMandatoryMarker() {
    if ((_alternativeRequiredMarker != null)
            && (_alternativeRequiredMarker.length() == 0)) {
      // The empty string marks "not looked up yet". A configured empty marker is stored as null,
      // so the lookup is not repeated and callers see null for "no marker". Setting "" through
      // setRequiredMandatoryMarker forces a fresh lookup.
      _alternativeRequiredMarker = getStringProperty("", "/XUI/global/errorDisplay/alternativeErrorMarker");
 
      if ((_alternativeRequiredMarker != null)
              && (_alternativeRequiredMarker.length() == 0)) {
        _alternativeRequiredMarker = null;
      }
    }
 
    return (_alternativeRequiredMarker);
  }
 
  public void setRequiredMandatoryMarker(String alterMarker) {
    _alternativeRequiredMarker = alterMarker;
  }
 
  public String getDateFormatStringPattern(Locale loc) {
    // The pattern is cached after the first call, so later calls ignore loc until
    // resetInternationalization or a setter replaces it. A null loc falls back to the current
    // locale's language.
    if (_usedDatePattern == null) {
    	_usedDatePattern = (String)BrireLinProperties.getInstance(this.getDOM().getAppContext()).getLocalizedProperties().get("brirelin.date.pattern", (loc==null)?getCurrentLocale().getLanguage():loc.getLanguage());
    	if(_usedDatePattern != null){
    		// validate the configured pattern
    		try{
    			// The SimpleDateFormat is built only to check the pattern. An invalid configured
    			// pattern throws IllegalArgumentException, which here drops the pattern and falls
    			// back to the language default.
    			new SimpleDateFormat(_usedDatePattern);
    		}catch(Exception e){
    			_usedDatePattern=null;
        	}    		
    	}
    	if(_usedDatePattern==null){
    		_usedDatePattern = getDefaultDateFormatStringPattern((loc==null)?getCurrentLocale().getLanguage():loc.getLanguage());
    	}
    }
 
    return (_usedDatePattern);
  }
 
  public String getDateTimeFormatStringPattern(Locale loc) {
    if (_usedDateTimePattern == null) {
    	// A null result is not cached. getDefaultDateTimeFormatStringPattern returns null for
    	// languages other than de, en, fr and it, so in that case the lookup repeats on every
    	// call, and getDateTimeFormat falls back to the locale's SHORT/SHORT format.
    	_usedDateTimePattern = (String)BrireLinProperties.getInstance(this.getDOM().getAppContext()).getLocalizedProperties().get("brirelin.dateTime.pattern", (loc==null)?getCurrentLocale().getLanguage():loc.getLanguage());
    	if(_usedDateTimePattern !=null){
    		// validate the configured pattern
    		try{
    			new SimpleDateFormat(_usedDateTimePattern);
    		}catch(Exception e){
    			_usedDateTimePattern=null;
        	}    		
    	}
    	if(_usedDateTimePattern==null){
    		_usedDateTimePattern = getDefaultDateTimeFormatStringPattern((loc==null)?getCurrentLocale().getLanguage():loc.getLanguage());
    	}
    	
    }
 
    return (_usedDateTimePattern);
  }
  
  /**
   * Returns the date format string pattern to use.
   * 
   * @return
   */
  public static String getDefaultDateFormatStringPattern(String lang){
	  String pattern=null;
	  // lang must not be null. Only "en" gets the year-first pattern; every other language, known
	  // or not, gets "dd.MM.yyyy".
	  if (lang.equals("de")) {
		  pattern="dd.MM.yyyy";
	  }else if (lang.equals("en")) {
		  pattern="yyyy/MM/dd";
	  }else if (lang.equals("fr")) {
		  pattern="dd.MM.yyyy";
	  }else if (lang.equals("it")) {
		  pattern="dd.MM.yyyy";
	  }else{
		  pattern="dd.MM.yyyy";
	  }
	  return pattern;
  }
  /**
   * Returns the default time format string pattern to use.
   * 
   * @param lang
   * @return
   */
  public static String getDefaultTimeFormatStringPattern(String lang){
	  // The language is ignored; every language gets the same pattern.
	  return "HH:mm:ss.SSS";
  }
  /**
   * Returns the date/time format string pattern to use.
   * 
   * @return
   */
  public static String getDefaultDateTimeFormatStringPattern(String lang){
	  String pattern=null;
	  // lang must not be null. Languages other than de, en, fr and it get null, and callers must
	  // handle that.
	  if (lang.equals("de")) {
		  pattern="dd.MM.yyyy HH:mm:ss";
	  }else if (lang.equals("en")) {
		  pattern="yyyy/MM/dd HH:mm:ss";
	  }else if (lang.equals("fr")) {
		  pattern="dd.MM.yyyy HH:mm:ss";
	  }else if (lang.equals("it")) {
		  pattern="dd.MM.yyyy HH:mm:ss";
	  }
	  return pattern;
  }
  
  /**
   * Returns the short date/time format string pattern to use.
   * 
   * @return
   */
  public static String getDefaultDateTimeFormatShortStringPattern(String lang){
	  String pattern=null;
	  //languages have to be set -> otherwise english pattern for all languages
	  if(lang == null){
		  lang = "en";
	  }
	  // Languages other than de, en, fr and it still get null here.
	  if (lang.equals("de")) {
		  pattern="dd.MM.yyyy HH:mm";
	  }else if (lang.equals("en")) {
		  pattern="yyyy/MM/dd HH:mm";
	  }else if (lang.equals("fr")) {
		  pattern="dd.MM.yyyy HH:mm";
	  }else if (lang.equals("it")) {
		  pattern="dd.MM.yyyy HH:mm";
	  }
	  return pattern;
  }

  /**
   * Returns the default time format string pattern to use. It does not use the second for
   * time.    
   * 
   * @param lang
   * @return
   */
  public static String getDefaultTimeFormatShortStringPattern(String lang){

	  return "HH:mm";
  }

  
  public String getTimeFormatStringPattern(Locale loc) {
    // Unlike the date patterns, this never returns null. The fallback order is the localized
    // property, then the default properties entry, then "HH:mm:ss.SSS". An invalid configured
    // pattern goes straight to the literal.
    if (_usedTimePattern == null) {
    	_usedTimePattern = (String)BrireLinProperties.getInstance(this.getDOM().getAppContext()).getLocalizedProperties().get("brirelin.time.pattern", (loc==null)?getCurrentLocale().getLanguage():loc.getLanguage());
    	try{
    		if(_usedTimePattern != null){
	    		// validate the configured pattern
	    		new SimpleDateFormat(_usedTimePattern);
	    	}else{
	    		_usedTimePattern = (String)getDefaultProperties(this.getDOM().getAppContext()).get("/XUI/component/style", "leaf/component/timeFormat");
	    		if(_usedTimePattern == null){
	    			_usedTimePattern = "HH:mm:ss.SSS";
	    		}
	    	}    		
    	}catch(Exception e){
    			_usedTimePattern="HH:mm:ss.SSS";
    	}    		
    }
 
    return (_usedTimePattern);
  }
 
  public DateFormat getDateFormat() {
    if(_dateFormat == null) {
    	Locale loc = getCurrentLocale();
    	// Without a locale, the ISO non-lenient format is returned but not cached. A later call,
    	// once a locale exists, builds the localized format.
    	if (loc==null){
    		return BrireLinDateTools.getISODateFormatNotLenient();
    	}
    	String pattern = getDateFormatStringPattern(loc);
    	if(pattern != null){
    		_dateFormat = new SimpleDateFormat(pattern);
    	}else{
    		_dateFormat = DateFormat.getDateInstance(DateFormat.SHORT,loc);
    	}
    	// Non-lenient parsing rejects impossible dates such as 31.02 instead of rolling them into
    	// the next month. This applies only to formats built here; formats passed to setDateFormat
    	// keep their own leniency.
    	_dateFormat.setLenient(false);
    }
    return (_dateFormat);
  }
 
  public DateFormat getDateTimeFormat() {
    if (_dateTimeFormat == null) {
    	Locale curLoc=getCurrentLocale();
    	if(curLoc==null){
    		return BrireLinDateTools.getISODateTimeFormatNotLenient();
    	}
    	String pattern = getDateTimeFormatStringPattern(curLoc);
    	if(pattern != null){
    		_dateTimeFormat = new SimpleDateFormat(pattern);
    	}else{
    		_dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT,curLoc);
    	}
    	_dateTimeFormat.setLenient(false);
    }
 
    return (_dateTimeFormat);
  }

  public DateFormat getTimeFormat() {
    if (_timeFormat == null) {
        // Without a locale, the ISO non-lenient format is returned but not cached.
        if (getCurrentLocale() == null) {
          return BrireLinDateTools.getISOTimeFormatNotLenient();
        } else {
        	String pattern = getTimeFormatStringPattern(getCurrentLocale());
        	if(pattern != null){
        		_timeFormat = new SimpleDateFormat(pattern);
        	}else{
        		_timeFormat = BrireLinDateTools.getISOTimeFormatNotLenient();
        	}
        }
        _timeFormat.setLenient(false);
    }
    return (_timeFormat);
  }
  
   /**   
    * Sets a new date format. 
    * @param pattern format pattern as defined in {@link SimpleDateFormat}
    */  
  public void setDateFormat(String pattern){
  	// The pattern is recorded before parsing. An invalid pattern still throws
  	// IllegalArgumentException from the SimpleDateFormat constructor.
  	_usedDatePattern = pattern;
  	setDateFormat(new SimpleDateFormat(pattern));
  }
  
  /**
   * Sets a new date format. Format should conform to the number and order of place holders defined in {@link SimpleDateFormat}
   * @param df
   */
  public void setDateFormat(DateFormat df){
  	// Recording the pattern keeps getDateFormatStringPattern consistent with the installed format.
  	// A DateFormat that is not a SimpleDateFormat leaves the previous pattern in place.
  	if (df instanceof SimpleDateFormat){
  		_usedDatePattern = ((SimpleDateFormat)df).toPattern();
  	}
  	_dateFormat = df;
  }
  
  /**
   * Sets a new date/time format. Format should conform to the number and order of place holders defined in {@link SimpleDateFormat}
   * @param pattern
   */
  public void setDateTimeFormat(String pattern){
  	_usedDateTimePattern = pattern;
  	setDateTimeFormat(new SimpleDateFormat(pattern));
  }
  
  public void setDateTimeFormat(DateFormat dtf){
  	if (dtf instanceof SimpleDateFormat){
  		_usedDateTimePattern = ((SimpleDateFormat)dtf).toPattern();
  	}
  	_dateTimeFormat = dtf;
  }
  
  public void setTimeFormat(String pattern){
  	_usedTimePattern = pattern;
  	setTimeFormat(new SimpleDateFormat(pattern));
  }
  /**
   * Sets a new time format. 
   * @param tf
   */
  public void setTimeFormat(DateFormat tf){
  	if (tf instanceof SimpleDateFormat){
  		_usedTimePattern = ((SimpleDateFormat)tf).toPattern();
  	}
  	_timeFormat=tf;
  }

  public String getLanguage() {
    if (_language == null) {
    	if(this.getDOM() != null){
    		// A forced language from the application properties overrides the XUI global language.
    		// The result is cached until resetInternationalization or setLanguage.
    		if(BrireLinProperties.getInstance(this.getDOM().getAppContext()).getForcedLanguage() != null){
    			_language = BrireLinProperties.getInstance(this.getDOM().getAppContext()).getForcedLanguage();
    		}else{
    			_language = BrireLinProperties.parseLanguage(getStringProperty("", "/XUI/global/general/language"));
    		}
    	}else{
    		_language = BrireLinProperties.parseLanguage(getStringProperty("", "/XUI/global/general/language"));
    	}
    }
    return (_language);
  }
  
  /**
   * Resets all internationalization properties.
   *
   */
  public void resetInternationalization(){
  	// This clears the cached language, country, locale, decimal format, date, date/time and time
  	// formats, the three patterns, the number symbols, the two separator chars and the input
  	// masks. Each of them is rebuilt lazily on its next getter call.
  	_language=null;
	  _dateFormat=null;
	  _dateTimeFormat=null;
	  _timeFormat=null;
	  _numberSymb=null;
	  _negNumSymb=null;
	  _dateInputMask=null;
	  _timeInputMask=null;
	  _dateTimeInputMask=null;
	  _country = null;
	  _currentLocale = null;
	  _decimalFormat = null;
	  _usedDateTimePattern=null;
 	  _usedDatePattern=null;
 	  _usedTimePattern=null;
 	  _groupingSepSymb=0;
 	  _decimalSepSymb=0;
  }
 
  public void setLanguage(String language) {
    // The current language must be non-null here, or equals throws NullPointerException.
    if (!getLanguage().equals(language)) {
      // The reset has to come before the assignment, because it sets _language back to null.
      resetInternationalization();
      _language = language;
      // reinitialize MathEvaluatingHelper
      getDOM().getController().getMathEvaluator().setVariable("XUI_LANGUAGE", language);
      // re-initialize global language
      setProperty("/XUI/global/general/language", language);
      
      // reinitialize DOMContent
      getDOM().reinitializeNLS();
    }
  }
  
  /**
   * Simply sets the language, it does not reinitialize anything.
   * 
   * @param language
   */
  public void setLanguageWithoutReinitialize(String language){
  	// None of the cached locale, formats or patterns are cleared, so they keep reflecting the
  	// previous language.
  	_language=language;
  }

  public Type getTreeSelection() {
    // The property holds either an XPath String or, once resolved, the Type it matched. After the
    // first lookup the Type replaces the string, so the XPath is evaluated only once. Any other
    // stored type fails the cast.
    Object tesSelection = getProperty("/XUI/global/style/navigationTree/selectionXPath");
 
    if (tesSelection == null) {
      return (initializeTreeSelection((String)tesSelection));
    }
    else if (tesSelection instanceof Type) {
      return ((Type)tesSelection);
    }
 
    return (initializeTreeSelection((String)tesSelection));
  }
 
  private Type initializeTreeSelection(String xpath) {
    Type type = null;
 
    if (xpath != null) {
      List types = TypePathExecuter.getInstance().processXPath(getDOM()
                                                                     .getRootType(),
                                                                   xpath);
 
      // Only the first match is used. When nothing matches, the property is removed, so later
      // calls return null without evaluating again.
      if ((types != null) && (types.size() > 0)) {
        type = (Type)types.get(0);
        setProperty("/XUI/global/style/navigationTree/selectionXPath", type);
      }
      else {
        removeProperty("/XUI/global/style/navigationTree/selectionXPath");
      }
    }
 
    return (type);
  }
 
  public void setTreeSelection(String xpath) {
    initializeTreeSelection(xpath);
  }
 
  public Color getSchemaRequiredFieldColor() {
    return (getColorProperty("", "/XUI/global/style/component/schemaRequiredColor"));
  }
 
  public void setSchemaRequiredFieldColor(Color color) {
    setColorProperty("/XUI/global/style/component/schemaRequiredColor", color);
  }
 
  public Color getApplicationFieldColor() {
    return (getColorProperty("", "/XUI/global/style/component/applicationRequiredColor"));
  }
 
  public void setApplicationFieldColor(Color newColor) {
    setColorProperty("/XUI/global/style/component/applicationRequiredColor", newColor);
  }
 
  public Color getOptionalFieldColor() {
    return (getColorProperty("", "/XUI/global/style/component/optionalColor"));
  }
 
  public void setOptionalFieldColor(Color color) {
    setColorProperty("/XUI/global/style/component/optionalColor", color);
  }
 
  public Color getHeaderTextColor() {
    return (getColorProperty("", "/XUI/global/style/caption/header/textColor"));
  }
 
  public void setHeaderTextColor(Color color) {
    setColorProperty("/XUI/global/style/caption/header/textColor", color);
  }
 
  public Color getHeaderStartColor() {
    return (getColorProperty("", "/XUI/global/style/caption/header/startColor"));
  }
 
  public void setHeaderStartColor(Color color) {
    setColorProperty("/XUI/global/style/caption/header/startColor", color);
  }
 
  public Color getHeaderEndColor() {
    return (getColorProperty("/XUI/global/style/caption/header", "endColor"));
  }
 
  public void setHeaderEndColor(Color color) {
    setColorProperty("/XUI/global/style/caption/header/endColor", color);
  }
 
  public Dimension getScreenSize() {
    return (getDimensionProperty("", "/XUI/global/style/screenSize"));
  }
 
  public void setScreenSize(Dimension size) {
    setDimensionProperty("/XUI/global/style/screenSize", size);
  }
 
  protected void setStringProperty(String propertyName, String value) {
    setProperty(propertyName, value);
  }
 
  public List getTreeRoot() {
    // Like the tree selection, the property starts as an XPath String and is replaced by the
    // resolved List on first use.
    Object treeRoot = getProperty("/XUI/global/style/navigationTree/rootXPath");
 
    if (treeRoot == null) {
      return (initializeTreeEntries(null));
    }
    else if (treeRoot instanceof List) {
      return ((List)treeRoot);
    }
 
    return (initializeTreeEntries((String)treeRoot));
  }
 
  /**
   * Returns the intial expand level for the navigation tree.
   * 
   * @return
   */
  public int getInitialTreeExpandDepth(){
  	return (getIntProperty("", "/XUI/global/style/navigationTree/initialExpandDepth"));
  }
 
  /**
   * Resolves the tree root entries for the given xpath, or uses the DOM root type if none is given.
   * 
   * @param xpath
   * @return
   */
  private Vector initializeTreeEntries(String xpath) {
    Vector treeRoot=null;
 
    // A null or empty xpath gives a one-element list holding the DOM root type. This relies on
    // _sourceType, so it cannot be used after release.
    if (xpath != null&&xpath.length()>0) {
      treeRoot = new Vector();
      treeRoot.addAll(TypePathExecuter
                       .getInstance().processXPath(getType().getDOM().getRootType(), xpath, false));
    }
    else {
    	treeRoot =  new Vector();
      treeRoot.add(getType().getDOM().getRootType());
    }
 
    setProperty("/XUI/global/style/navigationTree/rootXPath", treeRoot);
    return (treeRoot);
  }
 
  public void setTreeRoot(String xpath) {
    initializeTreeEntries(xpath);
  }
 
  protected Type getType() {
    return (_sourceType);
  }
 
  /**
   * Returns the Swing scroll bar policy constant, or -99 if none is set.
   * 
   * @return
   */
  public int getVerticalScrollBarPolicy() {
    // The returned numbers are the javax.swing.ScrollPaneConstants values of the same names. A
    // missing, empty or unknown value gives -99.
    String value = getStringProperty("", "/XUI/global/style/verticalScrollBarPolicy");
    int intValue = -99;
 
    if ((value != null) && value.length() > 0) {
      if (value.equals("VERTICAL_SCROLLBAR_AS_NEEDED")) {
        return (20);
      }
      else if (value.equals("VERTICAL_SCROLLBAR_NEVER")) {
        return (21);
      }
      else if (value.equals("VERTICAL_SCROLLBAR_ALWAYS")) {
        return (22);
      }
    }
 
    return (intValue);
  }
 
  private void setVerticalScrollBarPolicy(String policy) {
    setStringProperty("/XUI/global/style/verticalScrollBarPolicy", policy);
  }
 
  public void setVerticalScrollBarPolicyToAsNeeded() {
    setVerticalScrollBarPolicy("VERTICAL_SCROLLBAR_AS_NEEDED");
  }
 
  public void setVerticalScrollBarPolicyToNever() {
    setVerticalScrollBarPolicy("VERTICAL_SCROLLBAR_NEVER");
  }
 
  public void setVerticalScrollBarPolicyToAlways() {
    setVerticalScrollBarPolicy("VERTICAL_SCROLLBAR_ALWAYS");
  }
 
  public boolean isAllowingSavingWithErrors() {
    return (getBooleanProperty("", "/XUI/global/errorDisplay/allowSavingWithErrors"));
  }
  
  /**
   * Returns if the required state displaying should be hidden
   * 
   * @return
   */
  public boolean hideRequiredState(){
  	// The cached flag is private, and no method of this class resets it, so the first value read
  	// stays for the lifetime of the object.
  	if(_hideMandatory==-1){
    	boolean hide=getBooleanProperty("", "/XUI/global/errorDisplay/hideRequiredState");
    	_hideMandatory=(hide)?(byte)1:(byte)0;
  	}
  	return (_hideMandatory==1);
  }

  /**
   * Returns if the error markers should be moved to the right side.
   * 
   * @return
   */
  public boolean isRightSideErrorDisplay(){
  	if(_rightSideError==-1){
    	boolean hide=getBooleanProperty("", "/XUI/global/errorDisplay/rightSideErrorDisplay");
    	_rightSideError=(hide)?(byte)1:(byte)0;
  	}
  	return (_rightSideError==1);
  }

  /** Sets the global value for displaying the error markers for components on the right side.
   * 
   * @param isRight
   */
  public void setRightSideErrorDisplay(boolean isRight) {
    setBooleanProperty("/XUI/global/errorDisplay/rightSideErrorDisplay", isRight);
    // The cache is cleared after writing, so the next read picks up the new value.
    _rightSideError=-1;
  }
  
  /**
   * Returns if a copy & paste icon should be added to components.
   * 
   * @return
   */
  public boolean isAllowingCopyPaste(){
    return (getBooleanProperty("", "/XUI/global/style/caption/allowCopyPaste"));
  }

  /** Sets the global value indicating whether it is allowed to save with errors.
   * 
   * @param allowSaving
   */
  public void setAllowingSavingWithErrors(boolean allowSaving) {
    setBooleanProperty("/XUI/global/errorDisplay/allowSavingWithErrors", allowSaving);
  }
  /** Sets the global value indicating whether annotation should be used as help.
   * 
   * @param use
   */
  public void setIsUsingAnnotationHelp(boolean use) {
    setBooleanProperty("/XUI/global/general/useAnnotationAsHelp", use);
  }
  /** Sets global value for showing a copy paste button.
   * 
   * @param allow
   */
  public void setAllowCopyPaste(boolean allow) {
    setBooleanProperty("/XUI/global/style/caption/allowCopyPaste", allow);
  }

  public boolean isEditable() {
    return (getBooleanProperty("", "/XUI/global/style/editable"));
  } 
  /** Sets the global value for editable.
   * 
   * @param editable
   */  
  public void setEditable(boolean editable) {
    setBooleanProperty("/XUI/global/style/editable", editable);
  }
  /**
   * Returns whether only a single alternative of a choice should be serialized.
   * 
   * @return
   */
  public boolean isSingleChoiceAndSerialize() {
    return (getBooleanProperty("", "/XUI/global/style/choiceAndEnumeration/singleChoiceAndSerialize"));
  }
  /**
   * Returns whether the quick chooser should be used for choice list entries.
   * @return
   */
  public boolean isUsingQuickChooserForChoiceListEntries(){
    return (getBooleanProperty("", "/XUI/global/style/choiceAndEnumeration/useQuickChooserForListEntries"));
  }

  /** Sets the global value indicating whether only a single alternative of a choice should be serialized.
   * 
   * @param singleChoiceAndSerialize
   */
  public void setSingleChoiceAndSerialize(boolean singleChoiceAndSerialize){
    setBooleanProperty("/XUI/global/style/choiceAndEnumeration/singleChoiceAndSerialize", singleChoiceAndSerialize);
  }
  /**   
   * Globally should the errors be displayed in an chronological order.
   */
  public boolean isUsingChronErrorSequence(){
      return (getBooleanProperty("", "/XUI/global/errorDisplay/useChronErrorSequence"));
  }
  
  /** Sets the global value indicating if the errors should be displayed and maintained in a chronological sequence.
   * 
   * @param chronErrorSequence
   */
  public void setIsUsingChronErrorSequence(boolean chronErrorSequence) {
    setBooleanProperty("/XUI/global/errorDisplay/useChronErrorSequence", chronErrorSequence);
  }
  
  public boolean isShowAttributes() {
    return (getBooleanProperty("", "/XUI/global/style/component/showAttributes"));
  }
 
  /** Sets the global value indicating whether attributes should be shown.
   * 
   * @param show
   */
  public void setShowAttributes(boolean show) {
    setBooleanProperty("/XUI/global/style/component/showAttributes", show);
  }
 
  public boolean isShowHelpPanel() {
    return (getBooleanProperty("", "/XUI/global/style/navigationTree/showHelpPanel"));
  }
 
  /** Sets the global value indicating whether a help panel should be shown.
   * 
   * @param show
   */
  public void setShowHelpPanel(boolean show) {
    setBooleanProperty("/XUI/global/style/navigationTree/showHelpPanel", show);
  }
  /**
   * Returns the global value defining the list ending for the navigation tree.
   * @return
   */
  public String getGlobalTreeListEnding() {
    return (getStringProperty("", "/XUI/global/style/navigationTree/listEnding"));
  }

  /**
   * Sets the global value defining the list ending for the navigation tree.
   * @param ending
   */
  public void setGlobalTreeListEnding(String ending){
    setStringProperty("/XUI/global/style/navigationTree/listEnding", ending);
  }

  public boolean isDefaultTreeEntryForHeaders() {
    return (getBooleanProperty("", "/XUI/global/style/caption/header/defaultTreeEntry"));
  }
 
  /** Sets the global value indicating whether the header should have a default tree entry or not.
   * 
   * @param showTreeEntry
   */
  public void setDefaultTreeEntryForHeaders(boolean showTreeEntry) {
    setBooleanProperty("/XUI/global/style/caption/header/defaultTreeEntry", showTreeEntry);
  }
 
  public boolean showAndSerializeFixedValues() {
    return (getBooleanProperty("", "/XUI/global/style/component/showFixedValue"));
  }
 
  /** Sets the global value indicating whether fixed values should be serialized or not.
   * 
   * @param showAndSerialize
   */
  public void setShowAndSerializeFixedValues(boolean showAndSerialize) {
    setBooleanProperty("/XUI/global/style/component/showFixedValue", showAndSerialize);
  }
 
  /**
   * Returns a flag indicating whether the error sound signal is used or not.
   * 
   * @return
   */
  public boolean isErrorSound(){
  	return (getBooleanProperty("","/XUI/global/errorDisplay/useErrorSound"));
  }
  
  /**
   * User modified serialization for components.
   * 
   * @return
   */
  public boolean isUserModfiedSerialization(){
  	// A missing value reads as false. hasUserModfiedSerialization uses the same path to tell
  	// "unset" apart from "false".
  	Boolean userSerialization = getBooleanProperty("","/XUI/global/style/caption/userModifiedSerialization/text()");
  	if(userSerialization != null){
  		return (userSerialization).booleanValue();
  	}else{
  		return false;
  	}
  }

  /**
   * Collapsed state of the user modified serialization for components.
   * 
   * @return
   */
  public boolean isUserModfiedSerializationCollapsed(){
  	Boolean userSerialization = getBooleanProperty("","/XUI/global/style/caption/userModifiedSerialization/@collapsed");
  	if(userSerialization != null){
  		return (userSerialization).booleanValue();
  	}else{
  		return false;
  	}
  }
  
  /**
   * Returns whether a user modified serialization is defined at all.
   * 
   * @return
   */
  public boolean hasUserModfiedSerialization(){
  	Boolean userSerialization = getBooleanProperty("","/XUI/global/style/caption/userModifiedSerialization/text()");
  	return userSerialization != null;
  }
  
  /**
   * User modified tab serialization.
   * 
   * @return
   */
  public boolean isUserModfiedTabSerialization(){
    // The tab setting only takes effect when the global user modified serialization is on as well.
    boolean globalUserSer = isUserModfiedSerialization();
        boolean localUserSer = getBooleanProperty("","/XUI/global/style/caption/tab/userModifiedSerialization");
        return globalUserSer && localUserSer;        
  }
  /**
   * Sets whether the error sound signal is used or not.
   * 
   * @param useSound
   */
  public void setErrorSound(boolean useSound){
  	setBooleanProperty("/XUI/global/errorDisplay/useErrorSound", useSound);
  }
  
  public boolean isSerializingDefaults() {
    return (getBooleanProperty("", "/XUI/global/general/serializeDefaults"));
  }
 
  /**
   * Returns whether empty mandatory content is serialized.
   * 
   * @return
   */
  public boolean isSerializingEmptyContent() {
  	if(_serializingEmptyContent==-1){
    	boolean c= getBooleanProperty("","/XUI/global/general/serializeEmptyMandatoryContent").booleanValue();
    	_serializingEmptyContent=(c)?(byte)1:(byte)0;
  	}
    return (_serializingEmptyContent==1);
  }
  
  /** Sets wether to serialize empty mandatory content.
   * 
   * @param serialize
   */
  public void setSerializingEmptyContent(boolean serialize) {
  	// The cache is cleared so the next read fetches the value written below.
  	_serializingEmptyContent=-1;
    setBooleanProperty("/XUI/global/general/serializeEmptyMandatoryContent",serialize);
  }
  
  /**
   * Returns whether the mandatory contents should be validated even when not set or not.
   * @return
   */
  public boolean isValidatingEmptyMandatoryContent(){
  	return (getBooleanProperty("", "/XUI/global/general/validateEmptyMandatoryContent"));
  }
  
  public boolean isSerializingSimpleDefaultNullValue() {
    return (getBooleanProperty("", "/XUI/global/general/isSerializingSimpleDefaultNullValue"));
  }
   
  /** Sets wether to serialize simple default null values. 
   * 
   * @param serialize
   */
  public void setSerializingSimpleDefaultNullValue(boolean serialize) {
    setBooleanProperty("/XUI/global/general/isSerializingSimpleDefaultNullValue", serialize);
  }
   
  public boolean isUsingAnnotationHelp() {
    return (getBooleanProperty("", "/XUI/global/general/useAnnotationAsHelp"));
  }
 
  /** Returns whether only mandatory elements should be shown or not.
   * 
   * @return
   */
  public boolean isShowingOnlyMandatoryElements(){
  	return (getBooleanProperty("", "/XUI/global/general/showOnlyMandatoryElements"));
  }

  /** Returns when to use auto tabbed childs view.
   * 
   * @return
   */
  public int useAutomaticTabbedChildrenView(){
  	return (getIntProperty("", "/XUI/global/general/automaticTabbedChildrenView"));
  }
  
  public boolean isUsingAnnotationHelpInTooltip() {
    return (getBooleanProperty("", "/XUI/global/general/useAnnotationInTooltip"));
  }
  /**
	 * Returns the auto creation flag for min occurs list items.
	 */
  public boolean isAutoCreateMinOccurListItems() {
  	return (getBooleanProperty("","/XUI/global/general/autoCreateMinOccurListItems"));
  }
  /**
	 * Returns the auto creation flag for max occurs list items.
	 */
  public boolean isAutoCreateMaxOccurListItems() {
  	return (getBooleanProperty("","/XUI/global/general/autoCreateMaxOccurListItems"));
  }
  
  /** Sets wether to serialize defaults. 
   * 
   * @param serialize
   */
  public void setSerializingDefaults(boolean serialize) {
    setBooleanProperty("/XUI/global/general/serializeDefaults", serialize);
  }
  
  /**
   * Are the attributes serialized?
   * @return
   */
  public Boolean isSerializingAttributes() {
    return (getBooleanProperty("", "/XUI/global/general/serializeAttributes"));
  }
   
  /** Sets wether attributes are serialized. 
   * 
   * @param serialize
   */
  public void setSerializingAttributes(boolean serialize) {
    setBooleanProperty("/XUI/global/general/serializeAttributes", serialize);
  }
  
  /**
   * Returns the XPath to the element to write the email address into.
   * 
   * @return
   */
  public String getEmailCommitXPath() {
  	return getStringProperty("","/XUI/global/general/emailCommitXPath");
  }
  
  /** Returns wether the list container for the tree should be shown. 
   * 
   * @return
   */
  public boolean isShowingTreeListContainer() {
    return (getBooleanProperty("", "/XUI/global/style/navigationTree/showTreeListContainer"));
  }
 
  /** Sets wether the tree list container should be shown. 
   * 
   * @param show
   */
  public void setShowingTreeListContainer(boolean show) {
    setBooleanProperty("/XUI/global/style/navigationTree/showTreeListContainer", show);
  }
  
  /**
	 * Returns whether the navigation tree should be shown or not.
	 * 
	 * @return
	 */
  public boolean isShowingTree() {
    return (getBooleanProperty("", "/XUI/global/style/navigationTree/visible"));
  }
  /**
	 * Returns whether the editor panel should be shown or not.
	 * 
	 * @return
	 */
  public boolean isShowingEditorPanel() {
    return (getBooleanProperty("", "/XUI/global/style/editorPanel/visible"));
  }
   
  /** Sets wether the tree should be shown. 
   * 
   * @param show
   */
  public void setShowingTree(boolean show) {
    setBooleanProperty("/XUI/global/style/navigationTree/visible", show);
  }
  
  /** Returns wether the optional control should be shown for a border.
   * 
   * @return
   */
  public boolean isShowingOptionalBorderControl(){
  	return (getBooleanProperty("", "/XUI/global/style/caption/border/showOptionalControl"));
  }   
   /** Sets wether the optional control should be shown for a border.
	 * 
	 * @param show
	 */
  public void setShowingOptionalBorderControl(boolean show){
  	setBooleanProperty("/XUI/global/style/caption/border/showOptionalControl", show);
  }
  
  
    
  /** Returns wether a backward button should be used.
   * 
   * @return
   */
  public boolean isUsingBackwardButton(){
  	return (getBooleanProperty("", "/XUI/global/style/editorPanel/showBackwardButton"));
  }
  
  /** Sets wether the backward button should be shown.
	 * 
	 * @param use
	 */
  public void setIsUsingBackwardButton(boolean use){
  	setBooleanProperty("/XUI/global/style/editorPanel/showBackwardButton", use);
  }

  /** Sets wether only mandatory elements should be shown.
	 * 
	 * @param showOnly
	 */
  public void setIsShowingOnlyMandatoryElements(boolean showOnly){
  	setBooleanProperty("/XUI/global/general/showOnlyMandatoryElements", showOnly);
  }

  
  /** Returns whether the button bar should be used or not.
   * 
   * @return
   */
  public boolean isUsingButtonBar(){  	
  	return (getBooleanProperty("", "/XUI/global/style/editorPanel/showButtonBar"));
  }
  
  /** Sets wether the button bar should be shown.
	 * 
	 * @param use
	 */
  public void setIsUsingButtonBar(boolean use){
  	setBooleanProperty("/XUI/global/style/editorPanel/showButtonBar", use);
  }
  
  /** Returns wether a forward button should be shown.
   * 
   * @return
   */
  public boolean isUsingForwardButton(){  	
  	return (getBooleanProperty("", "/XUI/global/style/editorPanel/showForwardButton"));
  }
  
  /** Sets wether the forward button should be shown.
	 * 
	 * @param use
	 */
  public void setIsUsingForwardButton(boolean use){
  	setBooleanProperty("/XUI/global/style/editorPanel/showForwardButton", use);
  }
  
  /** Returns wether plugins should be used.
   * 
   * @return
   */
  public boolean isUsingPlugins(){
  	return (getBooleanProperty("", "/XUI/global/general/usePlugins"));
  }
  
  /** Sets wether plugins should be used.
	 * 
	 * @param use
	 */
  public void setIsUsingPlugins(boolean use){
  	setBooleanProperty("/XUI/global/general/usePlugins", use);
  }

  /**  Returns wether a status bar should be used.
   * 
   * @return
   */
  public boolean isUsingStatusBar(){  	
    return (getBooleanProperty("", "/XUI/global/style/editorPanel/showStatusBar"));
  }

  /**  Returns if a summary list of all errors should be shown on top.
   * 
   * @return
   */
  public boolean isShowingErrorSummary(){
    return (getBooleanProperty("", "/XUI/global/errorDisplay/showErrorSummary"));
  }
  /**  Returns if the error text should be displayed.
   * 
   * @return
   */
  public boolean displayErrorText(){
	  // Any of the three sources turning the display on wins: first the properties of this DOM's
	  // application context, then the global instance, then the XUI setting.
	  if(BrireLinProperties.getInstance(this.getDOM().getAppContext()).displayErrorText()){
		  return true;
	  }else if(BrireLinProperties.getInstance().displayErrorText()){
		  return true;
	  }else{
		  return (getBooleanProperty("", "/XUI/global/errorDisplay/displayErrorText"));		  
	  }
  }

  /** Sets wether a status bar should be used.
	 * 
	 * @param useStatusBar
	 */
  public void setIsUsingStatusBar(boolean useStatusBar){
  	setBooleanProperty("/XUI/global/style/editorPanel/showStatusBar", useStatusBar);
  }
   
  /** Returns a flag which indicates whether navigation keys should be used or not..
   * 
   * @return
   */
  public boolean isUsingNavigationKeys(){
  	return (getBooleanProperty("", "/XUI/global/style/navigationTree/useNavigationKeys"));
  }
  
  /** Sets wether navigation keys should be used.
	 * 
	 * @param use
	 */
  public void setIsUsingNavigationKeys(boolean use){
  	setBooleanProperty("/XUI/global/style/navigationTree/useNavigationKeys", use);
  }

  /** Retrieves the global definition for the state of the optional border children elements.
   * 
   * @return
   */
  public boolean isOptionalBorderCollapsed(){
    return (getBooleanProperty("", "/XUI/global/style/caption/border/collapseOptionalControl"));
  }
  
  public void setOptionalBorderCollapsed(boolean collapsed){
    setBooleanProperty("/XUI/global/style/caption/border/collapseOptionalControl", collapsed);
  }  
   
  public void release() {
  	// The superclass is released first, then the properties are cleared. After this, getType()
  	// returns null, and the tree root lookup can no longer use it.
  	super.release();
  	releaseProperties();
    _sourceType=null;
    _country = null;
    _currentLocale = null;
    _decimalFormat = null; 
  }
  
  public void releaseProperties(){
  	if (hasProperties()){
  		removeAllProperties();
  	}
  }
 
  
  /** Retrieves the global definition flag indicating whether the System.exit(0) should be called together with window closing.
   * 
   * @return
   */
  public boolean systemExitOnClose(){
  	return (getBooleanProperty("", "/XUI/global/general/systemExitOnClose"));
  }
  
  /** Sets the global definition flag indicating whether the System.exit(0) should be called together with window closing.
   * 
   * @param exit
   */
  public void setSystemExitOnClose(boolean exit){
  	setBooleanProperty("/XUI/global/general/systemExitOnClose",exit);
  }
  
  /** Retrieves the global property to use checkbox for optional.
   * 
   * @return
   */
  public boolean useOptionalCheckBox(){
  	return (getBooleanProperty("", "/XUI/global/style/component/useOptionalCheckBox"));
  }
  
 /** Returns a string containing all possible numerical symbols for a decimal number.
  * 
  * @return
  */
  public String getNumberSymbols(){
    // The symbol string is built once per instance. For a US locale it is "+,.-" (plus, grouping,
    // decimal, minus); for a German locale it is "+.,-".
    if(_numberSymb==null){
      DecimalFormat dFormat = getDecimalFormat();
  
      if (dFormat == null){
        dFormat = (DecimalFormat)NumberFormat.getInstance(getCurrentLocale());
      }
      
      DecimalFormatSymbols symb = dFormat.getDecimalFormatSymbols();
      _numberSymb = "+";  
      _numberSymb += symb.getGroupingSeparator();
      _numberSymb += symb.getDecimalSeparator();
      _numberSymb += symb.getMinusSign();
    }
    
    return _numberSymb;
  }
  /** Returns the String representation of the negative sign which is represented by the locale.
   * 
   * @return
   */
  public String getNegativeIntNumberSymbols(){
      if(_negNumSymb==null){
          DecimalFormat dFormat = getDecimalFormat();
    
          if (dFormat == null){
            dFormat = (DecimalFormat)NumberFormat.getInstance(getCurrentLocale());
          }
          
          DecimalFormatSymbols symb = dFormat.getDecimalFormatSymbols();
          _negNumSymb = "";  
          _negNumSymb += symb.getMinusSign();
      }
      
      return _negNumSymb;
    }
  
  /** Returns the String representation of the positive sign.
   * 
   * @return String
   */
  public String getPositiveIntNumberSymbols(){
      if(_posNumSymb==null){
                  _posNumSymb = "+";
      }
      
      return _posNumSymb;
    }
  /**
   * Returns the char which is used as a grouping separator within numbers.
   * 
   * @return
   */
  public char getGroupingSeparator(){
    // 0 marks "not computed yet". resetInternationalization sets it back to 0 to force a new
    // lookup.
    if(_groupingSepSymb==0){
      DecimalFormat dFormat = getDecimalFormat();

      if (dFormat == null){
        dFormat = (DecimalFormat)NumberFormat.getInstance(getCurrentLocale());
      }
      
      DecimalFormatSymbols symb = dFormat.getDecimalFormatSymbols();
      _groupingSepSymb = symb.getGroupingSeparator();
    }
    
    return _groupingSepSymb;
  }
  
  /**
   * Returns the char which is used as a decimal separator within numbers.
   * 
   * @return
   */
  public char getDecimalSeparator(){
    // 0 marks "not computed yet", the same as for the grouping separator.
    if(_decimalSepSymb==0){
      DecimalFormat dFormat = getDecimalFormat();

      if (dFormat == null){
        dFormat = (DecimalFormat)NumberFormat.getInstance(getCurrentLocale());
      }
      
      DecimalFormatSymbols symb = dFormat.getDecimalFormatSymbols();
      _decimalSepSymb = symb.getDecimalSeparator();
      if(_decimalSepSymb==-1){
      	_decimalSepSymb='.';
      }
    }
    return _decimalSepSymb;
  }
  
  /** Sets the global property to use checkbox for optional.
   * 
   * @param use
   */
  public void setUseOptionalCheckBox(boolean use){
  	setBooleanProperty("/XUI/global/style/component/useOptionalCheckBox",use);
  }
 
  protected void initialize() {
  }
  
  public String getGlobalChoiceType(){
    return (getStringProperty("", "/XUI/global/style/choiceAndEnumeration/choiceType"));
  }

  private void setGlobalChoiceType(String choiceType) {
     setStringProperty("/XUI/global/style/choiceAndEnumeration/choiceType", choiceType);
  }
  
  /**
   * Sets the global choice type to combo box.
   *
   */
  public void setGlobalChoiceTypeToComboBox(){
    setGlobalChoiceType("comboBox");
  }
  
  /**
   * Sets the global choice type to radio buttons.
   *
   */
  public void setGlobalChoiceTypeToRadioButtons(){
    setGlobalChoiceType("radioButton");
  }
  
  public String getGlobalChoiceOrientation(){
    return (getStringProperty("", "/XUI/global/style/choiceAndEnumeration/choiceOrientation"));
  }
  
  private void setGlobalChoiceOrientation(String orientation){
    setStringProperty("/XUI/global/style/choiceAndEnumeration/choiceOrientation", orientation);
  }
  
  /**
   * Sets the global choice orientation to horizontal.
   *
   */
  public void setGlobalChoiceOrientationHorizontal(){
    setGlobalChoiceOrientation("horizontal");
  }

  /**
   * Sets the global choice orientation to vertical.
   *
   */
  public void setGlobalChoiceOrientationVertical(){
    setGlobalChoiceOrientation("vertical");
  }
  
  /**
   * Sets the default value postfix string to use for alternative possibilities to a simple type.
   * @param postFix
   */
  public void setDefaultValuePostFix(String postFix){
    setStringProperty("/XUI/global/style/choiceAndEnumeration/defaultValuePostfix", postFix);
  }

  /**
   * Returns the default value postfix; empty if only a prefix is defined.
   * 
   * @return
   */
  public String getDefaultValuePostFix() {
    if(_defaultPostfix==null){
      // When only a prefix is configured, the postfix becomes "" so the built-in default postfix
      // is not added next to a custom prefix. With neither configured, both come from
      // BrireLinProperties. The result is cached after the first call.
      _defaultPostfix = getStringProperty("", "/XUI/global/style/choiceAndEnumeration/defaultValuePostfix");
      if(_defaultPostfix == null){
         String defaultPrefix=getStringProperty("", "/XUI/global/style/choiceAndEnumeration/defaultValuePrefix");
         if(defaultPrefix==null)
           _defaultPostfix = BrireLinProperties.getDefaultValuePostFix();
         else
          _defaultPostfix = "";
       }
    }
    return (_defaultPostfix);
  }
  
  /**
   * Sets the default value prefix string to use for alternative possibilities to a simple type.
   * 
   * @param preFix
   */
  public void setDefaultValuePreFix(String preFix){
    setStringProperty("/XUI/global/style/choiceAndEnumeration/defaultValuePrefix", preFix);
  }

  /**
   * Returns the default value prefix; empty if only a postfix is defined.
   * 
   * @return
   */
  public String getDefaultValuePreFix() {
    if(_defaultPrefix==null){
      // This mirrors getDefaultValuePostFix: when only a postfix is configured, the prefix becomes
      // "".
      _defaultPrefix = getStringProperty("", "/XUI/global/style/choiceAndEnumeration/defaultValuePrefix");
      if(_defaultPrefix == null){
        String defaultPostfix=getStringProperty("", "/XUI/global/style/choiceAndEnumeration/defaultValuePostfix");
        if(defaultPostfix==null)
          _defaultPrefix = BrireLinProperties.getDefaultValuePreFix();
        else
          _defaultPrefix = "";
      }
    }
    return (_defaultPrefix);
  }
  
  public String getGlobalEnumerationType(){
    return (getStringProperty("", "/XUI/global/style/choiceAndEnumeration/enumerationType"));
  }

  private void setGlobalEnumerationType(String type) {
     setStringProperty("/XUI/global/style/choiceAndEnumeration/enumerationType", type);
  }
  
  /**
   * Sets the global enumeration type to combo box.
   *
   */
  private void setGlobalEnumerationTypeToComboBox(){
    setGlobalEnumerationType("comboBox");
  }
  
  /**
   * Sets the global enumeration type to radio buttons.
   *
   */
  private void setGlobalEnumerationTypeToRadioButtons(){
    setGlobalEnumerationType("radioButton");
  }
  
  public String getGlobalEnumerationOrientation(){
    return (getStringProperty("", "/XUI/global/style/choiceAndEnumeration/enumerationOrientation"));
  }
  
  private void setGlobalEnumerationOrientation(String orientation){
    setStringProperty("/XUI/global/style/choiceAndEnumeration/enumerationOrientation", orientation);
  }
  
  /**
   * Sets the global enumeration orientation to horizontal.
   *
   */
  private void setGlobalEnumerationOrientationHorizontal(){
    setGlobalEnumerationOrientation("horizontal");
  }

  /**
   * Sets the global enumeration orientation to vertical.
   *
   */
  private void setGlobalEnumerationOrientationVertical(){
    setGlobalEnumerationOrientation("vertical");
  }
  
  /**
   * Returns true, if the global ChoiceType is set to combo box else it returns false
   * @return
   */
  public boolean isGlobalChoiceTypeComboBox() {
    if(getGlobalChoiceType() != null && getGlobalChoiceType().equals("comboBox")){
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns true, if the global EnumerationType is set to combo box else it returns false
   * @return
   */
  public boolean isGlobalEnumerationTypeComboBox() {
    if(getGlobalEnumerationType() != null && getGlobalEnumerationType().equals("comboBox")){
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns true, if the global ChoiceOrientation is set to horizontal else it returns false
   * @return
   */
  public boolean isGlobalChoiceOrientationHorizontal() {
    if(getGlobalChoiceOrientation() != null && getGlobalChoiceOrientation().equals("horizontal")){
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns true, if the global EnumerationOrientation is set to horizontal else it returns false
   * @return
   */
  public boolean isGlobalEnumerationOrientationHorizontal() {
    if(getGlobalEnumerationOrientation() != null && getGlobalEnumerationOrientation().equals("horizontal")){
      return true;
    } else {
      return false;
    }
  }

  public int getTopSpaceHeader() {
    return (getIntProperty("", "/XUI/global/style/caption/header/topIndent"));
  }
  
  public void setTopSpaceHeader(int value) {
    setIntProperty("/XUI/global/style/caption/header/topIndent", value);
  }

  public int getBottomSpaceHeader() {
    return (getIntProperty("", "/XUI/global/style/caption/header/bottomIndent"));
  }
  
  public void setBottomSpaceHeader(int bottomSpace) {
    setProperty("/XUI/global/style/caption/header/bottomIndent", new Integer(bottomSpace));
  }

  public int getTopSpaceBorder() {
    return (getIntProperty("", "/XUI/global/style/caption/border/topIndent"));
  }
  
  public void setTopSpaceBorder(int value) {
    setIntProperty("/XUI/global/style/caption/border/topIndent", value);
  }

  public int getInnerBottomSpaceBorder() {
    return (getIntProperty("", "/XUI/global/style/caption/border/innerBottomIndent"));
  }
  
  public void setInnerBottomSpaceBorder(int value) {
    setIntProperty("/XUI/global/style/caption/border/innerBottomIndent", value);
  }

  public int getOuterBottomSpaceBorder() {
    return (getIntProperty("", "/XUI/global/style/caption/border/outerBottomIndent"));
  }
  
  public void setOuterBottomSpaceBorder(int value) {
    setIntProperty("/XUI/global/style/caption/border/outerBottomIndent", value);
  }

  public int getTopSpaceModernSeparator() {
    return (getIntProperty("", "/XUI/global/style/caption/separator/modern/topIndent"));
  }
  
  public void setTopSpaceModernSeparator(int value) {
    setIntProperty("/XUI/global/style/caption/separator/modern/topIndent", value);
  }

  public int getBottomSpaceModernSeparator() {
    return (getIntProperty("", "/XUI/global/style/caption/separator/modern/bottomIndent"));
  }
  
  public void setBottomSpaceModernSeparator(int bottomSpace) {
    setProperty("/XUI/global/style/caption/separator/modern/bottomIndent", new Integer(bottomSpace));
  }

  public int getTopSpaceClassicSeparator() {
    return (getIntProperty("", "/XUI/global/style/caption/separator/classic/topIndent"));
  }
  
  public void setTopSpaceClassicSeparator(int value) {
    setIntProperty("/XUI/global/style/caption/separator/classic/topIndent", value);
  }

  public int getBottomSpaceClassicSeparator() {
    return (getIntProperty("", "/XUI/global/style/caption/separator/classic/bottomIndent"));
  }
  
  public void setBottomSpaceClassicSeparator(int bottomSpace) {
    setProperty("/XUI/global/style/caption/separator/classic/bottomIndent", new Integer(bottomSpace));
  }

  public int getTopSpaceTabs() {
    return (getIntProperty("", "/XUI/global/style/caption/tab/topIndent"));
  }
  
  public void setTopSpaceTabs(int value) {
    setIntProperty("/XUI/global/style/caption/tab/topIndent", value);
  }

  public int getBottomSpaceTabs() {
    return (getIntProperty("", "/XUI/global/style/caption/tab/bottomIndent"));
  }
  
  public void setBottomSpaceTabs(int bottomSpace) {
    setProperty("/XUI/global/style/caption/tab/bottomIndent", new Integer(bottomSpace));
  }

  public int getTopSpaceComponent() {
    return (getIntProperty("", "/XUI/global/style/component/topIndent"));
  }
  
  public void setTopSpaceComponent(int value) {
    setIntProperty("/XUI/global/style/component/topIndent", value);
  }

  public int getBottomSpaceComponent() {
    // This uses the same key as getGlobalBottomIndent, so setting one changes the other.
    return (getIntProperty("", "/XUI/global/style/bottomIndent"));
  }
  
  public void setBottomSpaceComponent(int bottomSpace) {
    // This shares its key with setGlobalBottomIndent.
    setProperty("/XUI/global/style/bottomIndent", new Integer(bottomSpace));
  }

  /**
   * Returns true, if the global BorderTopSpace is bigger than 0 else it returns false
   * 
   * @return
   */
  public boolean hasBorderTopSpace() {
    if(getTopSpaceBorder() > 0){
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns true, if the global inner BorderBottomSpace is bigger than 0 else it returns false
   * 
   * @return
   */
  public boolean hasInnerBorderBottomSpace() {
    if(getInnerBottomSpaceBorder() > 0){
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns true, if the global outer BorderBottomSpace is bigger than 0 else it returns false
   * 
   * @return
   */
  public boolean hasOuterBorderBottomSpace() {
    if(getOuterBottomSpaceBorder() > 0){
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns true, if the global HeaderTopSpace is bigger than 0 else it returns false
   * 
   * @return
   */
  public boolean hasHeaderTopSpace() {
    if(getTopSpaceHeader() > 0){
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns true, if the global HeaderBottomSpace is bigger than 0 else it returns false
   * 
   * @return
   */
  public boolean hasHeaderBottomSpace() {
    if(getBottomSpaceHeader() > 0){
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns true, if the global ModernSepTopSpace is bigger than 0 else it returns false
   * 
   * @return
   */
  public boolean hasModernSepTopSpace() {
    if(getTopSpaceModernSeparator() > 0){
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns true, if the global ModernSepBottomSpace is bigger than 0 else it returns false
   * 
   * @return
   */
  public boolean hasModernSepBottomSpace() {
    if(getBottomSpaceModernSeparator() > 0){
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns true, if the global ClassicSepTopSpace is bigger than 0 else it returns false
   * 
   * @return
   */
  public boolean hasClassicSepTopSpace() {
    if(getTopSpaceClassicSeparator() > 0){
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns true, if the global ClassicSepBottomSpace is bigger than 0 else it returns false
   * 
   * @return
   */
  public boolean hasClassicSepBottomSpace() {
    if(getBottomSpaceClassicSeparator() > 0){
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns true, if the global TabsTopSpace is bigger than 0 else it returns false
   * 
   * @return
   */
  public boolean hasTabsTopSpace() {
    if(getTopSpaceTabs() > 0){
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Returns true, if the global TabsBottomSpace is bigger than 0 else it returns false
   * 
   * @return
   */
  public boolean hasTabsBottomSpace() {
    if(getBottomSpaceTabs() > 0){
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns true, if the global ComponentTopSpace is bigger than 0 else it returns false
   * 
   * @return
   */
  public boolean hasComponentTopSpace() {
    if(getTopSpaceComponent() > 0){
      return true;
    } else {
      return false;
    }
  } 
  
   /**
   * Returns true, if the global ComponentBottomSpace is bigger than 0 else it returns false
   * 
   * @return
   */
  public boolean hasComponentBottomSpace() {
    if(getBottomSpaceComponent() > 0){
      return true;
    } else {
      return false;
    }
  }

  public String getBooleanVisualizerButtonSequence(){
    return (getStringProperty("", "/XUI/global/style/component/booleanButtonSequence"));
  }
  
  /**
   * Returns if the boolean default option should be activated or not.
   * It the default option is activated, a third state will be displayed in the
   * visualizer for the user to choose.
   * 
   * @return
   */
  public boolean isUsingBooleanDefaultOption(){
  	return (getBooleanProperty("", "/XUI/global/style/component/useDefaultBooleanOption"));
  }
  
  public int getLeafSize(){
    // The fraction is dropped, so 12.7 gives 12.
    return ((int)getDoubleProperty("", "/XUI/global/style/component/leafSize").doubleValue());
  }
  
  
  public void setBooleanVisualizerButtonSequence(String buttonSequence){
    setStringProperty("/XUI/global/style/component/booleanButtonSequence", buttonSequence);
  }

  public String getBooleanVisualizerType(){
    return (getStringProperty("", "/XUI/global/style/component/booleanType"));
  }

  public void setBooleanVisualizerType(String type){
    setProperty("/XUI/global/style/component/booleanType", type);
  }
  
  /**
   * Returns true, if the first of the two radio buttons should be yes 
   * and it returns false if the first of the two radio buttons should be no.
   * 
   * @return
   */
  public boolean isFirstRadioButtonYes(){
    String buttonSequence = getBooleanVisualizerButtonSequence();
  
    // The comparison is case-sensitive. A null or missing sequence counts as "no" first.
    if(buttonSequence != null && buttonSequence.startsWith("yes")){
      return true;
    } else {
      return false;
    }
  }

  /**
   * return top indent for a component global
   * @return
   */
  public int getGlobalTopIndent(){
      return getIntProperty("", "/XUI/global/style/topIndent");
  }
  
  /**
   * set top indent for a component global
   * @param value
   */
  public void setGlobalTopIndent(int value) {
      setIntProperty("/XUI/global/style/topIndent", value);
  }

  /**
   * return bottom indent for a component global
   * @return
   */
  public int getGlobalBottomIndent(){
      return getIntProperty("", "/XUI/global/style/bottomIndent");
  }
  
  /**
   * set bottom indent for a component global
   * @param value
   */
  public void setGlobalBottomIndent(int value) {
      setIntProperty("/XUI/global/style/bottomIndent", value);
  }

  /**
   * return left indent for a component global
   * @return
   */
  public int getGlobalLeftIndent(){
      return getIntProperty("", "/XUI/global/style/leftIndent");
  }
  
  /**
   * set left indent for a component global
   * @param value
   */
  public void setGlobalLeftIndent(int value) {
      setIntProperty("/XUI/global/style/leftIndent", value);
  }

  /**
   * return right indent for a component global
   * @return
   */
  public int getGlobalRightIndent(){
      return getIntProperty("", "/XUI/global/style/rightIndent");
  }
  
  /**
   * set right indent for a component global
   * @param value
   */
  public void setGlobalRightIndent(int value) {
      setIntProperty("/XUI/global/style/rightIndent", value);
  }
  
  /**
   * Returns the global value for the visible row count of e.g. a list.
   * @return
   */  
  public int getGlobalVisibleRowCount(){
      return getIntProperty("", "/XUI/global/style/component/visibleListItems");
  }

  /**
   * Sets the global value for the visible row count of e.g. a list.
   * @param value
   */  
  public void setGlobalVisibleRowCount(int value) {
      setIntProperty("/XUI/global/style/component/visibleListItems", value);
  }
  
  /**
   * Returns the minimum workspace width.
   * 
   * @return
   */
  public int getMinWorkspaceWidth(){
  	return getIntProperty("", "/XUI/global/style/minWorkspaceWidth");
  }
  
  /** Sets the global minimum workspace width.
   * 
   * @param value
   */
  public void setMinWorkspaceWidth(int value){
  	setIntProperty("/XUI/global/style/minWorkspaceWidth",value);
  }
  
  /**
   * Stores every simple child value that differs from its default as a property, recursing into composites.
   * 
   * @param type
   */
  protected void initializeFor(String relativeXPath, CompositeType type, boolean useTagName) {
    Iterator iterator = type.getComposites().iterator();
    Type childType = null;
    SimpleType st = null;
    String xpath = null;
 
    // Only simple children whose value is set and either has no schema default or differs from it
    // are stored. Values equal to their default are never copied into the property table. Each
    // stored value is keyed by the child's own XPath location, so the key does not depend on the
    // relative path passed down.
    while (iterator.hasNext()) {
      childType = (Type)iterator.next();
 
      if (childType.isSimple()) {
        st = (SimpleType)childType;
 
        if (st.getValue() != null) {
          if ((st.getDefaultValue() == null)
                  || !st.getValue().equals(st.getDefaultValue())) {
            xpath = st.getXPathLocation();
            Object value = getValue(st, st.getValue());
            setProperty(xpath, value);
          }
        }
      }
      else if (childType.isComposite()) {
        // Composites are walked recursively, so nested global settings are stored under their own
        // XPath locations as well.
        initializeFor(type.getName(), (CompositeType)childType, useTagName);
      }
    }
  }
  
  /**
   * @param format
   */
  public void setDecimalFormat(DecimalFormat format) {
      _decimalFormat = format;
    }
  
  
  
  protected Integer getIntProperty(String path){
  	return (Integer) getObjectProperty("",path, true);
  }  

  protected String getStringProperty(String path){
  	return getProperty("",path);
  }  

  public Boolean getBooleanProperty(String path){
  	return (Boolean) getObjectProperty("",path, true);
  }
  
  public Map getXUIProperties(){
    // The table is created empty on demand when the constructor had no XUI type to read properties
    // from.
    if(_properties == null){
      _properties = new Hashtable();  
    }
    return _properties;
  }
  
  public Type getXUIType(){
    return _xuiType;
  }
  
  /**
   * @return
   */
  public boolean hideEmptyElements() {
    return _hideEmptyElements;
  }
  public boolean useGlobalUIDefintions(){
  	// In the professional edition this is always false, whatever setUseGlobalTypes was given. -1
  	// means "no override", and the application properties decide.
  	if(LicenseChecker.getInstance().isProfessionalEdition()){
  		return false;
  	} 
    if(_useGlobalTypes == -1){  		
      return BrireLinProperties.getInstance(getDOM()==null?null:getDOM().getAppContext()).isUsingGlobalUIDefinitions();
    }else{
      return (_useGlobalTypes == 1);
    }
  }
  /**
 * Overrides the default setting for using global UI definitions.
 * @param use
 */
public void setUseGlobalTypes(boolean use){
  	// The value is stored as a tri-state: -1 for not set, 0 for false, 1 for true.
  	if(use){
  		_useGlobalTypes = 1;
  	}else{
 		_useGlobalTypes = 0;
  	}
  }
  /**
   * Returns the input mask for the time field depending on the format (letters replaced by spaces).
   * @param pattern
   * @return
   */
  public String getTimeInputMask(String pattern) {
    return StringUtil.replaceLetters(pattern, " ");
  }
  
  /**
   * Returns the input mask used for the time field, derived from the current time pattern.
   * @return
   */
  public String getTimeInputMask() {
   // The mask is built once from the time pattern current at first call, with letters turned into
   // spaces. For example, "HH:mm:ss.SSS" gives "  :  :  .   ".
   if(_timeInputMask==null){
  		_timeInputMask=StringUtil.replaceLetters(getTimeFormatStringPattern(getCurrentLocale()),  " ");
  	}
  	return _timeInputMask;
  }

  /**
   * Returns the input mask used for the date field containing of the pattern used.
   * @return
   */
  public String getDateInputMask(){
  	// The mask is built once from the date pattern current at first call. For example,
  	// "dd.MM.yyyy" gives "  .  .    ".
  	if(_dateInputMask==null){
  		_dateInputMask=StringUtil.replaceLetters(getDateFormatStringPattern(getCurrentLocale()), " ");
  	}
  	return _dateInputMask;
  }
  
  /**
   * Returns the input mask used for the general calendar input field containing of the patterns used
   * for the date and for the time.
   * @return String
   */
  public String getDateTimeInputMask(){
  	// The mask is built once from the date/time pattern current at first call; a null pattern is
  	// passed on as is.
  	if(_dateTimeInputMask==null){
  		_dateTimeInputMask=StringUtil.replaceLetters(getDateTimeFormatStringPattern(getCurrentLocale()), " ");
  	}
  	return _dateTimeInputMask;
  }
  /**
   * Returns whether a soft binding is set.
   * @return
   */
  public boolean isSoftBinding() {
    return _softBinding;
  }
  /**
   * Sets a soft binding
   * @param soft
   */
  public void setSoftBinding(boolean soft) {
    this._softBinding = soft;
  }
  /**
	 * Returns if the allow deselection should be activated for radio buttons.
	 * 
	 * @return
	 */
  public boolean allowRadioButtonDeselection(){
  	return (getBooleanProperty("", "/XUI/global/general/allowRadioButtonDeselection"));
  }
  
  /**
	 * Sets wether the deselection should be activated for radio buttons.   
	 * 
	 * @param allow
	 */
  public void allowRadioButtonDeselection(boolean allow){
  	setBooleanProperty("/XUI/global/general/allowRadioButtonDeselection", allow);
  } 
  /**
	 * Flag indicating whether to serialize the extended pi info.
	 * @return
	 */
  public boolean isSerializingExtendedPIInfo() {
  	if(_serializingExtendedPI==-1){
    	// This is cached on first read, and no method of this class resets the cache.
    	_serializingExtendedPI=(getBoolean("","/XUI/global/general/serializeExtendedPIInfo"))?(byte)1:(byte)0;
  	}
    return (_serializingExtendedPI==1);
  }
  /** 
   * Indicates wether all abstract type entries should be combined to a combobox or not.
   * 
   * @return
   */
  public boolean isUseComboSelectionForAbstractChoice(){
  	if(_useComboSelection==-1){
    	// This is cached on first read, and no method of this class resets the cache.
    	_useComboSelection=(getBooleanProperty("","/XUI/global/style/choiceAndEnumeration/useComboSelectionForAbstractChoice").booleanValue())?(byte)1:(byte)0;
  	}
  	return (_useComboSelection==1);
  }
   
  /**
	 * When adding a new entry in a list, if a selection is done, if
	 * this is true, then it should be added after the current
	 * selected entry, else before (not after).
	 * 
	 * @return
	 */
	public boolean isAddListEntryAfter() {
		// This returns the field, not the XUI property. It stays false until setAddListEntryAfter
		// is called, even if the property is configured.
		return _addListEntryAfter;
	}

	/**
	 * @param end
	 */
	public void setAddListEntryAfter(boolean end){
		// Both the property and the field are written, so the getter and the stored XUI value
		// agree.
		setBooleanProperty("/XUI/global/general/addListItemAfter", end);
		_addListEntryAfter = end;
	}

	public DecimalFormat getExponentialToStringFormat(){
		if(exponentialToStringFormat == null){			
			// The format is built once and cached, so the maxFractionDigits setting is read only
			// on the first call. Grouping is turned off and the decimal separator is fixed to '.'
			// so the output parses back with Double.parseDouble whatever the user's locale. The
			// other symbols come from the JVM default locale.
			exponentialToStringFormat = new DecimalFormat();
			exponentialToStringFormat.setGroupingUsed(false);
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setDecimalSeparator('.');
			exponentialToStringFormat.setDecimalFormatSymbols(symbols);
			exponentialToStringFormat.setMaximumFractionDigits(getMaximunFractionDigits());
		}
		return exponentialToStringFormat;
	}
	
	/**
	 * Returns the configured maximum fraction digits, 340 if not set.
	 * @return
	 */
	private int getMaximunFractionDigits(){
		int maxFrac = getIntProperty("","/XUI/global/style/component/maxFractionDigits");
		// A value of -1 is treated as "not configured". 340 is the highest fraction digit count
		// DecimalFormat applies to a double, so no digits are cut off.
		if(maxFrac == -1){
			maxFrac = 340;
		}
		return maxFrac;
	}
	
	/**
	 * Converts an exponential double/float entry analog to scientific notation to a real double/float value (
	 * 1e28 -> 1E28 converts to 10000000000000000000000000000)
	 * @param number
	 * @return
	 * @throws NumberFormatException
	 */
	public String convertExponentialValue(String number) throws NumberFormatException{
		// Only strings containing 'e' or 'E' are converted. Anything else, and null, comes back
		// unchanged and unchecked. A malformed exponent makes Double.parseDouble throw
		// NumberFormatException to the caller. Examples: "1e3" gives "1000", "1.5E2" gives "150",
		// "2.5e-3" gives "0.0025".
		if(number != null){
			if(number.indexOf("e") > -1 || number.indexOf("E") > -1){
				number = getExponentialToStringFormat().format(Double.parseDouble(number));
		  	// This strips a trailing ".0" if the format ever emits one, so whole numbers come out
		  	// without a fraction part.
		  	if(number.endsWith(".0")){
		  		number = number.substring(0,number.length()-2);
		  	}
			}
	  }
	  return number;
	}  
}
