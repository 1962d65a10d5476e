/*
 * Converts date strings between two SimpleDateFormat-style letter patterns by position and field
 * letter, without parsing into a calendar. A pattern is cut into Sections, each a run of one
 * letter with its width and the literal text after it, and a DateDefinition holds them in pattern
 * order. create reads a value into the source pattern's sections with setValue, copies the values
 * into the target pattern's sections by letter with merge, and renders the result with toString.
 * merge converts between 12-hour and 24-hour fields and AM/PM. expandYear merges a definition into
 * itself to widen short years, and the wildcards "%" and "*" pass through unchanged.
 */
package com.brirelin.core.util;

import java.util.List;
import java.util.Vector;

public class BrireLinDateConverter {

	/**
	 * Each letter constant names a field type; getSection and isDelimChar treat exactly these
	 * letters as field characters and every other pattern character as delimiter text.
	 */
	public static final char era = 'G'; // date or time no
	public static final char year = 'y'; // date or time no
	public static final char month = 'M'; // date or time no
	public static final char dayInMonth = 'd'; // date or time no
	public static final char hour = 'h'; // time no
	public static final char minuteInHour = 'm'; // time no
	public static final char second = 's'; // time no
	public static final char millisecond = 'S'; // time no
	public static final char dayInWeek = 'E'; // date or time no
	public static final char dayInYear = 'D'; // date or time no
	public static final char dayOfWeekInMonth = 'F'; // date or time no
	public static final char weekInYear = 'w'; // date or time no
	public static final char weekInMonth = 'W'; // date or time no
	public static final char ampmMarker = 'a'; // time no
	public static final char hourInDay = 'k';
	public static final char hourInDay0_24 = 'H'; // 0-23
	public static final char hourInAmPm0_11 = 'K'; // 0-11
	public static final char timeZone = 'z'; // time no

	/**
	 * Shared instance created lazily by getInstance.
	 */
	private static BrireLinDateConverter _instance = null;

	/**
	 * Ordered sections of one pattern plus the values read into them; setValue and merge change
	 * those sections in place.
	 */
	public class DateDefinition {

		List _sections;

		public DateDefinition(List sections) {
			_sections = sections;
		}

		public String toString() {
			return toString(true);
		}

		/**
		 * Concatenates each section's rendering in pattern order; a section holding "*" is
		 * rendered and everything after it is dropped, so "*" acts as a trailing wildcard.
		 */
		public String toString(boolean translateNull) {
			StringBuffer result = new StringBuffer();
			for (int s = 0; s < _sections.size(); s++) {
				Section aSection = (Section) _sections.get(s);
				if ("*".equals(aSection.getValue())) {
					result.append(aSection.toString(translateNull));
					break;
				}
				result.append(aSection.toString(translateNull));
			}
			return result.toString();
		}

		/**
		 * Cuts value into sections by their pattern offsets, shifted left by offset once an
		 * earlier field was shorter than its pattern width. Example: pattern "yyyy-MM-dd" and
		 * value "1979-2-21": the month window "2-" holds "-" at index 1, so offset becomes 1 and
		 * the month ends at that "-" and gets "2". The day window then moves from 8..10 to 7..9
		 * and reads "21".
		 */
		public void setValue(String value) {
			int offset = 0;
			for (int s = 0; s < _sections.size(); s++) {
				Section aSection = (Section) _sections.get(s);
				int sStart = aSection._start;
				int sEnd = aSection._end;
				int vLength = value.length();
				sStart -= offset;
				sEnd -= offset;
				// A section starting past the end of value keeps its earlier value.
				if (vLength < sStart) {
					continue;
				} else if (vLength >= sEnd) {
					String valuePart = value.substring(sStart, sEnd);
					// A delimiter inside the window means the field is shorter than the pattern;
					// the rest of the window is added to offset and the field ends at the
					// delimiter.
					if (aSection.getDelimiter() != null
							&& aSection.getDelimiter().length() > 0
							&& valuePart.indexOf(aSection.getDelimiter()) >= 0) {
						int dif = valuePart.length()
								- valuePart.indexOf(aSection.getDelimiter());
						offset += dif;
						sEnd = value.indexOf(aSection.getDelimiter(), sStart);
					}
					String secVal = value.substring(sStart, sEnd);
					// Values failing both StringUtil checks are ignored, leaving the section's
					// earlier value.
					if (StringUtil.isInteger(secVal)
							|| StringUtil.isAlpha(secVal)) {
						aSection.setValue(secVal);
					}
				} else {
					// we have field only partially set
					String secVal = value.substring(sStart, vLength);

					// Value ends inside this field, so only the part present is kept, and here the
					// wildcards "%" and "*" are accepted too; for example "10.02.%" against
					// "dd.MM.yyyy" gives the year section "%".
					if ("%".equals(secVal) || "*".equals(secVal)
							|| StringUtil.isInteger(secVal)
							|| StringUtil.isAlpha(secVal)) {
						aSection.setValue(secVal);
					}
				}
			}

		}

