/*
 * Date-and-time value to millisecond precision, held in a UTC Calendar and written as ISO
 * 8601-style text ending in Z. parseDateTime turns text with an optional fraction of a second and
 * an optional offset into the equivalent UTC instant. add and subtract move that instant by a
 * Duration's milliseconds and wrap a new Calendar, while differences and ordering go through
 * BaseDateTime's millisecond helpers.
 */
package org.dalritor.framework;

import java.util.Calendar;
import java.util.Formatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateTime extends BaseDateTime implements Comparable<DateTime> {

	/**
	 * Captures the current instant and marks the value as now.
	 */
	public DateTime() {
		now = true;
		dateRef = Calendar.getInstance(UTC);
	}

	public DateTime(int year, int month, int day, int hour, int minute,
			int second, int milli) {
		dateRef = Calendar.getInstance(UTC);
		// Month is 1-based, like the getters and toString, whereas Calendar's month is 0-based.
		// Every field from year down to millisecond is overwritten, so nothing of the creation
		// time remains.
		dateRef.set(year, (month - 1), day, hour, minute, second);
		dateRef.set(Calendar.MILLISECOND, milli);
	}

	private DateTime(Calendar dateRef) {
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

	public int getHour() {
		return dateRef.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return dateRef.get(Calendar.MINUTE);
	}

	public int getSecond() {
		return dateRef.get(Calendar.SECOND);
	}

	public int getMilliSecond() {
		return dateRef.get(Calendar.MILLISECOND);
	}

	public static DateTime parseDateTime(String input) {
		DateTime result;

		if (input.equals("now")) {
			result = new DateTime();
		} else {
			input = input.replace(" ", "");
			input = input.toLowerCase();

			// Resulting groups: 1 to 3 are year, month and day; 4 to 6 are hour, minute and
			// second; 7 is the fraction of the second; 8 is the z; 9 to 11 are the offset's sign,
			// hours and minutes.
			String dateRegex = "(\\d+)\\-(\\d+)\\-(\\d+)";
			String tSeparator = "t";
			String secondsRegex = "(\\d+)(?:\\.(\\d+))?";
			String timeRegex = "(\\d+)\\:(\\d+)\\:" + secondsRegex;
			String zee = "(z)";
			String timeZone = "(?:" + zee + "|(\\+|\\-)(\\d+)\\:(\\d+))?";

			// ^(\d+)\-(\d+)\-(\d+)t(\d+)\:(\d+)\:(\d+)(?:\.(\d+))?(?:(z)|(\+|\-)(\d+)\:(\d+))?$

			String regex = "^" + dateRegex + tSeparator + timeRegex + timeZone
					+ "$";

			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(input);

			if (!matcher.find())
				throw new RuntimeException("Invalid input");

			int year = Integer.parseInt(matcher.group(1));
			int month = Integer.parseInt(matcher.group(2));
			int day = Integer.parseInt(matcher.group(3));
			int hour = Integer.parseInt(matcher.group(4));
			int minute = Integer.parseInt(matcher.group(5));
			int second = Integer.parseInt(matcher.group(6));
			int milli = 0;
			String milliStr = matcher.group(7);
			// The fraction is read as decimal digits of a second and scaled to milliseconds: .5
			// gives 500, .05 gives 50 and .123 gives 123. More than three digits is rejected.
			if (milliStr != null) {
				int length = milliStr.length();
				if (length > 3)
					throw new RuntimeException(
							"Seconds given with too much precision");
				milli = Integer.parseInt(milliStr);
				if (length == 1)
					milli *= 100;
				if (length == 2)
					milli *= 10;
			}

			Calendar dateRef = Calendar.getInstance(UTC);
			dateRef.set(year, month - 1, day, hour, minute, second);
			dateRef.set(Calendar.MILLISECOND, milli);

			// An offset states local time, so it is undone to reach UTC. For 10:30:00+02:00 the
			// sign is +1 and the Calendar moves back 2 hours to 08:30:00. A z, or no zone at all,
			// leaves the fields as UTC.
			String tzSignStr = matcher.group(9);
			if (tzSignStr != null) {
				int tzSign = 1;
				if (tzSignStr.equals("-"))
					tzSign = -1;
				int tzHours = Integer.parseInt(matcher.group(10));
				int tzMinutes = Integer.parseInt(matcher.group(11));
				dateRef.add(Calendar.HOUR_OF_DAY, -tzSign * tzHours);
				dateRef.add(Calendar.MINUTE, -tzSign * tzMinutes);
			}

			result = new DateTime(dateRef);
		}

		return result;
	}

	/**
	 * Shifting works on epoch milliseconds, so a Duration of -1500 ms moves 12:00:00 back to
	 * 11:59:58.500.
	 */
	public DateTime add(Duration duration) {
		long thisMillis = dateRef.getTimeInMillis();
		long echeanceInMillis = thisMillis + duration.getTotalDuration();
		Calendar newCal = Calendar.getInstance(UTC);
		newCal.setTimeInMillis(echeanceInMillis);
		return new DateTime(newCal);
	}

	public DateTime subtract(Duration duration) {
		long thisMillis = dateRef.getTimeInMillis();
		long echeanceInMillis = thisMillis - duration.getTotalDuration();
		Calendar newCal = Calendar.getInstance(UTC);
		newCal.setTimeInMillis(echeanceInMillis);
		return new DateTime(newCal);
	}

	public Duration subtract(DateTime other) {
		return super.subtractBase(other);
	}

	public String toString() {
		int year = dateRef.get(Calendar.YEAR);
		int month = dateRef.get(Calendar.MONTH) + 1;
		int day = dateRef.get(Calendar.DAY_OF_MONTH);
		int hour = dateRef.get(Calendar.HOUR_OF_DAY);
		int minute = dateRef.get(Calendar.MINUTE);
		int second = dateRef.get(Calendar.SECOND);
		int milli = dateRef.get(Calendar.MILLISECOND);
		StringBuilder result = new StringBuilder();
		Formatter formatter = new Formatter(result);
		// The fraction is printed only when it is non-zero, so a value parsed from text ending in
		// :00.000Z prints back without .000.
		if (milli == 0)
			formatter.format("%04d-%02d-%02dT%02d:%02d:%02dZ", year, month,
					day, hour, minute, second);
		else
			formatter.format("%04d-%02d-%02dT%02d:%02d:%02d.%03dZ", year,
					month, day, hour, minute, second, milli);
		return result.toString();
	}

	@Override
	public int compareTo(DateTime other) {
		return super.compare(other);
	}
}
