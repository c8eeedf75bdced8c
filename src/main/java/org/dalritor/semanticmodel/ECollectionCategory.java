package org.dalritor.semanticmodel;

/**
 * Possible properties categories, according to relationship between instance, property and property values.
 */
public enum ECollectionCategory {
	/**
	 * Functional properties will be associated with a unique value or no value at all.
	 */
	Functional,
	
	/**
	 * List properties can be associated with a list of values, each values can be present more than once in a list property.
	 */
	List,
	
	/**
	 * Set properties can be associated with a set of values, each values can be present once and only once in a set property.
	 */
	Set
}
