package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that the status of the concern object is
 * inconsistent with what it is expected.
 */

public class InconsistentStatusException extends RuntimeException {
	private static final long serialVersionUID = -272343312049320867L;

	/**
	 * Unchecked; unrelated to IllegalStateException, unlike NotInitializedException and
	 * NotOperableState.
	 */
	public InconsistentStatusException() {
		super("The status of the element is inconsistent.");
	}

	public InconsistentStatusException(String msg) {
		super(msg);
	}
}