		/**
		 * Returns the first section with the given letter, or null; with repeated letters the
		 * later sections are never found.
		 */
		public Section getSection(int type) {
			for (int s = 0; s < _sections.size(); s++) {
				Section sec = (Section) _sections.get(s);
				if (sec._type == type) {
					return sec;
				}
			}
			return null;
		}

		/**
		 * merges the field values of a value DateDefinition into this DateDefinition
		 * 
		 * @param df the value to merge
		 * @param expand whether the year should be expanded
		 * @param yearBase the year base value prepended to short years when expanding. use null if no base is needed
		 */
		public void merge(DateDefinition df, boolean expand, String yearBase) {
			// Each target section takes the value of the source section with the same letter; a
			// target with no match and no derivation below keeps its value.
			for (int s = 0; s < _sections.size(); s++) {
				Section sec = (Section) _sections.get(s);
				Section sourceSection = df.getSection(sec._type);
				String sVal = null;
				if (sourceSection == null) {
					// The target has 'H' but the source only 'h', or the reverse below, so the
					// hour is taken from the other hour field (and AM/PM from a 24 hour field).
					if (sec._type == 'H') {
						// try to read from source if
						// if there is AM convert 12 to 00
						// if there is PM add 12
						sourceSection = df.getSection('h');
						// 12-hour to 24-hour: with an AM/PM section present, 12 AM becomes "00"
						// and 1 to 11 PM gain 12 ("03" PM gives "15"). An AM/PM value that is null
						// or doesn't start with "P" counts as AM, and without such a section the
						// hour is copied unchanged.
						if (sourceSection != null) {
							sVal = sourceSection.getValue();
							Section amPMSection = sourceSection.getSection(
									df._sections, ampmMarker);
							if (amPMSection != null && sVal != null) {
								int intVal = StringUtil.getInt(sVal);
								boolean pm = amPMSection.getValue() != null && amPMSection.getValue().toUpperCase().startsWith("P");
								if (intVal == 12 && !pm) {
									sVal = "00";
								} else if (pm && intVal < 12) {
									sVal = String.valueOf(intVal + 12);
								}
							}
						}
					} else if (sec._type == 'h') {
						sourceSection = df.getSection('H');
						if (sourceSection != null) {
							sVal = sourceSection.getValue();
							if (sVal != null) {
								// 24-hour to 12-hour: "00" and "12" both give "12", "15" gives
								// "03", and "09" stays "09".
								int h = StringUtil.getInt(sVal) % 12;
								sVal = (h == 0) ? "12" : ((h < 10 ? "0" : "") + h);
							}
						}
					} else if (sec._type == ampmMarker) {
						// no AM/PM in the source: derive it from a 24 hour field
						Section hSection = df.getSection('H');
						if (hSection != null && hSection.getValue() != null) {
							sourceSection = hSection;
							// Hours below 12 give "AM", all others "PM"; sourceSection is set only
							// so the derived value is applied below.
							sVal = StringUtil.getInt(hSection.getValue()) < 12 ? "AM" : "PM";
						}
					}
				}
				if (sourceSection != null) {
					// Takes the source value unless an hour or AM/PM value was derived above.
					if (sVal == null) {
						sVal = sourceSection.getValue();
					}
					// Years are widened only with a non-null yearBase and expand set, and never
					// for wildcards. yearBase is followed by the value padded to three digits:
					// base "2" turns "5" into "2005" and "79" into "2079", and an empty year gives
					// "2000". Four or more digits stay as they are.
					if (yearBase != null) {
						if (sec._type == year) {
							if (expand && !"*".equals(sVal)
									&& !"%".equals(sVal)) {
								if (sVal == null || sVal.length() == 0) {
									sVal = new StringBuffer().append(yearBase)
											.append("000").toString();
								} else {
									if (sVal.length() == 1) {
										sVal = new StringBuffer().append(
												yearBase).append("00").append(
												sVal).toString();
									} else if (sVal.length() == 2) {
										sVal = new StringBuffer().append(
												yearBase).append("0").append(
												sVal).toString();
									} else if (sVal.length() == 3) {
										sVal = new StringBuffer().append(
												yearBase).append(sVal)
												.toString();
									}
								}
							}
						}
					}
					// A source section with a null value clears the target's earlier value.
					sec.setValue(sVal);
				}
			}
		}
	}

