package org.dalritor.semanticmodel;

/**
 * Type for types.
 */
public interface IMetaType extends IType {

}
