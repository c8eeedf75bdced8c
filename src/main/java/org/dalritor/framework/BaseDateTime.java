package org.dalritor.framework;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Subclasses must set dateRef before any call. Ordering and differences use epoch milliseconds
 * only.
 */
public abstract class BaseDateTime {

	/**
	 * Subclasses hold their fields in UTC, as their toString prints them with "Z"; a day is then
	 * always 24 hours long.
	 */
	protected static final TimeZone UTC = TimeZone.getTimeZone("UTC");

	protected Calendar dateRef;
	protected boolean now;

	public BaseDateTime() {
	}

	public boolean isNow() {
		return now;
	}

	/**
	 * The result is positive when this instant is later than other, for example by 1000 for one
	 * second.
	 */
	protected Duration subtractBase(BaseDateTime other) {
		long thisMillis = dateRef.getTimeInMillis();
		long otherMillis = other.dateRef.getTimeInMillis();
		return new Duration(thisMillis - otherMillis);
	}

	protected int compare(BaseDateTime other) {
		return Long.compare(this.dateRef.getTimeInMillis(),
				other.dateRef.getTimeInMillis());
	}
}
