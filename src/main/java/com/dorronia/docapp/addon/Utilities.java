package com.dorronia.docapp.addon;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time strings of the reminders, logs and messages, and drawable lookups by name.
 * <p>
 * The database keeps dates as "yyyy-MM-dd HH:mm:ss" (e.g. "2024-03-05 14:30:00"): SQLite's
 * date() reads it and it sorts as text in time order, which the LogDate range query relies on.
 * Screens show dates as "MM-dd-yyyy" and times as "hh:mm aa" (e.g. "02:30 PM") and parse them back
 * with getDate in those forms. All forms use Locale.US so that digits and AM/PM stay the same
 * whatever the device's language, and a string made here always parses back.
 */
public class Utilities {

	private static final String DB_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "MM-dd-yyyy";
	private static final String TIME_FORMAT = "hh:mm aa";

	/**
	 * Formats date with the SimpleDateFormat pattern format; a null date gives "".
	 */
	public static String getFormattedDate(Date date, String format) {
		if (date == null)
			return "";
		// A new SimpleDateFormat on every call, because that class is not thread-safe and messages
		// are read on a worker thread.
		return new SimpleDateFormat(format, Locale.US).format(date);
	}

	/**
	 * Parses text (surrounding spaces ignored) with the pattern format; null when text is null or
	 * does not match.
	 */
	public static Date getDate(String text, String format) {
		if (text == null)
			return null;
		try {
			// parse matches from the start and ignores text after the match. Lenient parsing, the
			// default, rolls over out-of-range fields. For example, "13-01-2024" in MM-dd-yyyy
			// gives January 1, 2025.
			return new SimpleDateFormat(format, Locale.US).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** The database form of date, e.g. "2024-03-05 14:30:00". */
	public static String getFormattedDateForDB(Date date) {
		return getFormattedDate(date, DB_DATE_FORMAT);
	}

	/** Parses a database string made by getFormattedDateForDB; null when it is not one. */
	public static Date getDateFromDBString(String dbString) {
		return getDate(dbString, DB_DATE_FORMAT);
	}

	/** The date part of a database string as "MM-dd-yyyy", or "" when it is not one. */
	public static String getFormattedDateFromDB(String dbString) {
		return getFormattedDate(getDateFromDBString(dbString), DATE_FORMAT);
	}

	/** The time part of a database string as "hh:mm aa", or "" when it is not one. */
	public static String getFormattedTimeFromDB(String dbString) {
		return getFormattedTime(getDateFromDBString(dbString));
	}

	/** The time of date as "hh:mm aa", e.g. "02:30 PM"; a null date gives "". */
	public static String getFormattedTime(Date date) {
		return getFormattedDate(date, TIME_FORMAT);
	}

	/** Two digits for a day, month, hour or minute below 10, e.g. 5 gives "05"; others as is. */
	public static String pad(int c) {
		// Negative values are returned as they are; for example, -5 gives "-5".
		if (c >= 0 && c < 10)
			return "0" + c;
		return String.valueOf(c);
	}

	/**
	 * The id of the app's drawable called name (e.g. "icon12"), or 0 when there is none.
	 */
	public static int getDrawableResourceIdentifier(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
