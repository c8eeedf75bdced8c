package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that a property has a value badly formed and
 * does not respect the constraint defined in the semantic model.
 */

public class ConstraintBadValueType extends ConstraintCheckingException {

	private static final long serialVersionUID = 6768382301921668263L;

	/**
	 * Also the base of ConstraintOutOfRange, so catching this covers out-of-range values too.
	 */
	public ConstraintBadValueType() {
		super("The property value is not of the correct type.");
	}

	public ConstraintBadValueType(String msg) {
		super(msg);
	}

}
