/*
 * Constraint attached to an ActionParameterValues: it holds while those values are not operable
 * and, once they are, only if isSourceProcessConsistent() reports them consistent with their
 * process. A violation is reported as a ConstraintBadInitialization that names both the values and
 * their process.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

class ActionParameterValuesProcessConstraint
	extends Constraint
{
	static final String CLASS_TAG = "UCAParameterValues_Process";
	
	ActionParameterValues parameterValues = null;
	
	public ActionParameterValuesProcessConstraint(ActionParameterValues pv)
	{
		super(pv);
		
		parameterValues = pv;
	}
	
	@Override
	public boolean isSatisfied()
	{
		// Values that are not operable yet fall outside this rule, so it counts as satisfied.
		if (parameterValues.isOperable() == false)
			return true;
		
		return parameterValues.isSourceProcessConsistent();
	}
	
	@Override
	public ConstraintCheckingException createException()
	{
		ConstraintBadInitialization x;
		
		String message = "The parameter values " + parameterValues + " has not been correctly " +
						 "linked to the process " + parameterValues.getProcess();
		x = new ConstraintBadInitialization(message);
		
		return x;
	}
}
