/*
 * Constraint on a concept that passes while the concept is not operable and otherwise takes the
 * result of checkRelatedProperties. When it fails, createException builds a
 * ConstraintBadInitialization naming the concept.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

class ConceptPropertiesConstraint
extends Constraint
{
	static final String typeName = "UCConcept_RelatedProperties";

	Concept concept = null;

	public ConceptPropertiesConstraint(Concept concept)
	{
		super(concept);

		this.concept = concept;
	}

	@Override
	public boolean isSatisfied()
	{
		// A concept that is not operable is skipped rather than failed.
		if (concept.isOperable() == false)
		{
			return true;
		}
		return concept.checkRelatedProperties();
	}

	@Override
	public ConstraintCheckingException createException()
	{
		String message = "Related properties have not been correctly " +
				"initialized for concept " + concept;
		return new ConstraintBadInitialization(message);
	}
}
