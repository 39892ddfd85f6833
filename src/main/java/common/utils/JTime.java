/*
 * Date helpers that build a new China-locale SimpleDateFormat on every call, so no formatter
 * instance is shared between callers.
 */
package common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date parsing and formatting. */
public class JTime {
	public static Date parseDate(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static boolean isSameDay(String a, String patternA, String b, String patternB) throws ParseException {
		// Each side is reduced to its yyyyMMdd text, so times of day are ignored; a text that does
		// not parse throws ParseException.
		return format(parseDate(a, patternA), "yyyyMMdd").equals(format(parseDate(b, patternB), "yyyyMMdd"));
	}
}
