package org.dalritor.semanticmodel;

/**
 * Part a property plays in an inverse relation. Calculated and CalculationSource only occur inside
 * an inverse composed property.
 */
public enum EInversePropertyRole {
	/**
	 * If two properties are symetrics, their values on both sides reflect themselves.
	 */
	Symetric, 
	
	/**
	 * Can only be the first level property of an inverse composed property, they are calculated from their source.
	 */
	Calculated,
	
	/**
	 * Can only be the second level property of an inverse composed property, they are the source of the composition. In a relation R that as Ph and Pi as base properties, if Ph has the Calculated role, Ph have some restriction on values can be associated to.
	 */
	CalculationSource
}
