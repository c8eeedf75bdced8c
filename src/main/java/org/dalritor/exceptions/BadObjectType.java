package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that the model type of the object concerned
 * by its request is not the one expected.
 */

public class BadObjectType extends RuntimeException {

	private static final long serialVersionUID = -1641293325468106209L;

	/**
	 * Unchecked; the no-argument form supplies a generic wrong-type message.
	 */
	public BadObjectType() {
		super("The object is not of the correct type.");
	}

	public BadObjectType(String msg) {
		super(msg);
	}
}
