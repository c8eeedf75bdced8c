/*
 * Describes an enumeration as an insertion-ordered list of item strings without equal duplicates;
 * adds skip present items, removes drop the first match, and the getter exposes the live list
 * typed as Iterable.
 */
package org.dalritor.modeldescription;

import java.util.LinkedList;
import java.util.List;

public class EnumerationModel
	extends ElementModel
{
	private List<String> enumerationItems = new LinkedList<String>();

	public EnumerationModel() {
		super();
	}

	public EnumerationModel(String uri) {
		super(uri);
	}

	public void addEnumerationItem(String item)
	{
		if (enumerationItems.contains(item) == false)
			enumerationItems.add(item);
	}

	public void removeEnumerationItem(String item)
	{
		enumerationItems.remove(item);
	}

	public Iterable<String> getEnumerationItems() {
		return enumerationItems;
	}
}
