/*
 * Calendar-date value held as a UTC Calendar at midnight, parsed from text and printed as
 * yyyy-mm-ddZ. Arithmetic with Duration goes through epoch milliseconds: add and subtract build a
 * fresh Calendar from the shifted instant, while subtracting or comparing two dates uses
 * BaseDateTime's millisecond helpers.
 */
package org.dalritor.framework;

import java.util.Calendar;
import java.util.Formatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Date extends BaseDateTime implements Comparable<Date> {

	/**
	 * Captures the current instant, time of day included, and marks the value as now. That time of
	 * day takes part in compareTo and subtract even though toString shows only the date.
	 */
	public Date() {
		now = true;
		dateRef = Calendar.getInstance(UTC);
	}

	/**
	 * The month is 1-based; Calendar months are 0-based, hence month - 1. The time of day is
	 * cleared to midnight.
	 */
	public Date(int year, int month, int day) {
		dateRef = Calendar.getInstance(UTC);
		dateRef.clear();
		dateRef.set(year, (month - 1), day);
	}

	/**
	 * Used by parseDate and the arithmetic methods. It keeps the given Calendar as is, so the
	 * caller must not reuse it.
	 */
	private Date(Calendar dateRef) {
		now = false;
		this.dateRef = dateRef;
	}

	public int getYear() {
		return dateRef.get(Calendar.YEAR);
	}

	public int getMonth() {
		return dateRef.get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return dateRef.get(Calendar.DAY_OF_MONTH);
	}

	public static Date parseDate(String input) {
		Date result;

		if (input.equals("now")) {
			result = new Date();
		} else {
			// Spaces are stripped and letters lowered so input such as " 2021-03-04 Z " still
			// matches the pattern's lowercase z.
			input = input.replace(" ", "");
			input = input.toLowerCase();

			String dateRegex = "(\\d+)\\-(\\d+)\\-(\\d+)";
			String zee = "(z)";
			String timeZone = "(?:" + zee + "|(\\+|\\-)(\\d+)\\:(\\d+))?";

			// ^(\d+)\-(\d+)\-(\d+)(?:(z)|(\+|\-)(\d+)\:(\d+))?$

			String regex = "^" + dateRegex + timeZone + "$";

			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(input);

			if (!matcher.find())
				throw new RuntimeException("Invalid input");

			// Only the three date groups are read. A zone suffix such as +02:00 is accepted by the
			// pattern but does not shift the stored date.
			int year = Integer.parseInt(matcher.group(1));
			int month = Integer.parseInt(matcher.group(2));
			int day = Integer.parseInt(matcher.group(3));

			Calendar dateRef = Calendar.getInstance(UTC);
			dateRef.clear();
			dateRef.set(year, month - 1, day);
			result = new Date(dateRef);

		}

		return result;
	}

	/**
	 * Works on the instant rather than on calendar fields. Adding a Duration of 36 hours to
	 * 2021-03-04 gives 2021-03-05 at 12:00 UTC, which toString prints as 2021-03-05Z.
	 */
	public Date add(Duration duration) {
		long thisMillis = dateRef.getTimeInMillis();
		long echeanceInMillis = thisMillis + duration.getTotalDuration();
		Calendar newCal = Calendar.getInstance(UTC);
		newCal.setTimeInMillis(echeanceInMillis);
		return new Date(newCal);
	}

	public Date subtract(Duration duration) {
		long thisMillis = dateRef.getTimeInMillis();
		long echeanceInMillis = thisMillis - duration.getTotalDuration();
		Calendar newCal = Calendar.getInstance(UTC);
		newCal.setTimeInMillis(echeanceInMillis);
		return new Date(newCal);
	}

	public Duration subtract(Date other) {
		return super.subtractBase(other);
	}

	public String toString() {
		int year = dateRef.get(Calendar.YEAR);
		int month = dateRef.get(Calendar.MONTH) + 1;
		int day = dateRef.get(Calendar.DAY_OF_MONTH);
		StringBuilder result = new StringBuilder();
		Formatter formatter = new Formatter(result);
		formatter.format("%04d-%02d-%02dZ", year, month, day);
		return result.toString();
	}

	@Override
	public int compareTo(Date other) {
		return super.compare(other);
	}
}
