package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.xui.NLS;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.BreakIterator;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

import org.apache.commons.lang.StringEscapeUtils;
import org.nfunk.jep.type.NULL;

import java.util.Base64;

/**
 * Utilities for text handling.
 */
public class TextTools {
    /**
     * Font used to measure the reference text and maximal text lengths.
     */
    public static final Font  CALC_BASE_FONT             = new Font("Verdana",
                Font.PLAIN, 11);

    private static Base64.Encoder b64Enc = Base64.getMimeEncoder();
    private static Base64.Decoder b64Dec = Base64.getMimeDecoder();

    /** the space char. */
    public static final char CHAR_SPACE = ' '; // Space Char
    /** the empty char. */
    public static final char CHAR_EMPTY = 0x0;
    /** the line break char. */
    public static final char CHAR_NEWLINE = '\n';

    /**
     * Parallel arrays: entry i escapes to entry i of the other. escapeNLSEntities builds its
     * delimiter set from exactly the first two entries, so a third pair needs that call changed as
     * well.
     */
    private static final String[] _nlsEscapeCharacters = {"=", ":"};
    private static final String[] _nlsUnEscapeCharacters = {"&eq;", "&co;"};

    /** The native decimal separator. */
    public static final char NATIVE_DECIMAL_SEP = '.';


    public static final String PI_START_TAG = "<?brirelin";
    public static final String PI_END_TAG = "?>";
    
    /**
     * Field STRING_LENGTH_GRAPHICS.
     */
    public static final Graphics STRING_LENGTH_GRAPHICS = (new BufferedImage(1,
                1, BufferedImage.TYPE_INT_RGB)).getGraphics();

    /**
     * -1 means the reference width has not been measured yet.
     */
    private static int _refTxtSize = -1;
    public static String _refTxtCalcTemplate = "e";

    public static final DecimalFormat FROM_FLOATINGNUMBER_FORMAT = new DecimalFormat();

    static {
        // Grouping is off and '.' is the separator, so the output stays in native notation under
        // any default locale. 1.2E4 gives "12000", not "12,000".
        FROM_FLOATINGNUMBER_FORMAT.setGroupingUsed(false);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        FROM_FLOATINGNUMBER_FORMAT.setDecimalFormatSymbols(symbols);
        // 340 fraction digits is more than the 324 places the smallest positive double needs in
        // plain notation. Tiny values therefore print without an exponent and are not rounded to
        // zero.
        FROM_FLOATINGNUMBER_FORMAT.setMaximumFractionDigits(310 + 30);
    }


	private TextTools() {
		super();
	}

    /**
     * Returns the simple Class name from Class. Example for java.lang.String it
     * returns only String
     * 
     * @param aClass the aClass to get the simple name
     * @return the simpleName
     */
    public static String getClassName(Class aClass) {
        // "java.lang.String" gives "String" and "a.Outer$Inner" gives "Outer$Inner". Without a
        // package, lastIndexOf gives -1, so the cut starts at 0 and the whole name is returned.
        return aClass.getName().substring(aClass.getName().lastIndexOf(".") + 1,
            aClass.getName().length());
    }

    /**
     * Demonstration run that prints sample results of several helpers.
     */
    public static void main(String[] args) {
        System.out.println(TextTools.replaceWhiteSpace("das ist ein test", ' ',
                true));
        System.out.println(TextTools.replaceWhiteSpace(
                "das  ist    ein     test", ' ', true));
        System.out.println(TextTools.replaceWhiteSpace(
                "das  ist    ein  \r" + "a" + "\r  4   4     4  test", ' ',
                true));

        StringBuffer oldText = new StringBuffer("das ist das ein test das");
        StringBuffer result1 = replace(oldText, "das", "a");
        StringBuffer result2 = replace(oldText, "das", "");
        System.out.println(result1.toString());
        System.out.println(result2.toString());

        oldText = new StringBuffer("das ist das ein test dasd");
        result1 = replace(oldText, "das", "a");
        result2 = replace(oldText, "das", "");
        System.out.println("orig:" + oldText.toString());
        System.out.println(result1.toString());
        System.out.println(result2.toString());

        BrireLinDateTools.hardCoreIsoConverter("yyyy/MM/dd", "1999/9/12");

        System.out.println(TextTools.replaceBetween(
                "das ist ein test ${replaceMe}", null, "test", "${", "}"));
    }

    /**
     * Converts the given value to a float value. It will replace all grouping
     * chars and replace the decimal separator with the native decimal sep
     * (decimal point)
     *
     * @param number the float value as decimal string
     * @param symbols the definition of decimal symbols to parse
     * @return the float value
     */
    public static String convertNumbersToNative(String number,
        DecimalFormatSymbols symbols) {
        if ((symbols != null) && (number != null) &&
                !number.equals("")) {
            // Grouping chars are removed before the decimal separator is swapped. In the other
            // order, a locale whose grouping char is '.' would delete the new decimal point.
            // German "1.234,5" becomes "1234.5"; null or "" comes back unchanged.
            char decimalSeparator = symbols.getDecimalSeparator();
            char groupingSeparator = symbols.getGroupingSeparator();

            // remove all grouping chars
            number = removeChar(number, groupingSeparator);

            // replace the decimal separator with the native decimal sep
            // (decimal point)
            number = number.replace(decimalSeparator, NATIVE_DECIMAL_SEP);
        }

        return number;
    }

	/**
	 * Method convertNumbersToView.
	 * @param number
	 * @param language
	 * @return String
	 */
	public static String convertNumbersToView(String number, String language, boolean useGrouping) {
		// Builds the format from a bare language code, such as "de".
		return convertNumbersToView(number, (DecimalFormat) DecimalFormat.getInstance(new java.util.Locale(language)), useGrouping);
	}
	
    /**
     * Converts a number in native notation (decimal point, no grouping) to
     * the notation of the given format. The decimal point is replaced with the
     * format's decimal separator and, if requested, grouping separators are
     * inserted.
     *
     * @param number the number in native notation
     * @param format the format providing the decimal symbols
     * @param useGrouping whether grouping separators are inserted
     * @return the number in view notation
     */
    public static String convertNumbersToView(String number, DecimalFormat format, boolean useGrouping) {
        if ((format != null) && (number != null) && !number.equals("")) {
        	
        	int groupSize = format.getGroupingSize();
            char dezimalZeichen = format.getDecimalFormatSymbols().getDecimalSeparator();
            char gruppenZeichen = format.getDecimalFormatSymbols().getGroupingSeparator();
            char minusZeichen =  format.getDecimalFormatSymbols().getMinusSign();
            // The first character is tested against the format's minus sign, so that a sign is not
            // counted as a digit when grouping.
            boolean isNegative = (number.charAt(0) == minusZeichen);
            char nativeDezimalZeichen = NATIVE_DECIMAL_SEP;
            
        	char[] numArr =  number.toCharArray();
        	
        	int dezZFoundPos = numArr.length;
        	// Searches from the end, so only the last '.' counts as the decimal point and is
        	// swapped for the format's separator. If there is none, dezZFoundPos stays at the
        	// length and the whole string counts as the integer part.
        	for (int i = numArr.length - 1; i >= 0; i--) {
        		char actChar = numArr[i];
        		if (actChar == nativeDezimalZeichen) {
        			numArr[i] = dezimalZeichen;
        			dezZFoundPos = i;
        			break;
                }
        	}
        	
        	if (useGrouping) {
        		int releventFoundPos = (isNegative ? dezZFoundPos - 1 : dezZFoundPos);
        		// Counts the separators for the integer digits, with the minus sign left out. For
        		// "1234567.89" and a group size of 3, the 7 digits give 7 / 3 = 2 separators. An
        		// exact multiple such as 6 digits also gives 2, which drops to 1 because no
        		// separator goes before the first digit. The grouping size must be above zero, or
        		// this division throws.
        		int anzGroupSep = (releventFoundPos  / groupSize) ;
        		if (releventFoundPos % groupSize == 0) {
        			anzGroupSep--;
                }
				if (anzGroupSep >= 1) {
					char[] preMantisse = new char[dezZFoundPos + anzGroupSep];
					int end = 0;
					if (isNegative) {
						end = 1;
						preMantisse[0] = minusZeichen;
					}

					int actPos = dezZFoundPos;
					int groupCount = 0;
					// Fills the integer part from right to left and puts a separator after every
					// groupSize digits. On negatives, index 0 is kept for the minus sign, so
					// "-1234" becomes "-1.234" with a German format.
					for (int i = preMantisse.length - 1; i >= end; i--) {
						if (groupCount == groupSize) {
							preMantisse[i] = gruppenZeichen;
							groupCount = 0;
						} else {
							actPos--;
							groupCount++;
							preMantisse[i] = numArr[actPos];
                        	
                        }
                    }
					
					// Joins the grouped integer part to the fraction, which already carries the
					// converted separator. "1234567.89" becomes "1.234.567,89" for a format using
					// ',' and '.'.
					char[] result = new char[numArr.length - dezZFoundPos + preMantisse.length];
					System.arraycopy(preMantisse, 0, result, 0, preMantisse.length);
					System.arraycopy(numArr, dezZFoundPos, result, preMantisse.length, numArr.length - dezZFoundPos);
					
					numArr = result;
                }
            }
            
            number = new String(numArr);
        }

        return number;
    }

