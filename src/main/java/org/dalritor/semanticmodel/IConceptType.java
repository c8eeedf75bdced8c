package org.dalritor.semanticmodel;

/**
 * Type for concepts, instances only are concepts.
 */
public interface IConceptType extends IType {

}
