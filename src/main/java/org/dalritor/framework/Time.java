/*
 * Holds a time of day in UTC by pinning a Calendar to one fixed reference date, so instances
 * differ only in hours, minutes, seconds and milliseconds. parseTime reads H:M:S text with an
 * optional fraction and zone offset, shifting offsets to UTC. add and subtract do millisecond
 * arithmetic and then reset the date, which makes results wrap around midnight. Differences and
 * ordering come from the base class's subtractBase and compare.
 */
package org.dalritor.framework;

import java.util.Calendar;
import java.util.Formatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Time extends BaseDateTime implements Comparable<Time> {

	private final static int referenceYear = 2000;
	private final static int referenceMonth = 1;
	private final static int referenceDay = 1;

	/**
	 * Keeps the current UTC time of day but moves the date onto the reference date.
	 */
	public Time() {
		super();
		this.now = true;
		dateRef = Calendar.getInstance(UTC);
		dateRef.set(Calendar.YEAR, referenceYear);
		dateRef.set(Calendar.MONTH, referenceMonth);
		dateRef.set(Calendar.DATE, referenceDay);
	}

	public Time(int hour, int minute, int sec, int msec) {
		super();
		dateRef = Calendar.getInstance(UTC);
		dateRef.set(referenceYear, referenceMonth, referenceDay, hour, minute,
				sec);
		dateRef.set(Calendar.MILLISECOND, msec);
	}

	private Time(Calendar cal) {
		super();
		this.now = false;
		this.dateRef = cal;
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

	public static Time parseTime(String inputTimeExpression) {
		// The exact string now is checked before spaces are removed and case is lowered.
		if (inputTimeExpression.equals("now"))
			return new Time();
		String normalizedExpression = inputTimeExpression.replace(" ", "")
				.toLowerCase();
		// The anchors require the whole string to match: hours, minutes and seconds, then an
		// optional fraction, then either z or a signed hh:mm offset, e.g. 10:15:30.5+02:00.
		Pattern p = Pattern
				.compile("^(\\d+)\\:(\\d+)\\:(\\d+)(?:\\.(\\d+))?(?:(z)|(\\+|\\-)(\\d+)\\:(\\d+))?$");
		Matcher m = p.matcher(normalizedExpression);
		if (!m.find())
			throw new RuntimeException("Invalid input : "
					+ inputTimeExpression);
		int hour = Integer.parseInt(m.group(1));
		int minute = Integer.parseInt(m.group(2));
		int second = Integer.parseInt(m.group(3));
		int msec = 0;

		String fractionPart = m.group(4);
		if (fractionPart != null) {
			// The fraction is scaled to milliseconds by its length: .5 gives 500, .25 gives 250
			// and .125 gives 125.
			int fractionLength = fractionPart.length();
			if (fractionLength > 3) {
				throw new RuntimeException(
						"Seconds given with too much precision");
			}
			msec = Integer.parseInt(fractionPart);

			if (fractionLength == 1)
				msec = msec * 100;

			if (fractionLength == 2)
				msec = msec * 10;
		}

		Calendar cal = Calendar.getInstance(UTC);
		cal.set(referenceYear, referenceMonth, referenceDay, hour, minute,
				second);
		cal.set(Calendar.MILLISECOND, msec);

		String offsetSignPart = m.group(6);
		if (offsetSignPart != null) {
			int sign = 1;

			if (offsetSignPart.equals("-"))
				sign = -1;

			int offsetHours = Integer.parseInt(m.group(7));
			int offsetMinutes = Integer.parseInt(m.group(8));

			// The offset is subtracted to reach UTC, and the date is then reset so a shift across
			// midnight wraps: 01:00:00+02:00 becomes 23:00:00Z on the reference date.
			cal.add(Calendar.HOUR_OF_DAY, (sign * offsetHours) * -1);
			cal.add(Calendar.MINUTE, (sign * offsetMinutes) * -1);
			cal.set(Calendar.YEAR, referenceYear);
			cal.set(Calendar.MONTH, referenceMonth);
			cal.set(Calendar.DATE, referenceDay);
		}

		return new Time(cal);
	}

	public Time add(Duration duration) {
		// The duration's total is added straight to the epoch milliseconds. Resetting the date
		// below wraps the result, so 23:00 plus two hours gives 01:00.
		long finaldatetime = dateRef.getTimeInMillis()
				+ duration.getTotalDuration();
		Calendar finalCalendar = Calendar.getInstance(UTC);
		finalCalendar.setTimeInMillis(finaldatetime);
		finalCalendar.set(Calendar.YEAR, referenceYear);
		finalCalendar.set(Calendar.MONTH, referenceMonth);
		finalCalendar.set(Calendar.DATE, referenceDay);

		return new Time(finalCalendar);
	}

	public Time subtract(Duration duration) {
		long finaldatetime = dateRef.getTimeInMillis()
				- duration.getTotalDuration();

		Calendar finalCalendar = Calendar.getInstance(UTC);
		finalCalendar.setTimeInMillis(finaldatetime);
		finalCalendar.set(Calendar.YEAR, referenceYear);
		finalCalendar.set(Calendar.MONTH, referenceMonth);
		finalCalendar.set(Calendar.DATE, referenceDay);

		return new Time(finalCalendar);
	}

	public Duration subtract(Time time) {
		return subtractBase(time);
	}

	@Override
	public String toString() {
		int h = dateRef.get(Calendar.HOUR_OF_DAY);
		int m = dateRef.get(Calendar.MINUTE);
		int s = dateRef.get(Calendar.SECOND);
		int ths = dateRef.get(Calendar.MILLISECOND);

		StringBuilder result = new StringBuilder();
		Formatter f = new Formatter(result);

		// Milliseconds are printed only when nonzero, e.g. 08:05:03Z or 08:05:03.250Z.
		if (ths == 0)
			f.format("%02d:%02d:%02dZ", h, m, s);
		else
			f.format("%02d:%02d:%02d.%03dZ", h, m, s, ths);

		return result.toString();
	}

	@Override
	public int compareTo(Time other) {
		return compare(other);
	}

}
