/*
 * Constraint that an operable instance has had its property values computed. Non-operable
 * instances pass, and a failure is reported as a ConstraintBadInitialization naming the instance.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

class InstancePropertyValuesConstraint
extends Constraint
{
	static final String typeName = "UCInstance_PropertiesValues";

	Instance instance = null;

	public InstancePropertyValuesConstraint(Instance instance)
	{
		super(instance);

		this.instance = instance;
	}

	@Override
	public boolean isSatisfied()
	{
		if (instance.isOperable() == false)
		{
			return true;
		}
		// The verdict is whatever arePropertiesComputed returns for this instance.
		return instance.arePropertiesComputed();
	}

	@Override
	public ConstraintCheckingException createException()
	{
		String message = "Properties values has not been correctly " +
				"initialized for instance " + instance;
		return new ConstraintBadInitialization(message);
	}
}
