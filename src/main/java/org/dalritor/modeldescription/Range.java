package org.dalritor.modeldescription;

/**
 * Model of the range of a property.
 * <p>
 * A range can have as range any concept or any literal type.
 * </p>
 */
public class Range {

	/**
	 * Initializes a new instance of the Range class.
	 */
	public Range() {
	}

}
