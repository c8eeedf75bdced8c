/*
 * Constraint that an operable action parameter has a valid collection, as judged by
 * checkCollection. Non-operable parameters pass, and a failure becomes a
 * ConstraintBadInitialization naming the parameter.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

class ParameterCollectionConstraint
extends Constraint
{
	static final String typeName = "UCAParameter_Collection";

	ActionParameter parameter = null;

	public ParameterCollectionConstraint(ActionParameter parameter)
	{
		super(parameter);

		this.parameter = parameter;
	}

	@Override
	public boolean isSatisfied()
	{
		if (parameter.isOperable() == false)
		{
			return true;
		}

		return parameter.checkCollection();
	}

	@Override
	public ConstraintCheckingException createException()
	{
		String message = "Collection has not been initialized for parameter " + parameter;
		return new ConstraintBadInitialization(message);
	}
}
