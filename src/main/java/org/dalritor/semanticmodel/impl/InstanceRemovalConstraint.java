/*
 * Removal check for an instance, with the operable test inverted compared with the initialization
 * constraints. An operable instance passes outright; only once it is no longer operable must
 * isRemovalConsistent hold. A failure is reported as ConstraintBadRemoval.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadRemoval;
import org.dalritor.exceptions.ConstraintCheckingException;

class InstanceRemovalConstraint
extends Constraint
{
	static final String typeName = "UCInstance_CRIRemoval";

	Instance instance = null;

	public InstanceRemovalConstraint(Instance instance)
	{
		super(instance);
		String prefix = typeName + "::construct - ";

		this.instance = instance;
	}

	@Override
	public boolean isSatisfied()
	{
		if (instance.isOperable())
		{
			return true;
		}
		return instance.isRemovalConsistent();
	}

	@Override
	public ConstraintCheckingException createException()
	{
		String message = "The instance " + instance + " has not been correctly " +
				"removed from related concept.";
		return new ConstraintBadRemoval(message);
	}
}
