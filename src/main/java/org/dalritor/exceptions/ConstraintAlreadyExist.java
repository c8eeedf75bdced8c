package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that a duplicate value of a list property has
 * been encountered.
 */

public class ConstraintAlreadyExist extends ConstraintCheckingException {
	private static final long serialVersionUID = 5809789283029563385L;

	/**
	 * Caught along with every other ConstraintCheckingException; this is the default message.
	 */
	public ConstraintAlreadyExist() {
		super("The value or the object already exist in the set.");
	}

	public ConstraintAlreadyExist(String msg) {
		super(msg);
	}
}
