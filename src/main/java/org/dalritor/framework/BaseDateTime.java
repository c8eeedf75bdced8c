package org.dalritor.framework;

import java.util.Calendar;

/**
 * Subclasses must set dateRef before any call. Ordering and differences use epoch milliseconds
 * only.
 */
public abstract class BaseDateTime {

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
		long diff = (thisMillis - otherMillis);
		return new Duration(diff);
	}

	protected int compare(BaseDateTime other) {
		return ((Long) this.dateRef.getTimeInMillis())
				.compareTo(other.dateRef.getTimeInMillis());
	}
}
