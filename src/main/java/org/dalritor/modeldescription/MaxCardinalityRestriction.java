/*
 * Property restriction with an upper cardinality bound; the two-argument constructor rejects
 * negatives with IllegalArgumentException, accepts zero, and the no-argument one leaves 0.
 */
package org.dalritor.modeldescription;

public class MaxCardinalityRestriction
	extends PropertyRestriction
{
	private long maxCardinality;

	public long getMaxCardinality() {
		return maxCardinality;
	}

	public MaxCardinalityRestriction() {
		super();
	}

	public MaxCardinalityRestriction(String property, long maxCardinality) {
		super(property);
		if (maxCardinality < 0)
			throw new IllegalArgumentException();
		
		this.maxCardinality = maxCardinality;
	}
}
