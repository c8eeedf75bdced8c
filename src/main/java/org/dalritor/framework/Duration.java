/*
 * Signed span of time stored as a single count of milliseconds, with ISO 8601-style text in the
 * PnDTnHnMnS form. The component getters work from the magnitude, so getDays, getHours and the
 * others are never negative and the sign is carried only by isNegative. toString and parseDuration
 * use these pieces to round-trip the text. Arithmetic, equality, hashing and ordering all work
 * directly on the millisecond count.
 */
package org.dalritor.framework;

import java.util.Formatter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Duration implements Comparable<Duration> {

	/**
	 * Signed milliseconds; every other value of the class derives from this count.
	 */
	private long totalDuration;

	public long getTotalDuration() {
		return totalDuration;
	}

	public void setTotalDuration(long totalDuration) {
		this.totalDuration = totalDuration;
	}

	private final long absoluteDuration() {
		if (totalDuration > 0) {
			return totalDuration;
		} else {
			return -totalDuration;
		}
	}

	public boolean isNegative() {
		if (totalDuration < 0L) {
			return true;
		}
		return false;
	}

	/**
	 * Whole days in the magnitude. Example: 90061001 ms gives 1 day. getHours, getMinutes,
	 * getSeconds and getMilliseconds then give 1, 1, 1 and 1 as remainders within the next larger
	 * unit, while getTotalHours gives 25.
	 */
	public long getDays() {
		long diviser = 24 * 60 * 60 * 1000L;
		return (absoluteDuration() / diviser);
	}

	public long getTotalHours() {
		long diviser = 60 * 60 * 1000L;
		return (absoluteDuration() / diviser);
	}

	public long getTotalMinutes() {
		long diviser = 60 * 1000L;
		return (absoluteDuration() / diviser);
	}

	public long getTotalSeconds() {
		long diviser = 1000L;
		return (absoluteDuration() / diviser);
	}

	public long getTotalMilliseconds() {
		return absoluteDuration();
	}

	public long getHours() {
		long multiple = 24 * 60 * 60 * 1000L;
		long diviser = 60 * 60 * 1000L;
		return ((absoluteDuration() % multiple) / diviser);
	}

	public long getMinutes() {
		long multiple = 60 * 60 * 1000L;
		long diviser = 60 * 1000L;
		return ((absoluteDuration() % multiple) / diviser);
	}

	public long getSeconds() {
		long multiple = 60 * 1000L;
		long diviser = 1000L;
		return ((absoluteDuration() % multiple) / diviser);
	}

	public long getMilliseconds() {
		return (absoluteDuration() % 1000L);
	}

	public Duration() {
	}

	public Duration(long totalDuration) {
		this.totalDuration = totalDuration;
	}

	/**
	 * Components may exceed their usual range; for example, hours = 30 simply adds 30 hours. They
	 * must not be negative, because the direction comes only from the flag, which is applied after
	 * summing.
	 */
	public Duration(boolean negative, long days, long hours, long minutes,
			long seconds, long milliseconds) {
		if ((days < 0) || (hours < 0) || (minutes < 0) || (seconds < 0)
				|| (milliseconds < 0L))
			throw new RuntimeException("Invalid arguments.");
		totalDuration = (((days * 24 + hours) * 60 + minutes) * 60 + seconds)
				* 1000L + milliseconds;
		if (negative)
			totalDuration = -totalDuration;
	}

	public Duration(long days, long hours, long minutes, long seconds,
			long milliseconds) {
		if ((days < 0) || (hours < 0) || (minutes < 0) || (seconds < 0)
				|| (milliseconds < 0L))
			throw new RuntimeException("Invalid arguments.");
		totalDuration = (((days * 24 + hours) * 60 + minutes) * 60 + seconds)
				* 1000L + milliseconds;
	}

	/**
	 * The given input must conform to
	 * "[-]P(\\d+D)?T?(\\d+H)?(\\d+M)?(\\d+(.\\d+)?S)?", case and spaces being
	 * ignored. The fractional part of the seconds may have at most three
	 * digits (milliseconds). Possible inputs: -P12D12H12M12S P12D12H12M12S
	 * P12DT12H12M12S P12D12H P12DT12H PT12H P12D12M P12DT12M P12D
	 */
	public static Duration parseDuration(String input) {
		Duration result;
		boolean negative = false;
		long days = 0;
		long hours = 0;
		long minutes = 0;
		long seconds = 0;
		long milliseconds = 0;

		input = input.replace(" ", "");
		input = input.toLowerCase();

		// Every part is optional, the P and T markers included, so P1D, 1d and PT1H30M all match
		// and an empty string yields a zero duration. m is always minutes, since the pattern has
		// no group for months or years.
		String regex = "^(\\-)?p?(?:(\\d+)d)?t?(?:(\\d+)h)?(?:(\\d+)m)?(?:(\\d+)(?:\\.(\\d+))?s)?$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(input);

		if (!matcher.find())
			throw new RuntimeException("Invalid input");

		negative = matcher.group(1) != null;
		String daysStr = matcher.group(2);
		if (daysStr != null)
			days = Long.parseLong(daysStr);
		String hoursStr = matcher.group(3);
		if (hoursStr != null)
			hours = Long.parseLong(hoursStr);
		String minutesStr = matcher.group(4);
		if (minutesStr != null)
			minutes = Long.parseLong(minutesStr);
		String secondsStr = matcher.group(5);
		if (secondsStr != null)
			seconds = Long.parseLong(secondsStr);
		String milliStr = matcher.group(6);
		// The fraction scales as in DateTime: PT1.5S gives 1 second and 500 ms, a total of 1500.
		if (milliStr != null) {
			int length = milliStr.length();
			if (length > 3)
				throw new RuntimeException(
						"Seconds given with too much precision");
			milliseconds = Long.parseLong(milliStr);
			if (length == 1)
				milliseconds *= 100;
			if (length == 2)
				milliseconds *= 10;
		}
		result = new Duration(negative, days, hours, minutes, seconds,
				milliseconds);

		return result;
	}

	@Override
	public String toString() {
		String result = "";

		if (isNegative())
			result += "-";
		result += "P";

		long days = this.getDays();
		long hours = this.getHours();
		long minutes = this.getMinutes();
		long seconds = this.getSeconds();
		long milliseconds = this.getMilliseconds();
		// The T marker is written only when a time part is non-zero. A whole number of days
		// therefore prints as P02D, and a zero duration as just P.
		boolean mustSpecifyTimeHere = ((hours > 0) || (minutes > 0)
				|| (seconds > 0) || (milliseconds > 0L));

		if (days > 0) {
			// Each field is zero-padded: 90061001 ms prints as P01DT01H01M01.001S.
			result += padNumber(days, 2);
			result += "D";
		}

		if (mustSpecifyTimeHere) {
			result += "T";
			if (hours > 0) {
				result += padNumber(hours, 2);
				result += "H";
			}
			if (minutes > 0) {
				result += padNumber(minutes, 2);
				result += "M";
			}
			if ((seconds > 0) || (milliseconds > 0L)) {
				result += padNumber(seconds, 2);
				if (milliseconds > 0L) {
					result += ".";
					result += padNumber(milliseconds, 3);
				}
				result += "S";
			}
		}

		return result;
	}

	private String padNumber(long value, int pad) {
		StringBuilder result = new StringBuilder();
		Formatter formatter = new Formatter(result);
		formatter.format("%0" + pad + "d", value);
		return result.toString();
	}

	/**
	 * Two Durations are equal exactly when their millisecond counts match. Any other object goes
	 * to Object.equals and so is never equal.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof Duration))
			return super.equals(other);
		Duration otherDuree = (Duration) other;
		if (totalDuration == otherDuree.totalDuration)
			return true;
		return false;
	}

	/**
	 * Truncating to the low 32 bits keeps hashes consistent with equals, since equal counts give
	 * equal hashes.
	 */
	public int hashCode() {
		return (int) totalDuration;
	}

	public Duration add(Duration other) {
		return new Duration(this.totalDuration + other.totalDuration);
	}

	public Duration subtract(Duration other) {
		return new Duration(this.totalDuration - other.totalDuration);
	}

	public int compareTo(Duration other) {
		return Long.compare(this.totalDuration, other.totalDuration);
	}
	
	/**
	 * Text-valued accessor pair over the same count: the getter returns toString and the setter
	 * parses. Invalid text makes the setter throw before totalDuration is changed.
	 */
	public String getDurationValue() {
		return toString();
	}
	
	public void setDurationValue(String value) {
		totalDuration = parseDuration(value).totalDuration;
	}
}
