package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that the operation it wants to perform is
 * illegal in the current context.
 */

public class IllegalOperation extends RuntimeException {

	private static final long serialVersionUID = 2317387517531439826L;

	/**
	 * Unchecked; the no-argument form supplies a generic illegal-operation message.
	 */
	public IllegalOperation() {
		super("The operation is illegal in the current context.");
	}

	public IllegalOperation(String msg) {
		super(msg);
	}
}
