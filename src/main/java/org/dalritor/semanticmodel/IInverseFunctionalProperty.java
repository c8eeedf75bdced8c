package org.dalritor.semanticmodel;

/**
 * Property whose value points back to at most one instance, so getAssociatedInstance can look a
 * value up to its owner.
 */
public interface IInverseFunctionalProperty extends IProperty {
	/**
	 * Get the instance associated with the given value, if it exists. The extend of the search will be the concept of the direct source of the property, (all instances, including preditates).
	 * @param valueToMatch The value to match, equals method of value object should be sufficient to match the object.
	 * @return The instance that has the given value associated with the current property for it. Null if no instance is found.
	 */
	IInstance getAssociatedInstance(Object valueToMatch);
}
