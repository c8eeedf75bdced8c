/*
 * A property whose values are computed from two other properties, as the composition type says.
 */
package org.dalritor.semanticmodel;

public interface IComposedProperty extends IProperty {
	IProperty getFirstLevelProperty();
	
	IProperty getSecondLevelProperty();

	ECompositionType getCompositionType();
}
