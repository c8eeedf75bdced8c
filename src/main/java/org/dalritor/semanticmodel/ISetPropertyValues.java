package org.dalritor.semanticmodel;

/**
 * Contains one or more values, all different from each other. The type of the property represents the range of objects that can described the property, but most of the time it is value type.
 */
public interface ISetPropertyValues extends IPropertyValues, ISetValues {
		
}
