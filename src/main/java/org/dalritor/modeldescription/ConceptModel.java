/*
 * Describes a concept element by its parent concept strings and its property restrictions, each an
 * insertion-ordered list without equal duplicates. Adds check contains first, removes drop the
 * first equal entry, and each clear method empties one list.
 */
package org.dalritor.modeldescription;

import java.util.LinkedList;
import java.util.List;

public class ConceptModel
	extends ElementModel
{
	private List<String> parentConcepts = new LinkedList<String>();

	private List<PropertyRestriction> propertyRestrictions = new LinkedList<PropertyRestriction>();

	public ConceptModel() {
		super();
	}

	public ConceptModel(String uri) {
		super(uri);
	}

	public void addParentConcept(String parentConcept)
	{
		if (parentConcepts.contains(parentConcept) == false)
			parentConcepts.add(parentConcept);
	}

	public void removeParentConcept(String parentConcept)
	{
		parentConcepts.remove(parentConcept);
	}

	public void clearParentConcepts()
	{
		parentConcepts.clear();
	}

	/**
	 * Live list: edits by the caller change this model and skip the duplicate check.
	 */
	public List<String> getParentConcepts()
	{
		return parentConcepts;
	}

	public void addPropertyRestriction(PropertyRestriction restriction)
	{
		if (propertyRestrictions.contains(restriction) == false)
			propertyRestrictions.add(restriction);
	}

	public void removePropertyRestriction(PropertyRestriction restriction)
	{
		propertyRestrictions.remove(restriction);
	}

	public void clearPropertyRestrictions()
	{
		propertyRestrictions.clear();
	}

	public List<PropertyRestriction> getPropertyRestrictions()
	{
		return propertyRestrictions;
	}
}