    /**
     * Method colorToHex.
     * @param color
     * @return String
     */
    public static String colorToHex(Color color) {
        String str;
        String colorstr = new String("#");

        // Components are 0–255, which gives one or two lower-case hex digits, and a single digit
        // is zero-padded. Red 10, green 255, blue 0 gives "#0aff00".
        str = Integer.toHexString(color.getRed());

        if (str.length() > 2) {
            str = str.substring(0, 2);
        } else if (str.length() < 2) {
            colorstr += ("0" + str);
        } else {
            colorstr += str;
        }

        str = Integer.toHexString(color.getGreen());

        if (str.length() > 2) {
            str = str.substring(0, 2);
        } else if (str.length() < 2) {
            colorstr += ("0" + str);
        } else {
            colorstr += str;
        }

        str = Integer.toHexString(color.getBlue());

        if (str.length() > 2) {
            str = str.substring(0, 2);
        } else if (str.length() < 2) {
            colorstr += ("0" + str);
        } else {
            colorstr += str;
        }

        return colorstr;
    }

    /**
     * Method replace.
     * @param source
     * @param oldString
     * @param newString
     * @return String
     */
    public static String replace(String source, String oldString, String newString) {
        if (source == null) {
            return source;
        }

        if (oldString.length() == 0) {
            return source;
        }

        String text = source;
        int oi = text.indexOf(oldString);

        if (oi >= 0) {
            StringBuffer result = new StringBuffer();

            int pos = 0;

            // Matches are non-overlapping and taken left to right, and inserted text is not
            // searched again. "aaa" with "aa"→"b" gives "ba".
            for (; (pos = text.indexOf(oldString)) >= 0;
                    text = text.substring(pos + oldString.length())) {
                result.append(text.substring(0, pos));
                result.append(newString);
            }

            result.append(text);

            return result.toString();
        } else {
            return source;
        }
    }

    /**
     * Method replaceFirst.
     * @param source
     * @param oldString
     * @param newString
     * @return String
     */
    public static String replaceFirst(String source, String oldString, String newString) {
        if (source == null) {
            return source;
        }

        if (oldString.length() == 0) {
            return source;
        }

        boolean found = false;

        String text = source;
        int oi = text.indexOf(oldString);

        if (oi >= 0) {
            StringBuffer result = new StringBuffer();

            int pos = 0;

            // found ends the loop after the first match; the rest of the text is appended
            // unchanged.
            for (; !found &&
                    ((pos = text.indexOf(oldString)) >= 0);
                    text = text.substring(pos + oldString.length())) {
                result.append(text.substring(0, pos));
                result.append(newString);
                found = true;
            }

            result.append(text);

            return result.toString();
        } else {
            return source;
        }
    }

    /**
     * Method replace.
     * @param source
     * @param oldString
     * @param newString
     * @return StringBuffer
     */
    public static StringBuffer replace(StringBuffer source, String oldString, String newString) {
        if (source == null) {
            return source;
        }

        if (oldString.length() == 0) {
            return source;
        }

        // Returns the source buffer itself when oldString is empty or not found, and a new buffer
        // otherwise, so callers cannot count on a copy. "das ist das ein test das" with "das"→"a"
        // gives "a ist a ein test a".
        int oi = source.indexOf(oldString);

        if (oi >= 0) {
            StringBuffer result = new StringBuffer();
            int start = 0;

            for (; oi >= 0; oi = source.indexOf(oldString, start)) {
                result.append(source.substring(start, oi));
                result.append(newString);
                start = oi + oldString.length();
            }

            if (start != source.length()) {
                result.append(source.substring(start));
            }

            return result;
        } else {
            return source;
        }
    }

    /**
     * Method removeChar.
     * @param source
     * @param aChar
     * @return String
     */
    public static String removeChar(String source, char aChar) {
        int s = source.indexOf(aChar);

        if (s >= 0) {
            // The part before the first match is copied whole, and scanning starts at that match.
            // With no match, source itself is returned.
            StringBuffer buff = new StringBuffer(source.substring(0, s));

            for (; s < source.length(); s++) {
                char c = source.charAt(s);

                if (c != aChar) {
                    buff.append(c);
                }
            }

            return buff.toString();
        } else {
            return source;
        }
    }

    /**
     * remove a characters if they occure only once in the text
     * @param source
     * @param aChar
     * @return String
     */
    public static String removeSingleOccureChar(String source, char aChar) {
        // Keeps aChar only when the next char is aChar too, so a doubled char shrinks to one and a
        // single one is dropped. With '\'', "it''s" gives "it's" and "a'b" gives "ab".
        StringBuffer buff = new StringBuffer();

        for (int s = 0; s < source.length(); s++) {
            char c = source.charAt(s);
            char nextC = 0;

            if (s + 1 < source.length()) {
                nextC = source.charAt(s + 1);
            }

            if (c != aChar) {
                buff.append(c);
            } else if ((nextC == c) && (nextC != 0)) {
                buff.append(c);
            }
        }

        return buff.toString();
    }

    /**
     * Method removeTrailingChar.
     * @param source
     * @param aChar
     * @param offset
     * @param stopChar
     * @return char[]
     */
    public static char[] removeTrailingChar(char[] source, char aChar,
        int offset, final char stopChar) {
        // Removes the run of aChar that starts at offset, stopping at the first other char or at
        // stopChar. "ab   c" with ' ' and offset 2 gives "abc"; a run that reaches the end keeps
        // only the first offset chars. The same array is returned when nothing is removed,
        // otherwise a new shorter one.
        int s;

        for (s = offset; s < source.length; s++) {
            char c = source[s];

            if ((c != aChar) || (c == stopChar)) {
                break;
            }
        }

        if ((s == 0) || (s == offset)) {
            return source;
        } else {
            if (s == source.length) {
                char[] result = new char[(source.length - s) + offset];
                System.arraycopy(source, 0, result, 0, offset);

                return result;
            } else {
                char[] result = new char[(source.length - s) + offset];
                System.arraycopy(source, 0, result, 0, offset);
                System.arraycopy(source, s, result, offset, source.length - s);

                return result;
            }
        }
    }

    /**
     * Gets the substring of one string after the given substring.
     *
     * @param source See name.
     * @param from See name.
     * @return See name.
     */
    public static String substringAfter(String source, String from) {
        // Uses the last occurrence: "a/b/c" after "/" gives "c". If from is absent, source is
        // returned. For an empty from, lastIndexOf gives the length, which fails the second test,
        // so source is returned too.
        int lastIndex = source.lastIndexOf(from);

        int sourceLength = source.length();

        if ((lastIndex > -1) && (lastIndex < sourceLength)) {
            source = source.substring(lastIndex + from.length(), sourceLength);
        }

        return source;
    }

    /**
     * Method replace.
     * @param source
     * @param oldString
     * @param newString
     * @param splitCharacter
     * @return String
     */
    public static String replace(String source, String oldString, String newString,
        String splitCharacter) {
        if ((oldString.length() == 0) && (splitCharacter.length() == 0)) {
            return source;
        }

        StringBuffer result = new StringBuffer();

        String text = source;

        // The split char is appended to both strings, so only occurrences followed by it match.
        // ("a,b,a", "a", "x", ",") gives "x,b,a", because the last "a" has no comma after it.
        oldString = oldString + splitCharacter;
        newString = newString + splitCharacter;

        int pos = 0;

        for (; (pos = text.indexOf(oldString)) >= 0;
                text = text.substring(pos + oldString.length())) {
            result.append(text.substring(0, pos));
            result.append(newString);
        }

        result.append(text);

        return result.toString();
    }

    /**
     * Method replaceGlobalEntities.
     * @param value
     * @return String
     */
    public static String replaceGlobalEntities(String value) {
        // Null gives "" rather than null, so the result can be appended directly.
        if (value == null) {
            return "";
        }

        return StringUtil.escapeXML(value);
    }

    /**
     * Method replaceGlobalHTMLEntities.
     * @param value
     * @return String
     */
    public static String replaceGlobalHTMLEntities(String value) {
        if (value == null) {
            return "";
        }
        return StringEscapeUtils.escapeHtml(value);
    }

    /**
     * Method escapeNLSEntities.
     * @param value
     * @return String
     */
    public static String escapeNLSEntities(String value) {
        if (value == null) {
            return "";
        }

        // With returnDelims set, each '=' or ':' comes back as its own token, which the loop swaps
        // for its escape. "a=b:c" gives "a&eq;b&co;c".
        StringTokenizer st = new StringTokenizer(value,
                _nlsEscapeCharacters[0] + _nlsEscapeCharacters[1], true);
        StringBuffer newString = new StringBuffer();;
        String token;
        while (st.hasMoreElements()) {
            token = (String) st.nextElement();
            for (int i = 0; i < _nlsEscapeCharacters.length; i++) {
                if (token.indexOf(_nlsEscapeCharacters[i]) != -1) {
                    token = replace(token, _nlsEscapeCharacters[i],
                            _nlsUnEscapeCharacters[i]);
                }
            }
            newString.append(token);
        }
        return newString.toString();
    }

