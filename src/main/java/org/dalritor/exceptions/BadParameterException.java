package org.dalritor.exceptions;

/**
 * This exception class is used to indicate a bad parameters in a constructor.
 */
public class BadParameterException extends java.lang.Exception {

	/**
	 * Checked exception with only the implicit no-argument constructor, so it carries no message.
	 */
	private static final long serialVersionUID = 6320775850369123943L;

}
