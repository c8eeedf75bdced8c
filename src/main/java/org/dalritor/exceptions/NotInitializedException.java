package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that a sub-object has not been initialized
 * and is needed to execute the operation.
 */

public class NotInitializedException extends IllegalStateException {
	private static final long serialVersionUID = -8170250806248783776L;

	/**
	 * Extends IllegalStateException, so handlers for that standard type also catch it.
	 */
	public NotInitializedException() {
		super("The object has not been initialized.");
	}

	public NotInitializedException(String msg) {
		super(msg);
	}
}