    /**
     * Method unEscapeNLSEntities.
     * @param value
     * @return String
     */
    public static String unEscapeNLSEntities(String value) {
        if (value == null) {
            return "";
        }

        for (int i = 0; i < _nlsUnEscapeCharacters.length; i++) {
            value = replace(value, _nlsUnEscapeCharacters[i],
                    _nlsEscapeCharacters[i]);
        }
        return value;
    }

    /**
     * Method replaceGlobalUserProperties.
     * @param value
     * @param dom
     * @return String
     */
    public static String replaceGlobalUserProperties(String value, Document dom) {
        return replaceBetween(value, dom.getApplicationProperties(), null, "${", "}");
    }

    /**
     * Method replaceBetween.
     * @param source
     * @param vars
     * @param value
     * @param from
     * @param to
     * @return String
     */
    public static String replaceBetween(String source, Hashtable vars, String value, String from, String to) {
        if (source == null) {
            return null;
        }

        int varStartIdx = source.indexOf(from);

        if (varStartIdx < 0) {
            return source;
        }

        StringBuffer newValue = new StringBuffer(source.substring(0,
                    varStartIdx));
        int varEndIdx = -1;
        String var;

        // Each from marker needs a to marker after it, or substring throws. With vars null, every
        // variable takes value; where no content is found, the whole marker block is kept. List
        // values are joined with ",". "das ist ein test ${replaceMe}" with value "test" gives "das
        // ist ein test test".
        while (varStartIdx >= 0) {
            varEndIdx = source.indexOf(to, varStartIdx);
            var = source.substring(varStartIdx + from.length(), varEndIdx);

            String variableContent = null;

            if (vars != null) {
                Object aVar = vars.get(var);

                if ((aVar != null) && (aVar != NULL._null)) {
                    if (aVar instanceof List) {
                        variableContent = ArrayUtil.toString((List) aVar, ",");
                    } else {
                        variableContent = aVar.toString();
                    }
                }
            } else {
                variableContent = value;
            }

            if (variableContent != null) {
                newValue.append(variableContent);
            } else {
                int blStart = varStartIdx;
                String varBlock = source.substring(blStart,
                        varEndIdx + to.length());
                newValue.append(varBlock);
            }

            varStartIdx = source.indexOf(from, varEndIdx);

            if (varStartIdx != -1) {
                String rest = source.substring(varEndIdx + 1, varStartIdx);
                newValue.append(rest);
            } else if ((varEndIdx + 1) < source.length()) {
                String tail = source.substring(varEndIdx + to.length());
                newValue.append(tail);
            }
        }

        return newValue.toString();
    }

    /**
     * Method replaceVars.
     * @param source
     * @param vars
     * @return String
     */
    public static String replaceVars(String source, Hashtable vars) {
        if (source == null) {
            return null;
        }

        String variableContent = source;

        if (vars != null) {
            // The whole source is one key, with or without a ${ } wrapper. An unknown key returns
            // the original source, wrapper included.
            if (source.startsWith("${") && source.endsWith("}")) {
                source = source.substring(2, source.length() - 1);
            }

            Object aVar = vars.get(source);

            if ((aVar != null) && (aVar != NULL._null)) {
                if (aVar instanceof List) {
                    variableContent = ArrayUtil.toString((List) aVar, ",");
                } else {
                    variableContent = aVar.toString();
                }
            }
        }

        return variableContent;
    }

    /**
     * Method tokenize.
     * @param s
     * @param delimiter
     * @return String[]
     */
    public static String[] tokenize(String s, String delimiter) {
        if (s == null) {
            return new String[0];
        }

        // StringTokenizer skips empty tokens, so "a,,b" gives two entries; null gives an empty
        // array.
        StringTokenizer tokenizer = new StringTokenizer(s, delimiter);
        String[] token = new String[tokenizer.countTokens()];
        int k = 0;

        while (tokenizer.hasMoreTokens()) {
            token[k++] = tokenizer.nextToken();
        }

        return token;
    }

    /**
     * Method tokenize.
     * @param s
     * @param delimiter
     * @param returnDelim
     * @return String[]
     */
    public static String[] tokenize(String s, char delimiter, boolean returnDelim) {
        int sl;
        int count = 0;

        // The first pass counts tokens: one per delimiter, plus one if the string ends in a
        // non-delimiter char. A string with no delimiter is returned as the only element, and an
        // empty string gives an empty array.
        for (sl = 0; sl < s.length(); sl++) {
            if (s.charAt(sl) == delimiter) {
                count++;
            } else if ((sl + 1) == s.length()) {
                if (count == 0) {
                    return new String[] {
                        s
                    };
                }

                count++;
            }
        }

        int tokens;
        tokens = count;

        String[] token = new String[tokens];
        int k = 0;
        int oldSL = 0;

        // Unlike StringTokenizer, this pass keeps empty tokens between adjacent delimiters and
        // before a leading one. "a,,b" gives "a", "", "b"; "a,b," gives "a", "b" with no trailing
        // empty token.
        for (sl = 0; sl < s.length(); sl++) {
            if (s.charAt(sl) == delimiter) {
                // After the first token, oldSL points at the previous delimiter and is moved past
                // it; only the first token starts at index 0.
                if (oldSL > 0) {
                    oldSL++;
                }

                token[k] = s.substring(oldSL, sl);
                oldSL = sl;
                k++;
            } else if ((sl + 1) == s.length()) {
                token[k] = s.substring(oldSL + 1, s.length());
            }
        }

        return token;
    }

    /**
     * Method tokenizeToInteger.
     * @param s
     * @param delimiter
     * @return Integer[]
     */
    public static Integer[] tokenizeToInteger(String s, String delimiter) {
        StringTokenizer tokenizer = new StringTokenizer(s, delimiter);
        Integer[] token = new Integer[tokenizer.countTokens()];
        int k = 0;

        while (tokenizer.hasMoreTokens()) {
            // A token that is not an integer makes Integer.valueOf throw NumberFormatException.
            token[k++] = Integer.valueOf(tokenizer.nextToken());
        }

        return token;
    }

    /**
     * Method createDelimited.
     * @param s
     * @param delimiter
     * @return String
     */
    public static String createDelimited(String[] s, String delimiter) {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < s.length; i++) {
            result.append(s[i]);

            if ((i + 1) < s.length) {
                result.append(delimiter);
            }
        }

