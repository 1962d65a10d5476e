package com.brirelin.core.jep;

import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Stack;
import java.util.Vector;

import org.nfunk.jep.ParseException;

/**
 * Date functions: formats the current date, applies modifiers to a date
 * and subtracts, adds or compares dates.
 */
public class DateTools extends SuperTypeNode {
			
    private String _defaultPattern = "yyyy-MM-dd";

    private String _constructorPattern = "yyyy-MM-dd";

    public DateTools() {
    }

	public DateTools(String pattern){
        _defaultPattern = pattern;
        _constructorPattern = pattern;
    }
	
	/**
	 * The parameter count selects the function. 0 formats the current date with the constructor
	 * pattern, 1 formats it with the given pattern, 2 applies a modifier to a date, and 3 combines
	 * two dates with an operator.
	 */
	public void run(MathEvaluator.MathCommunicator communicator, Stack stack)
			throws ParseException {
		checkStack(stack);
		Object result = null;
        String value;
        
        switch (curNumberOfParameters) {
            case 0 : {
                // if the pattern was given from the constructor
                String pattern = _constructorPattern;

                result = getDateAsString(communicator, pattern);
                break;
            }
            case 1: {
                // if no pattern is given from the constructor
                value = (String)stack.pop();
                result = getDateAsString(communicator,value);
                break;
            }
            // Arguments are evaluated left to right. The first pop is the last parameter and
            // becomes the modifier, and the second pop is the date, so the call is written as
            // f(date, modifier).
            case 2 : {
                //case for modifier on a date
                result = disPatchDate(communicator, stack.pop(), stack.pop());
                
                break;
            }
            case 3 :{
                //case for an operation on two dates
                try {
                    // The last parameter becomes "first" and the first parameter becomes "second".
                    // So f(a, "-D", b) yields a minus b in days. If a java.text.ParseException
                    // occurs, result stays null and null is pushed.
                    result = disPatchDate(communicator, stack.pop(),stack.pop(), stack.pop());
                } catch (java.text.ParseException e) {
                    //ignore
                }                
                break;
            }
            default :
                throw new ParseException(""+this.getClass()+" Invalid parameter type");
        }
        stack.push(result);
	}
    
    
    /**
     * Checks if a string ends with an uppercase "M"
     */
    public  boolean isMonth(String value){
        return value.endsWith("M");
    }
    /**
     * Checks if a string ends with a "Y"
     */
    public  boolean isYear(String value){
        return value.endsWith("Y");
    }
    /**
     * Checks if a string ends with a "D"
     */
    public  boolean isDay(String value){
        return value.endsWith("D");
    }
    
    /**
     * Checks if a string ends with a "H"
    */
    public  boolean isHour(String value){
        return value.endsWith("H");
    }

    /**
     * Checks if a string ends with a "s"
    */
    public  boolean isSecond(String value){
        return value.endsWith("s");
    }
    
    /**
     * Checks if a string ends with a "m"
    */
    public  boolean isMinute(String value){
        // Markers are case-sensitive: "M" is month and "m" is minute, "S" is millisecond and "s"
        // is second.
        return value.endsWith("m");
    }

    /**
     * Checks if a string ends with a "S"
    */
    public  boolean isMilli(String value){
        return value.endsWith("S");
    }

    
    /**
     * Check if a modifier String matches a valid pattern
     */
    public  boolean endsWithRangeMarker(String value){
        if (
        !isMonth(value) &&
        !isYear(value) &&
        !isDay(value) &&
        !isHour(value) &&
        !isSecond(value) &&
        !isMinute(value) &&
        !isMilli(value)
        ) return false;

        return true;
    }
    
