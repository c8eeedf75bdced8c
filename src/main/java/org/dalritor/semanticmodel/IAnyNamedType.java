package org.dalritor.semanticmodel;

/**
 * Type for all named elements, ontologies, concepts properties and actions.
 */
public interface IAnyNamedType extends IType {

}
