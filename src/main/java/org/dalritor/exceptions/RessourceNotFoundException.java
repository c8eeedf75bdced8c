package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that the treatment of its request relates to
 * a local or distant ressource which cannot be found.
 */

public class RessourceNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -424920599811795009L;

	/**
	 * Unchecked; the default message applies to both local and remote resources.
	 */
	public RessourceNotFoundException() {
		super("The ressource cannot be found.");
	}

	public RessourceNotFoundException(String msg) {
		super(msg);
	}
}
