package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that a system has just closed just after it
 * has been started.
 */

public class NoExecutionException extends RuntimeException {

	private static final long serialVersionUID = -1162439104414207811L;

	/**
	 * Unchecked; the no-argument form reports that the system closed right after starting.
	 */
	public NoExecutionException() {
		super("The system has closed just after it has been started.");
	}

	public NoExecutionException(String msg) {
		super(msg);
	}
}
