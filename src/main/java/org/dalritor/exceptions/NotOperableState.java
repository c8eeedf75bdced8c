package org.dalritor.exceptions;

/**
 * Class to indicate to programmer that its request is not compatible with the
 * state of the object. In particular, that's means that the object has been
 * removed from model or is not yet fully inserted in the model.
 */

public class NotOperableState extends IllegalStateException {

	private static final long serialVersionUID = -6532648965498187269L;

	/**
	 * Extends IllegalStateException, so handlers for that standard type also catch it. The default
	 * message covers both the removed and the not-yet-inserted cases.
	 */
	public NotOperableState() {
		super(
				"The object has been removed from model or is not yet fully inserted.");
	}

	public NotOperableState(String msg) {
		super(msg);
	}
}