    /**
     * Returns the type of a modifier
     * @return -1 if there is no valid type, otherwise the type as Calendar.* will be returned
     */
    public  int getType(String value){
        // Only the last character counts, so "-D" and "5D" both map to DAY_OF_YEAR. "H" maps to
        // Calendar.HOUR.
        if (isMonth(value)) return Calendar.MONTH;
        else if (isYear(value)) return Calendar.YEAR;
        else if (isDay(value)) return Calendar.DAY_OF_YEAR;
        else if (isHour(value)) return Calendar.HOUR;
        else if (isSecond(value)) return Calendar.SECOND;
        else if (isMinute(value)) return Calendar.MINUTE;
        else if (isMilli(value)) return Calendar.MILLISECOND;
        else return -1;
    }
    
    
    /**
     * Obtains the date in a String format and parse it into a Date object
     * @param aDate
     */
    public  Date parseDate (String aDate) throws java.text.ParseException{

    	
    	// Besides parsing, each ISO branch stores the matching pattern in _defaultPattern. A later
    	// string-based disPatchDate then formats its result in the same shape as its input.
    	// Numeric strings are epoch milliseconds and leave the pattern unchanged, and anything
    	// else returns null.
    	if (BrireLinDateTools.isISODateTime(aDate)) {
    		_defaultPattern = "yyyy-MM-dd'T'HH:mm:ss";
            return BrireLinDateTools.isoDateTimeFormat.parse(aDate);
        } else if (BrireLinDateTools.isISODate(aDate)) {
        	_defaultPattern = "yyyy-MM-dd";
            return BrireLinDateTools.isoDateFormat.parse(aDate);
        } else if (BrireLinDateTools.isISOTime(aDate)) {
        	_defaultPattern = "HH:mm:ss.SSS";
            return BrireLinDateTools.isoTimeFormat.parse(aDate);
        } else if (StringUtil.isNumeric(aDate)){
        	return new Date(Long.parseLong(aDate));
        } else {
        	return null;
        }
    }
    
    
    /**
     * Based on the variable types and the operator ("-", "+" or "==") the two dates
     * are passed to the matching method.
     */
    public  Object disPatchDate(MathEvaluator.MathCommunicator communicator, Object first, Object operator, Object second) throws java.text.ParseException{
            
        // For "-" the operator's last character selects the unit, "+" always yields months, and
        // "==" yields compare's sign. Any other operator or argument combination falls through to
        // null.
        if (first instanceof SimpleType 
            && operator instanceof String 
            && second instanceof SimpleType){

            Date dateFrom = getDateAsDate(communicator,(SimpleType)first);
            Date dateTo = getDateAsDate(communicator,(SimpleType)second);

            if (operator.toString().startsWith("-")){
                return substract(dateFrom, dateTo,getType(operator.toString()));
            } else if ("+".equals(operator) ){
                return add(dateFrom,dateTo,"M");
            } else if ("==".equals(operator)) {
                return new Integer(compare(dateFrom,dateTo));
            }
        } else if (first instanceof String
            && operator instanceof String 
            && second instanceof String){

            Date dateFrom = parseDate(first.toString());
            Date dateTo = parseDate(second.toString());
            if (dateFrom == null || dateTo == null) return null;

            if (operator.toString().startsWith("-")){
                return substract(dateFrom, dateTo,getType(operator.toString()));
            } else if ("+".equals(operator) ){
                return add(dateFrom,dateTo,"M");
            } else if ("==".equals(operator)) {
                return new Integer(compare(dateFrom,dateTo));
            }
        } else if (first instanceof String 
            && operator instanceof String 
            && second instanceof SimpleType){
           
            // The string operand is parsed with the ISO format of the SimpleType's kind, so both
            // dates are read in the same form.
            Date dateFrom = getDateAsDate(communicator,(SimpleType)second,first.toString());
            Date dateTo = getDateAsDate(communicator,(SimpleType)second);

            String op = operator.toString();

            if (op.startsWith("-")){
                return substract(dateFrom, dateTo,getType(op));

            } else if ("+".equals(op)){
                return add(dateFrom,dateTo, "M");
            } else if ("==".equals(op)) {
                return new Integer(compare(dateFrom,dateTo));
            }
            
        }
        
        return null;
    }
    
    
    /**
     * Splits all modifiers in the single modifiers.
     * 
     * The modifier cut parts end with a char as indicator for the type
     */
    public Vector splitDateModifier(String modifier){
        Vector result = new Vector();
        int last = 0;
        for (int i = 0; i < modifier.length(); i++) {
            int dateType = getType(""+modifier.charAt(i)+"");
            if (dateType!=-1){
                result.add(modifier.substring(last, i+1));
                last = i+1;
            }
        }
        return result;
    }
    