	/**
	 * a field of a date pattern, e.g. <code>"dd.MM.yyyy"</code><br>
	 * is split into <code>start=0 end=2 _type='d'<br>
	 * 		start=3 end=5 _type='M'<br>
	 * 		start=6 end=10 _type='y'<br>
	 * </code>
	 * 
	 */
	public class Section {
		/**
		 * Offset of the field's first letter in the pattern; DateDefinition.setValue also uses it
		 * as the field's position in the value.
		 */
		int _start;

		/**
		 * Offset just past the field's last letter, so _end - _start is the field width.
		 */
		int _end;

		/**
		 * The pattern letter, or -1 when getSection starts on a non-letter character.
		 */
		int _type;

		/**
		 * Literal pattern text after the field, up to the next pattern letter; empty for the last
		 * field or when two fields touch.
		 */
		private String _delimiter;

		private String _value;

		/**
		 * True when the trimmed value is exactly as long as the field's pattern width.
		 */
		boolean _complete;

		public Section(int type, int start, int end, String delim) {
			_type = type;
			_start = start;
			_end = end;
			setDelimiter(delim);
		}

		public String toString() {
			return toString(true);
		}

		/**
		 * With translateNull set, a null or empty value renders as "00" plus delimiter for hour,
		 * minute and second types, or "000" for milliseconds. Otherwise it renders as nothing,
		 * delimiter included. "*" and "%" render without their delimiter.
		 */
		public String toString(boolean translateNull) {
			String delimiter = _delimiter;
			if (delimiter != null && delimiter.length() > 0) {
				// Quote characters in the delimiter, as around 'T', go through
				// TextTools.removeSingleOccureChar before output.
				delimiter = TextTools.removeSingleOccureChar(delimiter, '\'');
			}
			if (getValue() == null || getValue().length() <= 0) {
				if (translateNull) {
					switch (_type) {
					case hour:
					case hourInAmPm0_11:
					case hourInDay:
					case hourInDay0_24:
					case minuteInHour:
					case second:
						return new StringBuffer().append("00").append(delimiter)
								.toString();
					case millisecond:
						return new StringBuffer().append("000").append(
								delimiter).toString();
					default:
						return "";
					}
				} else {
					return "";
				}
			}
			if ("*".equals(getValue()) || "%".equals(getValue())) {
				return getValue();
			} else {
				return new StringBuffer().append(getValue()).append(delimiter)
						.toString();
			}
		}

		/**
		 * Trims the value and recomputes _complete; null is stored as null.
		 */
		void setValue(String value) {
			if (value != null) {
				value = value.trim();
			}
			_value = value; 
			if (_value != null && _value.length() == _end - _start) {
				_complete = true;
			} else {
				_complete = false;
			}
		}

		String getValue() {
			return _value;
		}

		void setDelimiter(String delimiter) {
			_delimiter = delimiter;
		}

		String getDelimiter() {
			return _delimiter;
		}

		/**
		 * Linear search returning the first section with the given letter, or null; it uses no
		 * state of this section.
		 */
		Section getSection(Section[] sections, char type) {
			for (int i = 0; i < sections.length; i++) {
				if (sections[i]._type == type) {
					return sections[i];
				}
			}
			return null;
		}

		/**
		 * Same search over a list, used by merge to find the AM/PM section beside a source hour
		 * field.
		 */
		Section getSection(List sections, char type) {
			for (int i = 0; i < sections.size(); i++) {
				if (((Section) sections.get(i))._type == type) {
					return (Section) sections.get(i);
				}
			}
			return null;
		}
	}

	/**
	 * Reads one field from start: a run of one pattern letter, ending at a different letter (empty
	 * delimiter) or at a non-letter (delimiter read up to the next letter). From 3 in "dd.MM.yyyy"
	 * it gives type 'M', offsets 3..5 and delimiter ".". Returns null once start reaches the end
	 * of the pattern.
	 */
	public Section getSection(String fromPattern, int start) {
		int sType = -1;
		int fp = start;
		while (fp < fromPattern.length()) {
			int aType = fromPattern.charAt(fp);
			switch (aType) {
			case era:
			case year:
			case month:
			case dayInMonth:
			case hour:
			case hourInDay0_24:
			case minuteInHour:
			case second:
			case millisecond:
			case dayInWeek:
			case dayInYear:
			case dayOfWeekInMonth:
			case weekInYear:
			case weekInMonth:
			case ampmMarker:
			case hourInDay:
			case hourInAmPm0_11:
			case timeZone:
				if (sType == -1) {
					sType = aType;
				} else {
					// we are still in field so read to behind this field
					if (sType != aType) {
						return new Section(sType, start, fp,
								readAheadTillDelim(fromPattern, fp));
					}
				}
				fp++;
				break;
			default:
				return new Section(sType, start, fp, readAheadTillDelim(
						fromPattern, fp));
			}
		}
		// The pattern ended inside the field, so the field runs to the end with an empty
		// delimiter.
		if (start < fromPattern.length()) {
			return new Section(sType, start, fromPattern.length(),
					readAheadTillDelim(fromPattern, fromPattern.length()));
		} else {
			return null;
		}
	}

