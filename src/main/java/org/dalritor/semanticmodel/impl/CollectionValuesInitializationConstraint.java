/*
 * Constraint that holds when the element owning a CollectionValues is not operable, or when its
 * values have been initialized. A failure produces a ConstraintBadInitialization.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

class CollectionValuesInitializationConstraint
extends Constraint
{
	static final String typeName = "UCCollectionValues_ValuesInitialization";
	
	CollectionValues collectionValues = null;

	public CollectionValuesInitializationConstraint(CollectionValues collectionValues)
	{
		// A null collectionValues passes a null element to the base constructor instead of failing
		// on getElement().
		super(
			(collectionValues != null) ? collectionValues.getElement() : null
		);
		this.collectionValues = collectionValues;
	}

	@Override
	public boolean isSatisfied()
	{
		// Non-operable elements are exempt, so the initialization check applies only while the
		// element is operable.
		if (element.isOperable() == false)
		{
			return true;
		}
		return collectionValues.isInitialized();
	}

	@Override
	public ConstraintCheckingException createException()
	{
		String message = "The values of the collection has not been initialized (with defaults). " + element;
		return new ConstraintBadInitialization(message);
	}
}