	/**
	 * Dispatches on the date's runtime type. A SimpleType result is formatted as ISO according to
	 * its kind, and any other value uses the pattern detected by parseDate.
	 */
	public String disPatchDate(MathEvaluator.MathCommunicator communicator,Object modifierText,Object dateValue){
		if (dateValue instanceof SimpleType){
			return disPatchDate(communicator, modifierText.toString(), (SimpleType)dateValue);
		} else {
			return disPatchDate(communicator, modifierText.toString(), dateValue.toString());
		}
	}
    /**
     * Dispatches a date to the correct modifer methods and adds to the given date the given modifiers.
     * Each modifier is a number followed by its type letter.
     * Example "-1M2D"
     */
    public  String disPatchDate(MathEvaluator.MathCommunicator communicator, String modifierText, SimpleType dateValue){
        // Each part adds its signed number to the calendar field of its marker, so "-1M2D" goes
        // back one month and then forward two days. Any failure, such as an unparsable date or an
        // empty number, returns "".
        try {
            Date date = getDateAsDate(communicator, dateValue);
            
            Vector modifiers = this.splitDateModifier(modifierText);
            
            GregorianCalendar cal = new GregorianCalendar();
            
            cal.setTimeInMillis(date.getTime());
            
            for (int m = 0; m < modifiers.size(); m++) {
                String modifier = modifiers.get(m).toString();
                String value = modifier.substring(0, modifier.length()-1);
                cal.add(getType(modifier), Integer.parseInt((value)));
            }
            return getResultAsString(dateValue,cal.getTime());
        } catch (Exception e) {
        }
        return "";
    }
    
