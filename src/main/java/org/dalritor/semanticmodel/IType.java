package org.dalritor.semanticmodel;

/**
 * A semantic model element that describes and knows its available values, it can answer to the question : Have(n) this(n) element(n) a value(n) that have values competitle with me until we are told we are orphans? Like actions types, instances, and all, but not like literals (not defined in the model semantic).
 */
public interface IType extends INamedElement {
	
	/**
	 * @param value The value to determine is this type is the parent type of.
	 * @return true if this type appears as a parent of the value object. The call will depends on type system.
	 */
	boolean isTypeOf(Object value);
}
