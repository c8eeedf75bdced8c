package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that the status of the element is 'removed'.
 */

public class RemovedStatusException extends RuntimeException {

	private static final long serialVersionUID = -2320670405692277070L;

	/**
	 * Unchecked and not an IllegalStateException, unlike NotOperableState.
	 */
	public RemovedStatusException() {
		super("The element has been removed from model.");
	}

	public RemovedStatusException(String msg) {
		super(msg);
	}
}
