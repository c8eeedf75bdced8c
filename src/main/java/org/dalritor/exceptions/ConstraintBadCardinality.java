package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that a property has a bad malformed length
 * relative to its cardinality constraint.
 */

public class ConstraintBadCardinality extends ConstraintCheckingException {

	private static final long serialVersionUID = -2360205831057294529L;

	/**
	 * Part of the ConstraintCheckingException family, so a handler for that base class covers it.
	 */
	public ConstraintBadCardinality() {
		super("The property value has not a correct cardinality.");
	}

	public ConstraintBadCardinality(String msg) {
		super(msg);
	}
}
