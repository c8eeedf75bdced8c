/*
 * Removal check for property values. It passes while they are still operable; once they are not,
 * checkRemoval must confirm they were properly detached. A failure is reported as
 * ConstraintBadRemoval with the property values in its message.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadRemoval;
import org.dalritor.exceptions.ConstraintCheckingException;

class PropertyValuesRemovalConstraint
extends Constraint
{
	static final String typeName = "UCPropertyValues_PVRemoval";

	PropertyValues propertyValues = null;

	public PropertyValuesRemovalConstraint(PropertyValues propertyValues)
	{
		super(propertyValues);
		String prefix = typeName + "::construct - ";

		this.propertyValues = propertyValues;
	}

	@Override
	public boolean isSatisfied()
	{
		if (propertyValues.isOperable())
		{
			return true;
		}
		return propertyValues.checkRemoval();
	}

	@Override
	public ConstraintCheckingException createException()
	{
		String message = "The property values " + propertyValues + " has not been correctly " +
				"removed from model " + propertyValues;
		return new ConstraintBadRemoval(message);
	}
}
