package org.dalritor.modeldescription;

/**
 * Model of a property value type.
 */
public abstract class Value {

	/**
	 * Initializes a new instance of the Value class.
	 */
	public Value() {
	}

}
