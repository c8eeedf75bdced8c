package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that the treatment of its request of update
 * of the model is not allowed. It jumps out a constraint of the semantic model.
 */

public abstract class ConstraintCheckingException extends RuntimeException {

	private static final long serialVersionUID = -3178828876015935815L;

	/**
	 * Package-private constructor: only classes in this package can subclass it, and every
	 * subclass must pass a message.
	 */
	ConstraintCheckingException(String msg) {
		super(msg);
	}
}