        return result.toString();
    }

    /**
     * Method createDelimited.
     * @param s
     * @param delimiter
     * @param fieldSeparator
     * @return String
     */
    public static String createDelimited(List s, String delimiter,
    	String fieldSeparator) {
        StringBuffer result = new StringBuffer();
		int size = s.size();

        // Each item is wrapped in fieldSeparator and items are joined by delimiter, so ["a","b"]
        // with "," and "'" gives "'a','b'".
        for (int i = 0 ; i < size ; i++) {
        	result.append(fieldSeparator);
        	result.append(s.get(i));
        	result.append(fieldSeparator);

            if ((i + 1) < size) {
                result.append(delimiter);
            }
        }

        return result.toString();
    }

    /**
     * Method createDelimited.
     * @param s
     * @param delimiter
     * @param fieldSeparator
     * @return String
     */
    public static String createDelimited(String[] s, char delimiter,
        char fieldSeparator) {
        StringBuffer result = new StringBuffer();

        // A null array gives "".
        for (int i = 0; (s != null) && (i < s.length); i++) {
            result.append(fieldSeparator);
            result.append(s[i]);
            result.append(fieldSeparator);

            if ((i + 1) < s.length) {
                result.append(delimiter);
            }
        }

        return result.toString();
    }

    /**
     * Gets the position of a character in a String.
     *
     * @param source See name.
     * @param pos See name.
     * @param charakter See name.
     * @param direction 'U' searches forward, any other value searches backward
     * @return if the Character is not available in this String -1.
     */
    public static int hasChar(String source, int pos, char charakter, char direction) {
        int result = -1;

        if (direction == 'U') {
            // pos is 1-based, because the search starts at index pos - 1, so hasChar("abcb", 2,
            // 'b', 'U') returns 1. A forward search needs pos of at least 1; a backward search
            // with pos 0 returns -1.
            for (int i = pos - 1; i < source.length(); i++) {
                if (source.charAt(i) == charakter) {
                    return i;
                }
            }
        } else {
            for (int i = pos - 1; i >= 0; i--) {
                if (source.charAt(i) == charakter) {
                    return i;
                }
            }
        }

        return result;
    }

    /**
     * Reverse the given text. For instance "abc" becomes "cba".
     *
     * @param text the string to reverse
     * @return the reversed string
     */
    public static String reverseText(String text) {
        if (text != null) {
            char[] result = new char[text.length()];

            int j = 0;

            for (int i = text.length() - 1; i >= 0; i--) {
                result[j] = text.charAt(i);
                j++;
            }

            return new String(result);
        } else {
            return text;
        }
    }

    /**
     * Gets the number of occurences of one character within a String.
     *
     * @param source See name.
     * @param start See name.
     * @param end the end pos
     * @param charakter See name.
     * @param direction See name.
     * @return See name.
     */
    public static int countCharBetween(String source, int start, int end,
        char charakter, char direction) {
        int result = 0;

        if (start < 0) {
            start = 0;
        }

        if (end < 0) {
            end = 0;
        }

        // 'U' counts indexes start to end - 1; any other direction counts from start - 1 down to
        // end. Negative bounds are clamped to 0 first.
        if (direction == 'U') {
            for (int i = start; i < end; i++) {
                if (source.charAt(i) == charakter) {
                    result++;
                }
            }
        } else {
            for (int i = (start - 1); i >= end; i--) {
                if (source.charAt(i) == charakter) {
                    result++;
                }
            }
        }

        return result;
    }

    /**
     * Compares two strings lexicographically. The comparison is based on the
     * Unicode value of each character in the strings.
     *
     * @param string1 See name.
     * @param offsetC1 See name.
     * @param string2 See name.
     * @param offsetC2 See name.
     * @return the value <code>0</code> if the argument string is equal to this
     *         string; a value less than <code>0</code> if this string is
     *         lexicographically less than the string argument; and a value
     *         greater than <code>0</code> if this string is lexicographically
     *         greater than the string argument.
     */
    public static int compareTo(char[] string1, int offsetC1, char[] string2,
        int offsetC2) {
        // A null first array gives -1 even when both are null; a null second array gives 1. If no
        // char differs in the common range, the difference of the full lengths decides.
        if ((string1 == null) || (string2 == null)) {
            if (string1 == null) {
                return -1;
            } else {
                return 1;
            }
        } else {
            int len1 = string1.length;
            int len2 = string2.length;
            int n = Math.min(len1, len2);
            char v1[] = string1;
            char v2[] = string2;
            int i = offsetC1;
            int j = offsetC2;

            if (i == j) {
                int lim = (n + i);

                for (int k = i; k < lim; k++) {
                    char c1 = v1[k];
                    char c2 = v2[k];

                    if (c1 != c2) {
                        return c1 - c2;
                    }
                }
            } else {
                while (n-- != 0) {
                    char c1 = v1[i++];
                    char c2 = v2[j++];

                    if (c1 != c2) {
                        return c1 - c2;
                    }
                }
            }

            return len1 - len2;
        }
    }

    public static String encodeBase64(byte[] b) {
        return b64Enc.encodeToString(b);
    }

    public static byte[] decodeBase64(String text) throws IOException {
        return b64Dec.decode(text);
    }

    public static String toHexString(byte b) {
        String ret;
        // (b & 0x7F) plus 0x80 for negative bytes equals the unsigned value b & 0xFF. -1 gives
        // 255, shown as "FF", and 10 gives "0A" after padding.
        int value = (b & 0x7F) + ((b < 0) ? 0x80 : 0);
        ret = (value < 16) ? "0" : "";
        ret += Integer.toHexString(value).toUpperCase();
        return ret;
    }

    public static String toHexString(byte[] bytes) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Same unsigned conversion as the single-byte version, two upper-case digits per byte.
            int value = (bytes[i] & 0x7F) + ((bytes[i] < 0) ? 0x80 : 0);
            result.append((value < 16) ? "0" : "");
            result.append(Integer.toHexString(value).toUpperCase());
        }
        return result.toString();
    }

    public static byte[] fromHexStringToByte(String hex) {
        // Reads two hex digits per byte, in either case, and ignores an odd trailing digit. Values
        // above 7F wrap on the cast, so "FF" gives -1.
        byte[] bts = new byte[hex.length() / 2];
        for (int i = 0; i < bts.length; i++) {
            bts[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2),
                    16);
        }
        return bts;
    }

    /**
     * Compares two strings lexicographically. The comparison is based on the
     * Unicode value of each character in the strings.
     *
     * @param string1 See name.
     * @param string2 See name.
     * @return the value <code>0</code> if the argument string is equal to this
     *         string; a value less than <code>0</code> if this string is
     *         lexicographically less than the string argument; and a value
     *         greater than <code>0</code> if this string is lexicographically
     *         greater than the string argument.
     */
    public static int compareTo(char[] string1, char[] string2) {
        return compareTo(string1, 0, string2, 0);
    }

    public static String toString(Object[] objects) {
        StringBuffer sb = new StringBuffer();

        sb.append("[");

        for (int i = 0; i < objects.length; i++) {
            // Elements must be non-null; ["a","b"] gives "[a,b]".
            sb.append(objects[i].toString());

            if (i != (objects.length - 1)) {
                sb.append(",");
            }
        }

        sb.append("]");

        return sb.toString();
    }

    /**
     * quotes a given string
     * @param text
     * @return the quoted result
     */
    public static String quote(String text) {
        StringBuffer result = new StringBuffer();

        result.append("\"");
        // Null becomes an empty quoted string "\"\"".
        if (text == null) {
            result.append("");
        } else {
            result.append(text);
        }
        result.append("\"");

        return result.toString();
    }

    /**
     * unquotes a given string
     * @param text
     * @return the unquoted result
     */
    public static String unquote(String text) {
        // Quotes are stripped only when present at both ends; "\"a\"" gives "a".
        if ((text != null) && (text.length() > 1) &&
                (text.charAt(0) == '\"') &&
                (text.charAt(text.length() - 1) == '\"')) {
            return text.substring(1, text.length() - 1);
        } else {
            return text;
        }
    }

    /**
     * returns a names of a image
     * @return See name.
     */
    public static String getSeasonSplashName() {
        String winter = "winter";
        String sommer = "sommer";
        String automn = "automn";
        String spring = "spring";

        String seasonName = null;
        // Uses the current date in the default time zone.
        GregorianCalendar calendar = new GregorianCalendar();

        int monthIndex = calendar.get(Calendar.MONTH);
        int dayIndex = calendar.get(Calendar.DAY_OF_MONTH);

        // Seasons change on the 21st of March, June and September. The final else covers September
        // from the 21st and all of December, both giving automn.
        if ((monthIndex == Calendar.JANUARY) ||
                (monthIndex == Calendar.FEBRUARY)) {
            seasonName = winter;
        } else if ((monthIndex == Calendar.APRIL) ||
                (monthIndex == Calendar.MAY)) {
            seasonName = spring;
        } else if ((monthIndex == Calendar.JULY) ||
                (monthIndex == Calendar.AUGUST)) {
            seasonName = sommer;
        } else if ((monthIndex == Calendar.OCTOBER) ||
                (monthIndex == Calendar.NOVEMBER)) {
            seasonName = automn;
        } else if (monthIndex == Calendar.MARCH) {
            if (dayIndex < 21) {
                seasonName = winter;
            } else {
                seasonName = spring;
            }
        } else if (monthIndex == Calendar.JUNE) {
            if (dayIndex < 21) {
                seasonName = spring;
            } else {
                seasonName = sommer;
            }
        } else if ((monthIndex == Calendar.SEPTEMBER) && (dayIndex < 21)) {
            seasonName = sommer;
        } else {
            seasonName = automn;
        }

        return seasonName;
    }

    /**
     * create a valid Color represenation from a colors string.
     * Valid strings are r,g,b or r.g.b
     * @param colorAsString
     * @return the Color object
     */
    public static Color createColor(String colorAsString) {
        int r = 0;
        int g = 0;
        int b = 0;

        if (colorAsString == null) {
            return null;
        }

        if (colorAsString.equals("")) {
            return Color.BLACK;
        }

        // With neither ',' nor '.', a warning is logged and black is returned, the same as for "".
        // Both separators are accepted, even mixed, as in "255.0,128". Fewer than three numbers
        // make nextToken throw NoSuchElementException, and components outside 0–255 make Color
        // throw IllegalArgumentException.
        if ((colorAsString.indexOf(",") == -1) &&
                (colorAsString.indexOf(".") == -1)) {
            if (LogRegistry.getInstance().logWarnings()) {
                LogRegistry.getInstance().warn(TextTools.class,
                    "wrong Color Definition for: " + colorAsString);
            }
        } else {
            StringTokenizer st = new StringTokenizer(colorAsString, ",.");
            r = new Integer(st.nextToken()).intValue();
            g = new Integer(st.nextToken()).intValue();
            b = new Integer(st.nextToken()).intValue();
        }

        return new Color(r, g, b);
    }

    /**
     * returns the content from a given url
     * @param url
     * @return the content as text
     */
    public static String getContentFromURL(URL url) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                    BrireLinProperties.getInstance().getURLResolver()
                                      .resolveURL(url)));

        String inputLine;
        StringBuffer content = new StringBuffer();

        // readLine strips "\n", "\r" or "\r\n", so afterwards every line ends with a single "\n",
        // the last one too. Text is decoded with the platform default charset.
        try {
            while ((inputLine = in.readLine()) != null) {
                content.append(inputLine + "\n");
            }
        } finally {
            in.close();
        }

        return content.toString();
    }

    /**
     * compacts a String array to an effective String array
     * @param strings
     * @return an optimized (compacted) String array
     */
    public static String[] compactStrings(String[] strings) {
        // Copies all strings into one char array and cuts each result back out by its own length.
        // The result is a new array of equal strings, and elements must be non-null.
        String[] result = new String[strings.length];

        int offset = 0;

        for (int i = 0; i < strings.length; i++) {
            offset += (strings[i]).length();
        }

        char[] allchars = new char[offset];
        offset = 0;

        for (int i = 0; i < strings.length; i++) {
            strings[i].getChars(0, strings[i].length(), allchars, offset);
            offset += (strings[i]).length();
        }

        String allstrings = new String(allchars);
        offset = 0;

        for (int i = 0; i < strings.length; i++) {
            result[i] = allstrings.substring(offset,
                    offset += (strings[i]).length());
        }

        return result;
    }

    /**
     * convert exponential values to a raw string
     * @param number the string which can be 1.2E
     * @return the converted string
     * @throws NumberFormatException
     */
    public static String convertExponentialValue(String number)
        throws NumberFormatException {
        // Only strings containing 'e' or 'E' are reformatted. "1.5E-3" becomes "0.0015" and
        // "1.2E3" becomes "1200". A non-numeric string with an e in it, such as "error", makes
        // parseDouble throw NumberFormatException.
        if ((number != null) &&
                ((number.indexOf("e") > -1) || (number.indexOf("E") > -1))) {
            synchronized (FROM_FLOATINGNUMBER_FORMAT) {
                number = FROM_FLOATINGNUMBER_FORMAT.format(Double.parseDouble(number));
            }

            if (number.endsWith(".0")) {
                number = number.substring(0, number.length() - 2);
            }
        }

        return number;
    }

    public static HashMap getProcessingInstruction(String xml) {
        HashMap pi = new HashMap();
        // Parses "<?brirelin a=1; b = 2?>" into {a=1, b=2} with trimmed keys and values; a later
        // duplicate key wins. Without the start tag, indexOf gives -1 and startPI becomes the tag
        // length minus 1, so an empty map is returned. Each ';' part needs an '=' and "?>" must
        // follow, or substring throws.
        int startPI = xml.indexOf(PI_START_TAG) + PI_START_TAG.length();

        if (startPI < PI_START_TAG.length()) {
            return pi;
        }

        xml = xml.substring(startPI, xml.length());
        int endPI = xml.indexOf(PI_END_TAG);
        xml = xml.substring(0, endPI);

        StringTokenizer st = new StringTokenizer(xml, ";");
        String keyValueToken = null;
        String key = null;
        String value = null;

        while (st.hasMoreElements()) {
            keyValueToken = st.nextToken();
            key = keyValueToken.substring(0, keyValueToken.indexOf("=")).trim();
            value = keyValueToken.substring(keyValueToken.indexOf("=") + 1,
                    keyValueToken.length()).trim();
            pi.put(key, value);
        }

        return pi;
    }

    /**
     * gets the position of the matching closing qualifier
     * @param content
     * @param nodeName
     * @param start
     * @param nodeStartQualifier
     * @param nodeEndQualifier
     * @return the position
     */
    public static int getNodeEndPos(String content, String nodeName, int start,
        char nodeStartQualifier, char nodeEndQualifier) {
        int endPos = -1;
        char posChar;

        int oBCount = 0;
        int cBCount = 0;

        // With '(' and ')' and a null nodeName, "(x(y))z" from 0 returns 6, the first index after
        // the balanced group. While the open and close counts differ, every other char moves
        // endPos to one past itself.
        for (int i = start; i < content.length(); i++) {
            posChar = content.charAt(i);

            // With a nodeName, an opening qualifier counts only when nodeName follows it directly,
            // e.g. '<' plus "item". Closing qualifiers count only after at least one opening was
            // seen.
            if ((posChar == nodeStartQualifier) &&
                    ((nodeName == null) ||
                         (content.startsWith(nodeName, i + 1)))) {
                oBCount++;
            } else if ((oBCount > 0) && (posChar == nodeEndQualifier)) {
                cBCount++;
            } else if ((oBCount <= 0) || (oBCount != cBCount)) {
                endPos = i + 1;
            } else {
                endPos = i;
                break;
            }
        }

        // Returns 0 when no closing qualifier was counted.
        return cBCount > 0 ? endPos : 0;
    }

    /**
     * split a word at the delimiter
     * @param s
     * @param iter
     * @param maxLength
     * @return the result with linebreaks
     */
    public static StringBuffer wordOut(String s, BreakIterator iter,
        final int maxLength) {
        // Breaks the line after the first word-iterator segment that ends maxLength or more
        // characters past the last break, so a line may run past maxLength. With maxLength 5, "aaa
        // bbb ccc" gives "aaa bbb\nccc": the break follows "bbb" at position 7, and the space from
        // 7 to 8 is dropped.
        StringBuffer result = new StringBuffer();
        int last = iter.first();
        int next = iter.next();
        // Position of the last inserted break; 0 before any break.
        int lastNext = 0;

        while (next != -1) {
            boolean printNewLine = false;
            CharSequence token = s.subSequence(last, next);

            if ((next - lastNext) >= maxLength) {
                printNewLine = true;
            }

            // a single space right after a line break is dropped
            if (!(((next - lastNext) == 1) && token.equals(" "))) {
                result.append(token);
            }

            if (printNewLine) {
                result.append("\n");
                lastNext = next;
                printNewLine = false;
            }

            last = next;
            next = iter.next();
        }

        return result;
    }

    /**
     * splits a text after a maxlenth breaker
     * @param text
     * @param maxLength
     * @return the splitted text as linebreak string
     */
    public static String splitTextMaxLength(String text, int maxLength) {
        BreakIterator iterator = BreakIterator.getWordInstance();

        iterator.setText(text);

        return wordOut(text, iterator, maxLength).toString();
    }

    /**
     * split a full sentence to a line breaker string array
     * @param text
     * @return the splitted content
     */
    public static String splitText(String text) {
        BreakIterator iterator = BreakIterator.getSentenceInstance(java.util.Locale.GERMAN);

        iterator.setText(text);

        return out(text, iterator).toString();
    }

    /**
     * split a sentence on the breakers
     * @param s
     * @param iter
     * @return the splitted content
     */
    public static StringBuffer out(String s, BreakIterator iter) {
        StringBuffer result = new StringBuffer();
        int last = iter.first();
        int next = iter.next();

        while (next != -1) {
            result.append(s.subSequence(last, next));
            last = next;
            next = iter.next();
        }

        return result;
    }

    /**
     * clean the according to the collapse flag the whitespaces
     * @param toClean
     * @param replacement
     * @param collapseSpaces
     * @return the cleanded string
     */
    public static String replaceWhiteSpace(String toClean, final char replacement,
        boolean collapseSpaces) {
        int size = toClean.length();
        StringBuffer result = new StringBuffer(toClean.length());

        char old = 0;
        char act;

        for (int i = 0; i < size; i++) {
            boolean skip = false;
            act = toClean.charAt(i);

            // Every whitespace char becomes replacement. When collapsing, a char equal to the
            // previous one is skipped, and that previous one may be an original non-whitespace
            // char. "das  ist" becomes "das ist"; with '_' as replacement, "a_ b" becomes "a_b".
            if (Character.isWhitespace(act)) {
                act = replacement;

                if (collapseSpaces) {
                    if (act == old) {
                        skip = true;
                    }
                }
            }

            if (!skip) {
                result.append(act);
            }

            old = act;
        }

        return result.toString();
    }

    
    /**
     * replaces the control characters 1 to 31 with a space
     * @param toClean
     * @return the cleanded string
     */
    public static String removeSpecialChars(String toClean) {
        int size = toClean.length();
        StringBuffer result = new StringBuffer(toClean.length());

        char act;

        for (int i = 0; i < size; i++) {
            act = toClean.charAt(i);

            // Control chars 1–31 become spaces, so the length stays the same; NUL (0) passes
            // through unchanged.
            switch (act) {
                	case 1 : // SOH
                    case 2 : // STX
                    case 3 : // ETX
                    case 4 : // EOT
                    case 5 : // ENQ
                    case 6 : // ACK
		            case 7 : // BEL
		            case 8 : // BS
		            case 9 : // HT
		            case 10 : // LF
		            case 11 : // VT
		            case 12 : // FF
		            case 13 : // CR
		            case 14 : // SO
		            case 15 : // SI
		            case 16 : // DLE				        
		            case 17 : // DC1
		            case 18 : // DC2
		            case 19 : // DC3
		            case 20 : // DC4
		            case 21 : // NAK
		            case 22 : // SYN
		            case 23 : // ETB
		            case 24 : // Can
		            case 25 : // EM
		            case 26 : // SUB
		            case 27 : // ESC
		            case 28 : // FS
		            case 29 : // GS
		            case 30 : // RS
		            case 31 : // US
		                {
		                    result.append(CHAR_SPACE);
		
		                    break;
		                }
                default :
                {
                    result.append(act);

                    break;
                }
            }
        }

        return result.toString();
    }

    /**
     * removes the control characters 0 to 31 except tab, line feed and
     * carriage return
     * @param toClean
     * @return the cleanded string
     */
    public static String removeInvalidUnicodeChars(String toClean) {
        int size = toClean.length();
        StringBuffer result = new StringBuffer(size);

        char act;

        for (int i = 0; i < size; i++) {
            act = toClean.charAt(i);

            // Drops 0–31 except tab (9), LF (10) and CR (13), the only control chars XML 1.0
            // allows in text.
            switch (act) {
                case 0 : // NUL
                case 1 : // SOH
                case 2 : // STX
                case 3 : // ETX
                case 4 : // EOT
                case 5 : // ENQ
                case 6 : // ACK
                case 7 : // BEL
                case 8 : // BS
                case 11 : // VT
                case 12 : // FF
                case 14 : // SO
                case 15 : // SI
                case 16 : // DLE
                case 17 : // DC1
                case 18 : // DC2
                case 19 : // DC3
                case 20 : // DC4
                case 21 : // NAK
                case 22 : // SYN
                case 23 : // ETB
                case 24 : // Can
                case 25 : // EM
                case 26 : // SUB
                case 27 : // ESC
                case 28 : // FS
                case 29 : // GS
                case 30 : // RS
                case 31 : // US
                    break;
                default :
                {
                    result.append(act);

                    break;
                }
            }
        }

        return result.toString();
    }

    
    public static String removeSpaceChars(String result) {
        // Each space becomes the NUL char CHAR_EMPTY, so the length stays the same.
        result = result.replace(CHAR_SPACE, CHAR_EMPTY);
        return result;
    }

    
    /**
     * create a HTML String
     * @param content
     * @return the HTML String
     */
    public static String createHTMLString(String content) {
        content = content.trim();

        // After trimming, only text starting with "html" or "HTML", with or without a leading '<',
        // is left as it is; anything else is wrapped in html and body tags.
        if (!(content.startsWith("html") || content.startsWith("HTML") ||
                content.startsWith("<html") || content.startsWith("<HTML"))) {
            content = "<html><body>" + content + "</body></html>";
        }

        return content;
    }

    /**
     * calculate the none entry of a choice
     * @param choices
     * @return the result
     */
    public static String[] getChoicesWithNoneEntry(String[] choices) {
        String[] choicesWithNone = new String[choices.length + 1];

        System.arraycopy(choices, 0, choicesWithNone, 1, choices.length);
        // The empty string at index 0 is the none entry; the given choices shift up by one.
        choicesWithNone[0] = "";

        return choicesWithNone;
    }

    /**
     * replace the from char with the to char
     * @param source
     * @param from
     * @param to
     * @return the replaced text
     */
	public static String replace(String source, char from, char to) {
		return String.valueOf(replace(source.toCharArray(), from, to));
    }

    /**
     * replace the from chars with the to chars
     * @param source
     * @param from
     * @param to
     * @return the replaced chars
     */
    public static char[] replace(char[] source, char from, char to) {
        // Changes source in place and returns the same array; the String overload passes in a copy
        // made by toCharArray.
        for (int i = 0; i < source.length; i++) {
            if (source[i] == from) {
                source[i] = to;
            }
        }

        return source;
    }

    /**
     * export the value to a CSV-StringBuffer
     * @param startCol
     * @param columnNames
     * @param array
     * @return the result
     */
    public static StringBuffer exportToCSV(int startCol, String[] columnNames,
    	String[][] array) {
		return exportToCSV(startCol, columnNames, array, null);
    }

    /**
     * export the value to a CSV-StringBuffer
     * @param startCol
     * @param columnNames
     * @param array
     * @return the result
     */
    public static StringBuffer exportToCSV(int startCol, String[] columnNames, String[][] array, Map valueConversions) {
        return TextTools.exportToCSV(new StringBuffer(), startCol, columnNames, array, valueConversions);
    }

    /**
     * export the value to a CSV-StringBuffer
     * @param result
     * @param startCol
     * @param columnNames
     * @param array
     * @return the result
     */
    public static StringBuffer exportToCSV(StringBuffer result, int startCol, String[] columnNames, String[][] array, Map valueConversions) {
        char delim = ';';
        String columnText;
        int colCount = 0;
        
        // Nothing is written for an empty array, not even the header. Every field is quoted and
        // followed by ';', the last one included. The column count comes from columnNames when
        // given, else from the first row, and every row needs at least that many entries.
        if (array.length > 0) {
            colCount = array[0].length;
        }
        
        if (array.length > 0) {
        	if (columnNames != null) {
                for (int col = startCol; col < columnNames.length; col++) {
					columnText = columnNames[col];
					
					result.append("\"");
					result.append(columnText);
					result.append("\"");
					result.append(delim);
				}
				colCount = columnNames.length;
			}
            result.append(StringUtil.newLine);
            
            String value;
            
            for (int row = 0; row < array.length; row++) {
                for (int col = startCol; col < colCount; col++) {
					value = array[row][col];
					result.append("\"");
					substituteWithNLSValue(columnNames, valueConversions, result, col, value);
					result.append("\"");
					result.append(delim);
                }
                result.append(StringUtil.newLine);
            }
        }

        return result;
    }

	/**
	 * export the value to a CSV-StringBuffer
	 * @param result
	 * @param startCol
	 * @param columnNames
	 * @param array
	 * @param codeTables
	 */
	public static void exportToCSV(StringBuffer result, int startCol, 
		String[] columnNames, String[] array, Map codeTables) {
        char delim = ';';
        String columnText;
        String value;
        
		if (array.length > 0) {
			if (columnNames != null) {
				for (int col = startCol; col < columnNames.length; col++) {
					columnText = columnNames[col];

					result.append("\"");
					result.append(columnText);
					result.append("\"");
					result.append(delim);
				}
			}

            result.append(StringUtil.newLine);

			for (int col = 0; col < array.length; col++) {
				value = array[col];

                result.append("\"");
				substituteWithNLSValue(columnNames, codeTables, result, col, value);
                result.append("\"");
                result.append(delim);
            }
            result.append(StringUtil.newLine);
        }
    }

	/**
	 * export the value to a CSV-StringBuffer
	 * @param result
	 * @param startCol
	 * @param columnNames
	 * @param codeTables
	 * @param nls
	 */
	public static void exportToCSV(StringBuffer result, int startCol, 
		ListEntry[] columnNames, Map codeTables, NLS nls) {
        char delim = ';';
        String value;
        String columnText;
        
		if (columnNames.length > 0) {
			if (columnNames != null) {
				for (int col = startCol; col < columnNames.length; col++) {
					// Header text is the second entry of getValues, replaced by the NLS entry
					// "searchColumn_" plus that text when one exists; the value below it is the
					// first entry.
					columnText = columnNames[col].getValues()[1];

					if ((nls != null)
							&& (nls
									.containsKey("searchColumn_" + columnText))) {
						columnText = nls.get("searchColumn_" + columnText);
					}
					result.append("\"");
					result.append(columnText);
					result.append("\"");
					result.append(delim);
				}
			}

            result.append(StringUtil.newLine);

			for (int col = 0; col < columnNames.length; col++) {
				value = columnNames[col].getValues()[0];

                result.append("\"");
				result.append(substituteWithNLSValue(
						columnNames[col].getKey(), codeTables, value));
                result.append("\"");
                result.append(delim);
            }
            result.append(StringUtil.newLine);
        }
    }
	
	/**
	 * subsitute values with according NLS values
	 * @param columnNames
	 * @param nlsMaps
	 * @param result
	 * @param col
	 * @param value
	 */
	public static void substituteWithNLSValue(String[] columnNames,
			Map nlsMaps, StringBuffer result, int col, String value) {
		String subst = null;

		if (columnNames != null) {
			subst = substituteWithNLSValue(columnNames[col], nlsMaps, value);
		} else {
			subst = substituteWithNLSValue(null, nlsMaps, value);
		}
		// Double quotes inside the value are doubled so the quotes around the CSV field stay
		// balanced. Column headers are appended without this step.
		result.append(StringUtil.replace(subst, "\"", "\"\""));
	}
	
	/**
	 * substitute a value with according NLS values
	 * @param columnName
	 * @param nlsMaps
	 * @param value
	 * @return the substituted
	 */
	public static String substituteWithNLSValue(String columnName, Map nlsMaps,
			String value) {
		if (value != null) {
			StringBuffer result = new StringBuffer(value.length());
			String[] vals = null;

			if (value.indexOf("_;_") >= 0) {
				// StringTokenizer treats "_;_" as a set of single delimiter characters, so every
				// '_' and every ';' splits and empty pieces vanish. "A_;_B" gives A and B, but a
				// value like "my_code" is split as well.
				vals = TextTools.tokenize(value, "_;_");
			} else {
				vals = TextTools.tokenize(value, ",");
			}

			// Each part is mapped through the column's code table when one exists, and parts with
			// no entry stay as they are. The parts are joined again with ", ", so "a,b" with
			// a→Alpha gives "Alpha, b".
			for (int i = 0; i < vals.length; i++) {
				String aVal = vals[i];

				if ((nlsMaps != null) && (columnName != null)) {
					Map codes = (Map) nlsMaps.get(columnName);

					if (codes != null) {
						String codeValue = (String) codes.get(aVal);

						if (codeValue != null) {
							aVal = codeValue;
                        }
                    }
                }

                if (aVal == null) {
                    aVal = "";
                }

                result.append(aVal);

				if ((i + 1) < vals.length) {
                    result.append(", ");
                }
            }

			return result.toString();
        } else {
			return "";
		}
    }

    /**
     * calculate the text length
     * @param text
     * @return the length
     */
	public static int calculateTextLength(Font aFont, String text) {
		if (text == null) {
			return 0;
		}

		// Pixel width from the offscreen font metrics; null text measures 0.
		FontMetrics metrics = STRING_LENGTH_GRAPHICS.getFontMetrics(aFont);

		return metrics.stringWidth(text);
	}

    /**
     * Extracts the DOCTYPE declaration from a HTML string. The HTML string must
     * start with the DOCTYPE declararion ('<!DOCTYPE ...>') to be extracted
     *
     * @param html the HTML text or fragment
     * @return the extracted DOCTYPE declaration
     */
    public static String extractHTMLDocType(String html) {
        String docType = null;

        if (html != null) {
            // The DOCTYPE start is found ignoring case, but the end is the first '>' anywhere in
            // html, so the declaration must come first. Returns null when there is none.
            int docTypeStart = StringUtil.indexOfIgnoreCase(html,
                    "<!DOCTYPE", 0);

            if (docTypeStart >= 0) {
                int docTypeEnd = html.indexOf(">");

                if ((docTypeEnd > 0) && ((docTypeEnd + 1) >= docTypeStart)) {
                    docType = html.substring(docTypeStart, docTypeEnd + 1);
                }
            }
        }

        return docType;
    }

    /**
     * Gets the size in pixels per character of the reference text. This can
     * be used to estimate the size of larger strings
     *
     * @return the size in pixels per character of the reference text 
     */
    public static int getReferenceTextLength() {
        // Measured only once, with -1 meaning not yet measured, so changing _refTxtCalcTemplate
        // after the first call has no effect. Integer division gives whole pixels per char.
        if (_refTxtSize == -1) {
            _refTxtSize = calculateTextLength(CALC_BASE_FONT,
                        _refTxtCalcTemplate) / _refTxtCalcTemplate.length();
        }

        return _refTxtSize;
    }

    /**
     * calculate the text length
     * @param size
     * @return the size of the given text
     */
    public static int calculateTextLength(int size) {
        return getReferenceTextLength() * size;
    }

    /**
     * converts the given number of characters to em value
     * text size
     */
    public static String calculateTextLengthInEM(int size) {
        return convertToEM(getReferenceTextLength() * size);
    }

    /**
     * converts the given text size to em value
     * 
     * @param width the text size/width
     * @return the calculated value as em 
     */
    public static String convertToEM(int width) {
        return convertToEM(width, 0.5);
    }

    /**
     * converts the given text size to em value
     * @param width
     * @return the value as em
     */
    public static String convertToEM(int width, double offset) {
        return calculateEM(width, offset) + "em";
    }

    /**
    * converts the given text size to a decimal em value
    * @param width
    * @return the value as em as decimal form
    */
    public static long calculateEM(int width, double offset) {
        // Pixels are divided by 10 in integer arithmetic before the offset is added. Width 57
        // gives 5 + 0.5, rounded to 6, so convertToEM(57) yields "6em".
        return Math.round((width / 10) + offset);
    }

    /**
     * calculate the maximal text length for on null terminated String array
     * considering the String size (number of characters) as maximal indicator
     * @param data
     * @return the size of the given text
     */
    public static long calculateMaxTextLength(String[] data) {
        int maxLength = 0;

        for (int j = 0; j < data.length; j++) {
            String aVal = data[j];

            int vLength = 0;

            if (aVal != null) {
                vLength = TextTools.calculateTextLength(TextTools.CALC_BASE_FONT,
                        aVal.trim());
            }

            maxLength = Math.max(maxLength, vLength);
        }


        // Same formula as calculateEM with offset 0.5, applied to the widest trimmed entry. Null
        // entries count as 0.
        return Math.round((maxLength / 10) + 0.5);
    }

    /**
     * calculate the number of pixels to show characters chars
     * @param characters
     * @param aFont
     * @return the number of pixels
     */
    public static int getWidthInPixel(int characters, Font aFont) {
        // The width of 'm' is used as the width of every char.
        int charWidth = TextTools.charWidth(aFont, 'm');

        return characters * charWidth;
    }

    /**
     * returns the char width (depends on the given Font type)
     * @param aFont
     * @param character
     * @return the char width
     */
    private static int charWidth(Font aFont, char character) {
        FontMetrics metrics = STRING_LENGTH_GRAPHICS.getFontMetrics(aFont);

        return metrics.charWidth(character);
    }

    /**
     * helper method to conver a String to an integer value
     * @param value
     * @param defaultValue
     * @return the int result
     */
    public static int parseInt(String value, int defaultValue) {
        // Null, unparsable text and overflowing text such as "3000000000" all give defaultValue.
        int result = defaultValue;

        try {
            if (value != null) {
                result = Integer.parseInt(value);
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * helper method to conver a String to an long value
     * @param value
     * @param defaultValue
     * @return the long result
     */
    public static long parseLong(String value, long defaultValue) {
        long result = defaultValue;

        try {
            if (value != null) {
                result = Long.parseLong(value);
            }
        } catch (Exception e) {
        }

        return result;
    }

    /* helper method to conver a String to an boolean value
     * @param value
     * @param defaultValue
     * @return the boolean result
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        // Boolean.valueOf never throws. Any non-null text other than "true", in any case, gives
        // false rather than defaultValue; only null gives the default.
        boolean result = defaultValue;

        try {
            if (value != null) {
                result = Boolean.valueOf(value).booleanValue();
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * helper method to convert a String to an byte value
     * @param value
     * @param defaultValue
     * @return the byte result
     */
    public static byte parseByte(String value, byte defaultValue) {
        byte result = defaultValue;

        // Values outside -128..127, such as "200", give defaultValue.
        try {
            if (value != null) {
                result = Byte.parseByte(value);
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * decompress a byte array
     * @param compressedData
     * @return the decompressed byte[] data
     */
    public static byte[] decompress(byte[] compressedData) {
        // Expects zlib data as produced by compress with the default Deflater header, and inflates
        // until the stream end is reached.
        Inflater decompressor = new Inflater();
        decompressor.setInput(compressedData);

        ByteArrayOutputStream bos = new ByteArrayOutputStream(compressedData.length);
        byte[] buf = new byte[1024];

        while (!decompressor.finished()) {
            try {
                int count = decompressor.inflate(buf);
                if ((count == 0) && (decompressor.needsInput() || decompressor.needsDictionary())) {
                    break;
                }
                bos.write(buf, 0, count);
            } catch (DataFormatException e) {
                break;
            }
        }

        decompressor.end();

        try {
            bos.close();
        } catch (IOException e) {
        }

        return bos.toByteArray();
    }

    /**
     * compress a byte array
     * @param input
     * @return the compressed byte[] data
     */
    public static byte[] compress(byte[] input, final int level) {
        // The level must be 0–9 or Deflater.DEFAULT_COMPRESSION; any other value makes setLevel
        // throw IllegalArgumentException.
        Deflater compressor = new Deflater();

        compressor.setLevel(level);
        compressor.setInput(input);
        // finish() tells the deflater the input is complete. Without it, finished() never turns
        // true and the loop below does not end.
        compressor.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        byte[] buf = new byte[1024];

        while (!compressor.finished()) {
            int count = compressor.deflate(buf);
            bos.write(buf, 0, count);
        }

        compressor.end();

        try {
            bos.close();
        } catch (IOException e) {
        }

        return bos.toByteArray();
    }

    /**
     * translate the variable ${var} by an application variable
     * @param aValue
     * @param dom
     * @return the translated result
     */
    public static String translateVar(String aValue, Document dom) {
        Map vars = dom.getApplicationProperties();
        return translateVar(aValue, dom, vars);
    }
    
    /**
     * translate the variable ${var} by an application variable
     * @param aValue
     * @param vars
     * @return the translated result
     */
    public static String translateVar(String aValue, Map vars) {
        	return translateVar(aValue, null, vars);
    }

    /**
     * translate the variable ${var} by an application variable
     * @param aValue
     * @param dom
     * @param vars
     * @return the translated result
     */
    public static String translateVar(String aValue, Document dom, Map vars) {
	    String varDef;
	    String var;

        // Only the first variable in aValue is resolved per call. A $xpath{} variable is used only
        // when a document with a root type is given; otherwise the first ${} variable is looked up
        // in vars. With vars null, aValue is returned unchanged even for $xpath{}.
        if ((vars != null) && (aValue != null)) {
            if ((dom != null) && (dom.getRootType() != null) && (aValue.indexOf("$xpath{") >= 0)) {
                int from = aValue.indexOf("$xpath{");
                int to = aValue.indexOf("}", from);

                varDef = aValue.substring(from, to + 1);
                var = aValue.substring(from + "$xpath{".length(), to);

                Type foundType = dom.getType(var);
                if(foundType != null){
                	if(foundType.isSimple()){
                		String varValue = ((SimpleType)foundType).getValue();
                		
                        aValue = replace(aValue, varDef, varValue);
                	}
                	else{
                		String varValue = foundType.getName();
                		
                        aValue = replace(aValue, varDef, varValue);
                	}
                }
            }
            else if (aValue.indexOf("${") >= 0) {
                int from = aValue.indexOf("${");
                int to = aValue.indexOf("}", from);

                varDef = aValue.substring(from, to + 1);
                var = aValue.substring(from + "${".length(), to);

                Object varObj = vars.get(var);
                // jep's NULL._null is treated like a missing entry.
                String varValue = (varObj != null && varObj != NULL._null)
                    ? varObj.toString() : null;

                // When vars has no "domId" entry, the document ID is used instead.
                if ((dom != null) && (varValue == null) &&
                        ("domId".equals(var))) {
                    varValue = dom.getDocumentID();
                }

                aValue = replace(aValue, varDef, varValue);
            }
        }
        
        return aValue;
    }

    /**
     * translate the variables between the given identifiers by the display
     * value of the type found for the enclosed xpath, starting at the given type
     * @param startIdentifier
     * @param endIdentifier
     * @param aValue
     * @param aType
     * @return the translated result
     */
    public static String translateXPathVar(final String startIdentifier,
    	final String endIdentifier, String aValue, Type aType) {
        if ((aType == null) || (aValue == null) || (startIdentifier == null) ||
                (endIdentifier == null)) {
            return aValue;
        }

        // Scans from the end backwards, so a replacement never shifts the positions still to be
        // scanned to its left. Each start identifier needs an end identifier after it, or
        // substring throws.
        int varStart = aValue.length() - 1;

        while (varStart >= 0) {
            varStart = aValue.lastIndexOf(startIdentifier, varStart);

            if (varStart < 0) {
                return aValue;
            }

            int varEnd = aValue.indexOf(endIdentifier, varStart);
            String aVarDef = aValue.substring(varStart +
                    startIdentifier.length(), varEnd);
            Type aXType = TypePathExecuter.getInstance()
                                          .getTypeForXPath(aType, aVarDef);
            String aVar = null;

            if (aXType != null) {
                aVar = aXType.getDisplayValue();
            }

            aValue = aValue.substring(0, varStart) + aVar +
                aValue.substring(varEnd + endIdentifier.length());
        }

        return aValue;
    }

    /**
     * translate the variable @{var} by an application variable
     * @param aValue
     * @param vars
     * @return the translated result
     */
    public static String translateVar(final String startIdentifier, final String endIdentifier,
                                      String aValue, Hashtable vars) {
        if ((vars == null) || (aValue == null) || (startIdentifier == null) ||
                (endIdentifier == null)) {
            return aValue;
        }

        // Same backward scan as translateXPathVar, with the value read from vars instead of an
        // xpath.
        int varStart = aValue.length() - 1;

        while (varStart >= 0) {
            varStart = aValue.lastIndexOf(startIdentifier, varStart);

            if (varStart < 0) {
                return aValue;
            }

            int varEnd = aValue.indexOf(endIdentifier, varStart);
            String aVarDef = aValue.substring(varStart +
                    startIdentifier.length(), varEnd);
            String aVar = (String) vars.get(aVarDef);

            aValue = aValue.substring(0, varStart) + aVar +
                aValue.substring(varEnd + endIdentifier.length());
        }

        return aValue;
    }

    /**
     * escape confilicting characters
     * @param previewHTML
     * @return the JSCript-String
     */
    public static String escapeHTMLForJavaScriptVar(String previewHTML) {
        // Quotes get a backslash so the result fits inside a JavaScript string literal of either
        // quote style. Line breaks and tabs are removed because such a literal cannot span lines.
        previewHTML = TextTools.replace(previewHTML, "\"", "\\\"");
        previewHTML = TextTools.replace(previewHTML, "'", "\\'");
        previewHTML = TextTools.replace(previewHTML, "\n", "");
        previewHTML = TextTools.replace(previewHTML, "\r", "");
        previewHTML = TextTools.replace(previewHTML, "\t", "");

        return previewHTML;
    }

    /**
     * escape confilicting characters
     * @param previewHTML
     * @return the JSCript-String
     */
    public static String escapeHTMLForJavaScriptQuotes(String previewHTML) {
        previewHTML = TextTools.replace(previewHTML, "\"", "\\\"");
        previewHTML = TextTools.replace(previewHTML, "'", "\\'");
        // Here line breaks become "<br/>" so they stay visible in HTML instead of being dropped.
        previewHTML = TextTools.replace(previewHTML, "\n", "<br/>");
        previewHTML = TextTools.replace(previewHTML, "\r", "<br/>");
        previewHTML = TextTools.replace(previewHTML, "\t", "");

        return previewHTML;
    }

    /**
     * Method encodeBase64Ziped.
     * @param is
     * @return String
     * @throws IOException
     */
    public static String encodeBase64Ziped(InputStream is) throws IOException {
        Base64.Encoder enc = Base64.getMimeEncoder();
        int read = 0;
        byte[] data = new byte[1024];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream out = new GZIPOutputStream(bos);

        while ((read = is.read(data, 0, 1024)) != -1) {
            out.write(data, 0, read);
        }

        is.close();
        // Closing the GZIP stream writes the gzip trailer, so it must happen before toByteArray.
        // The input stream is closed here as well; callers must not use it afterwards.
        out.close();

        bos.close();
        bos.flush();

        return enc.encodeToString(bos.toByteArray());
    }

    /**
     * Method encodeBase64Ziped.
     * @param value
     * @return String
     * @throws IOException
     */
    public static String encodeBase64Ziped(byte[] value) throws IOException {
        return encodeBase64Ziped(new ByteArrayInputStream(value));
    }

    /**
     * Method decodeBase64Ziped.
     * @param value
     * @return byte[]
     * @throws IOException
     */
    public static byte[] decodeBase64Ziped(String value) throws IOException {
        Base64.Decoder dec = Base64.getMimeDecoder();
        // Reverses encodeBase64Ziped: Base64 decoding first, then gunzip until the stream reports
        // its end.
        byte[] test = dec.decode(value);
        ByteArrayInputStream byteIn;
        ByteArrayOutputStream bos;
        GZIPInputStream zipIn;
        int readCounter = 0;
        byte[] rgb = new byte[1024];

        byteIn = new ByteArrayInputStream(test);
        bos = new ByteArrayOutputStream();

        zipIn = new GZIPInputStream(byteIn);

        try {
            while ((readCounter = zipIn.read(rgb)) > -1) {
                bos.write(rgb, 0, readCounter);
            }
        } finally {
            zipIn.close();
        }

        bos.flush();

        return bos.toByteArray();
    }

    /**
     * Method getRequestURLPatched.
     * @param requestedURL
     * @return String
     */
    public static String getRequestURLPatched(String requestedURL) {
        if ((requestedURL != null) && (requestedURL.indexOf(":80/") != -1)) {
            requestedURL = TextTools.replace(requestedURL, ":80/", "/");
            requestedURL = TextTools.replace(requestedURL, "http:", "https:");
        }

		return requestedURL;
	}

	/**
	 * Method applyWhiteSpaceRestriction.
	 * @param newValue
	 * @param type
	 * @return String
	 */
	public static String applyWhiteSpaceRestriction(String newValue, int type) {
		if (newValue != null) {
			switch (type) {
			// replace each whitespace with a space
			case 1:
				newValue = TextTools.replaceWhiteSpace(newValue, CHAR_SPACE,
						false);

				break;

			// trim and collapse whitespace sequences to a single space
			case 2:
				newValue = newValue.trim();
				newValue = TextTools.replaceWhiteSpace(newValue, CHAR_SPACE,
						true);

				break;

			// Types other than 1 and 2 leave newValue unchanged.
			default:
			}
		}

		return newValue;
	}

    /**
     * Calculates the amount of characters for the given width, based on
     * the size per character of the reference text
     * @param width
     * @return the estimated number of characters
     */
    public static int getCharsForWidth(int width) {
        // With a reference of 7 px per char, width 100 gives (100 + 35) / 7 = 19 chars.
        return (width + 35) / getReferenceTextLength();
    }

    /**
     * Method includesAnchorHref.
     * @param captionTooltip
     * @return boolean
     */
	public static boolean includesAnchorHref(String captionTooltip) {
		if (captionTooltip == null) {
			return false;
		}

		return captionTooltip.indexOf("<a href") != -1;
    }

    /**
     * Method encodeAJAXDelimiter.
     * @param value
     * @return String
     */
    public static String encodeAJAXDelimiter(final String value) {
    	// '&' and '=' are percent-encoded so a value cannot break key=value&... pairs; "a=b&c"
    	// gives "a%3Db%26c". A null value returns null.
    	String encoded = replace(value, "&", "%26");
    	encoded = replace(encoded, "=", "%3D");
    	return encoded;
    }

    /**
     * Method getWidthFromEM.
     * @param width
     * @return int
     */
    public static int getWidthFromEM(String width) {
       if (width == null) {
       	return -1;
       }
       // The suffix check ignores case, so "12em" or "12EM" passes "12" to StringUtil.getInt;
       // anything else gives -1.
       if (width.toLowerCase().endsWith("em")) {
       	return StringUtil.getInt(width.substring(0, width.length() - 2));
       }
       return -1;
   }

}
