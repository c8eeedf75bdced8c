package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that the request relates to an object already
 * registered in the model.
 */

public class AlreadyRegistered extends RuntimeException {

	private static final long serialVersionUID = -1754928563003435504L;

	/**
	 * Unchecked; the no-argument form supplies a generic already-registered message.
	 */
	public AlreadyRegistered() {
		super("The object is already registered or inserted in the set.");
	}

	public AlreadyRegistered(String msg) {
		super(msg);
	}
}
