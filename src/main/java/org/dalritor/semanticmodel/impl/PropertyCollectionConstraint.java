/*
 * Constraint for a property: the check is skipped while the property is not operable, otherwise
 * checkCollection decides. A failure yields a ConstraintBadInitialization naming the property.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

class PropertyCollectionConstraint
extends Constraint
{
	static final String typeName = "UCProperty_Collection";

	Property property = null;

	public PropertyCollectionConstraint(Property property)
	{
		super(property);

		this.property = property;
	}

	@Override
	public boolean isSatisfied()
	{
		if (property.isOperable() == false)
		{
			return true;
		}
		return property.checkCollection();
	}

	@Override
	public ConstraintCheckingException createException()
	{
		String message = "Collection have not been initialized for property " + property;
		return new ConstraintBadInitialization(message);
	}
}
