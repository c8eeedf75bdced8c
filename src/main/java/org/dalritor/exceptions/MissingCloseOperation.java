package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that an action is missing. In particular,
 * this exception is raised at the end of recording context when a close context
 * action has not been encountered by the previous actions.
 */

public class MissingCloseOperation extends RuntimeException {

	private static final long serialVersionUID = 7140704805810135170L;

	/**
	 * Unchecked; the no-argument form reports that a close operation was skipped.
	 */
	public MissingCloseOperation() {
		super("A close operation has been jumped.");
	}

	public MissingCloseOperation(String msg) {
		super(msg);
	}
}
