package org.dalritor.semanticmodel;

import java.util.List;

/**
 * Shared definition of properties and action parameters: category, value range and cardinality
 * bounds.
 */
public interface ICollection extends INamedElement {
	/**
	 * @return The collection category of that collection means : functional, set or list.
	 */
	ECollectionCategory getCategory();
	
	/**
	 * Type that values of this collection are meant to match, as tested by IType.isTypeOf.
	 */
	IType getRange();
	
	/**
	 * @return The minimal cardinality of the property, use constants of ConstantsModelChecking to set values to zero or or no max. If the category of this collection is functional, this method will return zero or one.
	 */
	int getMinCardinality();
	
	/**
	 * @return The maximal cardinality of the property, use constants of ConstantsModelChecking to set values to zero or or no max. If the category of this collection is functional, this method will return zero or one. Will always be superior to minCardinality.
	 */
	int getMaxCardinality();
	
	/**
	 * @return The default values of the collection, the string must have a structure matching the range, wether the kind of collection is. Remember that default values are not stored in files by the sebByScratch system, it is simply the model translation of interface design.
	 */
	List<? extends Object> getDefaultValues();
}
