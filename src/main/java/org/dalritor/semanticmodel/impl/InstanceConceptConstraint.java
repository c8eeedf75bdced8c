/*
 * Constraint tying an instance to its concept. It passes for a non-operable instance and otherwise
 * uses the result of updateOperationalStatus, reporting a failure as ConstraintBadInitialization.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

class InstanceConceptConstraint
extends Constraint
{
	static final String typeName = "UCInstance_RelatedConcept";

	Instance instance = null;

	public InstanceConceptConstraint(Instance instance)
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
		// Evaluating the constraint calls updateOperationalStatus, and its boolean result is the
		// verdict.
		return instance.updateOperationalStatus();
	}

	@Override
	public ConstraintCheckingException createException()
	{
		String message = "Related concept has not been correctly " +
				"initialized for instance " + instance;
		return new ConstraintBadInitialization(message);
	}
}
