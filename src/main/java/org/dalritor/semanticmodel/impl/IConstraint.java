package org.dalritor.semanticmodel.impl;

import java.util.NoSuchElementException;

import org.dalritor.exceptions.ConstraintCheckingException;

/**
 * Contract for a consistency rule: check it, build the exception that describes a violation, and
 * detach the rule from its element.
 */
interface IConstraint
{
	/**
	 * Checks a consistency property of a model element.
	 * @return true if rule is not applicable or rule is respected. 
	 */
	public boolean isSatisfied();
	
	/**
	 * Creates the exception describing the violation of this rule.
	 * @return exception object for this specific rule.
	 */
	public ConstraintCheckingException createException();
	
	/**
	 * Detaches this rule.
	 */
	public void detach()
		throws NoSuchElementException;
}