    public  String disPatchDate(MathEvaluator.MathCommunicator communicator, String modifierText, String dateValue){
        try {
            Date date = parseDate(dateValue);
            
            Vector modifiers = this.splitDateModifier(modifierText);
            
            GregorianCalendar cal = new GregorianCalendar();
            
            cal.setTimeInMillis(date.getTime());
            
            for (int m = 0; m < modifiers.size(); m++) {
                String modifier = modifiers.get(m).toString();
                String value = modifier.substring(0, modifier.length()-1);
                cal.add(getType(modifier), Integer.parseInt((value)));
            }
            // _defaultPattern was set by parseDate just above, so an ISO date input comes back as
            // an ISO date. Numeric input keeps the previous pattern.
            java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(_defaultPattern, communicator.getRootType().getDOM().getGlobalDefinition().getCurrentLocale());

            return formatter.format(new Date(cal.getTimeInMillis()));
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Converts the local pattern to a formatted String.
     */
    private String getDateAsString(MathEvaluator.MathCommunicator communicator, String pattern){
        Date today = new Date();
        // Always formats the current time, using the DOM's current locale.
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(pattern, communicator.getRootType().getDOM().getGlobalDefinition().getCurrentLocale());
        return formatter.format(today);
    }
    
    /**
     * Parses a value with the default pattern.
     */
    private Date getDateAsDate(MathEvaluator.MathCommunicator communicator, String value) throws java.text.ParseException {
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat(_defaultPattern, communicator.getRootType().getDOM().getGlobalDefinition().getCurrentLocale());
        return formatter.parse(value);
    }
    
    /**
     * Formats back a Date to a String according to the kind of the SimpleType.
     * @param type
     * @param aDate
     */
	private String getResultAsString(SimpleType type, Date aDate){
        if (type.isDate()){
            return BrireLinDateTools.isoDateFormat.format(aDate);
        } else if (type.isDateTime()){
            return BrireLinDateTools.isoDateTimeFormat.format(aDate);
        } else if (type.isTime()){
            return BrireLinDateTools.isoTimeFormat.format(aDate);
        }
        return "";
    }

    /**
     * Extracts the value of the type as Date Object.
     * The format is derived from the actual type.
     * @param communicator
     * @param type
     * @throws java.text.ParseException
     */
    private Date getDateAsDate(MathEvaluator.MathCommunicator communicator, SimpleType type) throws java.text.ParseException{
    	return getDateAsDate(communicator, type, type.getValue());
    }

    
    /**
     * Parses the given value as Date Object.
     * The format is derived from the actual type.
     * @param communicator
     * @param type
     * @throws java.text.ParseException
     */
    private Date getDateAsDate(MathEvaluator.MathCommunicator communicator, SimpleType type, String value) throws java.text.ParseException{
        if (type.isDate()){
            return BrireLinDateTools.isoDateFormat.parse(value);
        } else if (type.isDateTime()){
            return BrireLinDateTools.isoDateTimeFormat.parse(value);
        } else if (type.isTime()){
            return BrireLinDateTools.isoTimeFormat.parse(value);
        }
            // Types that are neither date, date-time nor time fall back to the current time.
            return new Date();
    }
    
    
    /**
     * Substract 2 Date Objects based on a type
     * @param from date that is subtracted
     * @param to date to subtract from
     * @param difType the type as a Calendar constante
     */
    public Long substract(Date from, Date to, int difType){
    	
    	GregorianCalendar cal_1 = new GregorianCalendar();
    	GregorianCalendar cal_2 = new GregorianCalendar();
    	
    	cal_1.setTimeInMillis(from.getTime());
    	cal_2.setTimeInMillis(to.getTime());
    	
    	long result = cal_2.getTime().getTime() - cal_1.getTime().getTime(); 
    		
    	// The result is "to" minus "from" in whole units, rounded half up, with a year counted as
    	// 365 days. Example: a 45-day gap gives 45 for DAY_OF_YEAR and 1 for MONTH (45 / 30.41 =
    	// 1.48). MILLISECOND and -1 fall to default and return raw milliseconds.
    	switch (difType) {
			case Calendar.YEAR:
				result = Math.round(result/(365*24*60*60*1000d));
				break;
			case Calendar.MONTH:
				// month of 30.41 days
				result = Math.round(result/2.627424E09);
				break;
			case Calendar.DAY_OF_YEAR:
				result = Math.round(result/(24*60*60*1000d));
				break;
			case Calendar.HOUR:
				result =Math. round(result/(60*60*1000d));
				break;
			case Calendar.MINUTE:
				result =Math. round(result/(60*1000d));
				break;
			case Calendar.SECOND:
				result =Math. round(result/(1000d));
				break;
			default:
				break;
		}
    	return new Long(result);
    } 

    /**
     * Adds 2 Date Objects based on a type
     * @param from Full date
     * @param to date to add
     * @param difType the type as a modifier letter
     */
    public Long add(Date from, Date to, String difType){
    	
    	GregorianCalendar cal_1 = new GregorianCalendar();
    	GregorianCalendar cal_2 = new GregorianCalendar();
    	
    	cal_1.setTimeInMillis(from.getTime());
    	cal_2.setTimeInMillis(to.getTime());
    	
    	// Both epoch-millisecond values are summed before conversion. With "M", as passed by
    	// disPatchDate, the sum is expressed in months of 30.41 days.
    	long result = cal_2.getTime().getTime() + cal_1.getTime().getTime(); 
    		
    	switch (getType(difType)) {
			case Calendar.YEAR:
				result = Math.round(result/(365*24*60*60*1000d));
				break;
			case Calendar.MONTH:
				// month of 30.41 days
				result = Math.round(result/2.627424E09);
				break;
			case Calendar.DAY_OF_YEAR:
				result = Math.round(result/(24*60*60*1000d));
				break;
			case Calendar.HOUR:
				result =Math. round(result/(60*60*1000d));
				break;
			case Calendar.MINUTE:
				result =Math. round(result/(60*1000d));
				break;
			case Calendar.SECOND:
				result =Math. round(result/(1000d));
				break;
			default:
				break;
		}
    	return new Long(result);
    }
    
    /**
     * Compare 2 Date Objects and returns if earlier the Date is lower than 0 
     * @param from Full date
     * @param to date to compare
     */
    public int compare(Date from, Date to){
    	// Negative when from is earlier, zero when equal, positive when later.
    	return from.compareTo(to);
    }    
}