	/**
	 * Demonstration: converts a partial value with a wildcard year, then an hh/a source into an HH
	 * target, and prints ISO date parses.
	 */
	public static void main(String[] args) {
		BrireLinDateConverter jf = new BrireLinDateConverter();
		String sourcePattern1 = "dd.MM.yyyy HH:mm:ss";
		String destPattern1 = "yyyy-MM-dd HH:mm:ss.SSSSSSSSS";
		System.out.println(jf.create(sourcePattern1, destPattern1,
				"10.02.%", false));

		String sourcePattern = "yyyy.MM.dd hh:mm:ss a 'z'";
		String destPattern = "yyyy/MM/dd'T'HH.mm.ss z";
		List sections = jf.getSections(sourcePattern);
		DateDefinition df = jf.new DateDefinition(sections);
		df.setValue("1234.12.21 0");
		System.out.println(new StringBuffer().append(sourcePattern).append("->").append(df
				.toString()).toString());
		List sections2 = jf.getSections(destPattern);
		DateDefinition df2 = jf.new DateDefinition(sections2);
		df2.merge(df, false, null);
		System.out.println(new StringBuffer().append(destPattern).append("->").append(df2
				.toString()).toString());
		System.out.println(BrireLinDateTools.parseISODate("1979-12-21"));
		System.out.println(BrireLinDateTools.parseISODate("1979-2-21"));
		System.out.println(BrireLinDateTools.parseISODate("1979-12-1"));
		System.out.println(BrireLinDateTools.parseISODate("1979-2-1"));
	}

	public String create(String fromPattern, String toPattern, String value) {
		return create(fromPattern, toPattern, value, true);
	}

	/**
	 * Reads value with fromPattern, merges it by letter into toPattern's sections without year
	 * expansion, and renders them; translateNull decides whether empty time fields print as zeros.
	 */
	public String create(String fromPattern, String toPattern, String value,
			boolean translateNull) {
		BrireLinDateConverter jf = new BrireLinDateConverter();
		List sections = jf.getSections(fromPattern);
		DateDefinition df = jf.new DateDefinition(sections);
		df.setValue(value);
		List sections2 = jf.getSections(toPattern);
		DateDefinition df2 = jf.new DateDefinition(sections2);
		df2.merge(df, false, null);
		return df2.toString(translateNull);
	}

	/**
	 * Reads value with fromPattern and merges the definition into itself, so each section finds
	 * itself as source. For patterns without repeated letters only the year changes, widened with
	 * yearBase as in merge, and empty time fields render as zeros.
	 */
	public String expandYear(String fromPattern, String value, String yearBase) {
		BrireLinDateConverter jf = new BrireLinDateConverter();
		List sections = jf.getSections(fromPattern);
		DateDefinition df = jf.new DateDefinition(sections);
		df.setValue(value);
		df.merge(df, true, yearBase);
		return df.toString();
	}

	/**
	 * Splits the pattern left to right; each field starts after the previous field's letters and
	 * delimiter, and the loop stops when getSection returns null at the end. "dd.MM.yyyy" gives
	 * the three sections shown in the Section comment.
	 */
	public List getSections(String pattern) {
		Vector sections = new Vector();
		Section aSection = null;
		int start = 0;
		while ((aSection = getSection(pattern, start)) != null) {
			sections.add(aSection);
			start = aSection._end + aSection.getDelimiter().length();
		}
		return sections;
	}

	/**
	 * Collects pattern characters from from up to, not including, the next pattern letter; returns
	 * "" when from is at a letter or at the end.
	 */
	public static String readAheadTillDelim(String pattern, int from) {
		StringBuffer delim = new StringBuffer();
		for (int p = from; p < pattern.length(); p++) {
			if (isDelimChar(pattern.charAt(p))) {
				break;
			} else {
				delim.append(pattern.charAt(p));
			}
		}
		return delim.toString();
	}

	/**
	 * True for any field letter, since such a letter ends the delimiter text before it.
	 */
	public static boolean isDelimChar(int aChar) {
		switch (aChar) {
		case era:
		case year:
		case month:
		case dayInMonth:
		case hour:
		case hourInDay0_24:
		case minuteInHour:
		case second:
		case millisecond:
		case dayInWeek:
		case dayInYear:
		case dayOfWeekInMonth:
		case weekInYear:
		case weekInMonth:
		case ampmMarker:
		case hourInDay:
		case hourInAmPm0_11:
		case timeZone:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static BrireLinDateConverter getInstance() {
		if (_instance == null) {
			_instance = new BrireLinDateConverter();
		}
		return _instance;
	}
}
