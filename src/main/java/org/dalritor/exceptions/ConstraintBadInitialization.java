package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that a new instance of model object has not
 * been correctly initialized.
 */

public class ConstraintBadInitialization extends ConstraintCheckingException {

	private static final long serialVersionUID = -8292386215239717997L;

	/**
	 * Part of the ConstraintCheckingException family, so a handler for that base class covers it.
	 */
	public ConstraintBadInitialization() {
		super("A new element has not been fully initialized.");
	}

	public ConstraintBadInitialization(String msg) {
		super(msg);
	}
}
