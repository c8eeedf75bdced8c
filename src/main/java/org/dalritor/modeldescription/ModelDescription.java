/*
 * Registry of element models keyed by their URI when added. Adding rejects null elements, null
 * URIs and URIs already present; removal uses the element's current URI, so one whose URI changed
 * after adding stays under its old key. Unknown URIs look up as null.
 */
package org.dalritor.modeldescription;

import java.util.HashMap;
import java.util.Map;

public class ModelDescription
{
	private Map<String,ElementModel> elements = new HashMap<String,ElementModel>();

	public void addElement(ElementModel element)
	{
		if (element == null)
			throw new NullPointerException();
		if (element.getUri() == null)
			throw new IllegalArgumentException("The uri is null.");
		if (elements.containsKey(element.getUri()) == true)
			throw new IllegalArgumentException("The uri " + element.getUri() + " already exists.");
		elements.put(element.getUri(), element);
	}

	public void removeElement(ElementModel element)
	{
		if (element == null)
			throw new NullPointerException();
		elements.remove(element.getUri());
	}

	public Iterable<ElementModel> getElements()
	{
		return elements.values();
	}

	public ElementModel getElement(String uri)
	{
		return elements.get(uri);
	}
}
