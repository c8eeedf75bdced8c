/*
 * Checks that an Enumeration's items are set up. While the enumeration is not operable the check
 * passes; otherwise it uses the enumeration's own checkItems. On failure it builds a
 * ConstraintBadInitialization that names the enumeration.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

class EnumerationItemsConstraint extends Constraint
{
	static final String UC_ITEMS_NAME = "UCEnumeration_Items";
	
	Enumeration enumeration = null;
	
	
	
	public EnumerationItemsConstraint (final Enumeration i_enumeration)
	{
		super (i_enumeration);
		
		this.enumeration = i_enumeration;
	}

	
	@Override
	public boolean isSatisfied() 
	{
		// An enumeration that is not yet operable is not judged here, so the constraint counts as
		// met until it becomes operable.
		if (!this.enumeration.isOperable()) {
			return true;
		}
		
		return this.enumeration.checkItems();
	}
	

	@Override
	public ConstraintCheckingException createException()
	{
		final String exceptionMessage = "Items have not been initialized for enumeration " + this.enumeration;
	
		return new ConstraintBadInitialization (exceptionMessage);
	}

}
