package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that a instance of model object has not been
 * removed in accordance with the constraints of suppression.
 */

public class ConstraintBadRemoval extends ConstraintCheckingException {
	private static final long serialVersionUID = 7144544872674881604L;

	/**
	 * Part of the ConstraintCheckingException family, so a handler for that base class covers it.
	 */
	public ConstraintBadRemoval() {
		super("An element has not been fully removed.");
	}

	public ConstraintBadRemoval(String msg) {
		super(msg);
	}
}
