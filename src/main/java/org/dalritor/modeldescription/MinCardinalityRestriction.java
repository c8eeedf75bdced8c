/*
 * Property restriction with a lower cardinality bound; the two-argument constructor rejects
 * negatives with IllegalArgumentException, accepts zero, and the no-argument one leaves 0.
 */
package org.dalritor.modeldescription;

public class MinCardinalityRestriction
	extends PropertyRestriction
{
	private long minCardinality;

	public long getMinCardinality() {
		return minCardinality;
	}

	public MinCardinalityRestriction() {
		super();
	}

	public MinCardinalityRestriction(String property, long minCardinality) {
		super(property);
		if (minCardinality < 0)
			throw new IllegalArgumentException();

		this.minCardinality = minCardinality;
	}
}
