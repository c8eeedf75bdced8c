package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that the operation it wants to perform is
 * illegal for the current thread.
 */

public class IllegalThreadOperation extends RuntimeException {

	private static final long serialVersionUID = -3633186618208115743L;

	/**
	 * Unchecked and separate from IllegalOperation, so catching one does not catch the other.
	 */
	public IllegalThreadOperation() {
		super("The operation is illegal for the thread in the current context.");
	}

	public IllegalThreadOperation(String msg) {
		super(msg);
	}
}
