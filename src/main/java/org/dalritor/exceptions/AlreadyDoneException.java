package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that the treatment of its request has already
 * been done.
 */

public class AlreadyDoneException extends RuntimeException {
	private static final long serialVersionUID = 5211193249626362709L;

	/**
	 * Unchecked; the no-argument form uses a fixed default message.
	 */
	public AlreadyDoneException() {
		super("The operation has already been done.");
	}

	public AlreadyDoneException(String msg) {
		super(msg);
	}
}
