package org.dalritor.semanticmodel;

/**
 * Type for properties, they are not instances but defined in semantic model in high quantity, making theme iteratable.
 */
public interface IPropertyType extends IType {

}
