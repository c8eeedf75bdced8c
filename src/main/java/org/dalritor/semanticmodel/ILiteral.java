package org.dalritor.semanticmodel;

/**
 * Supertype of literal type, only as marker.
 */
public interface ILiteral extends IType {
	/**
	 * Which of the eight ELiteralType kinds this type represents.
	 */
	ELiteralType getLiteralType();
}
