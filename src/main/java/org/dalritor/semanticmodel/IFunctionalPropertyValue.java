package org.dalritor.semanticmodel;

/**
 * Functional property values.
 */
public interface IFunctionalPropertyValue extends IFunctionalValue, IPropertyValues {
	
}
