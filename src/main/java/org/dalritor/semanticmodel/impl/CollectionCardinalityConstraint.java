/*
 * Checks that a collection's values have a valid cardinality, as an integrity constraint on the
 * collection's element, and reports a ConstraintBadCardinality when it fails.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadCardinality;
import org.dalritor.exceptions.ConstraintCheckingException;

class CollectionCardinalityConstraint extends Constraint implements SemanticNode {
	static final String CARDINALITY_ID = "UCCollectionValues_Cardinality";
	CollectionValues collectionValues = null;
	
	/**
	 * Construct
	 * @param collectionValues  Must not be null
	 */
	public CollectionCardinalityConstraint(CollectionValues collectionValues) {
		// The null check only keeps the super call from failing here; isSatisfied still needs a
		// non-null collection.
		super((collectionValues != null) ? collectionValues.getElement() : null);
		
		this.collectionValues = collectionValues;
	}
	
	@Override
	public boolean isSatisfied() {
		// The constraint counts as satisfied while the element is not operable, so cardinality is
		// checked only once the element is in the model.
		if (! element.isOperable())
			return true;
		
		return collectionValues.checkCardinality();
	}
	
	@Override
	public ConstraintCheckingException createException() {
		String msg = "The collection values has not a correct cardinality. " + element;
		return new ConstraintBadCardinality(msg);
	}
}
