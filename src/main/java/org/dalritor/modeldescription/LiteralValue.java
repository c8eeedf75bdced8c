/*
 * Value wrapping any Object as its literal, unchecked and possibly null.
 */
package org.dalritor.modeldescription;

public class LiteralValue
	extends Value
{
	private Object value;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public LiteralValue()
	{
		super();
	}
	
	public LiteralValue(Object value)
	{
		super();
		this.value = value;
	}
}
