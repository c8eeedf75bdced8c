/*
 * Property restriction holding a default Value without a setter; the two-argument constructor
 * throws NullPointerException for a null value.
 */
package org.dalritor.modeldescription;

public class DefaultValueRestriction
	extends PropertyRestriction
{
	private Value defaultValue;

	public Value getDefaultValue() {
		return defaultValue;
	}

	public DefaultValueRestriction () {
		super();
	}

	public DefaultValueRestriction (String property, Value defaultValue) {
		super(property);
		if (defaultValue == null)
			throw new NullPointerException();
		
		this.defaultValue = defaultValue;
	}
}
