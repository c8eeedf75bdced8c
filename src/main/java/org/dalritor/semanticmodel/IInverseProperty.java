/*
 * A property paired with an inverse property, taking a symmetric, calculated or calculation source
 * role.
 */
package org.dalritor.semanticmodel;

public interface IInverseProperty extends IProperty {
	IProperty getInverseProperty();
	
	EInversePropertyRole getRole();
}
