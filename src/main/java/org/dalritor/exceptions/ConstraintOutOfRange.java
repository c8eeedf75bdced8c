package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that a value of a property is out of its
 * range.
 */

public class ConstraintOutOfRange extends ConstraintBadValueType {

	private static final long serialVersionUID = -2774956627199023064L;

	/**
	 * A handler for ConstraintBadValueType or ConstraintCheckingException also catches this.
	 */
	public ConstraintOutOfRange() {
		super("The property value is out of range.");
	}

	public ConstraintOutOfRange(String msg) {
		super(msg);
	}
}
