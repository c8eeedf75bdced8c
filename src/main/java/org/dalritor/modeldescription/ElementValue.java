/*
 * Value referring to an element by URI string, stored unchecked; null allowed.
 */
package org.dalritor.modeldescription;

public class ElementValue
	extends Value 
{
	private String uri;

	public String getUri()
	{
		return uri;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}

	public ElementValue()
	{
		super();
	}
	
	public ElementValue(String uri)
	{
		super();
		this.uri = uri;
	}
}
