/*
 * Indexed list view of an instance's property values, adding insert and removal by position.
 */
package org.dalritor.semanticmodel;

public interface IListPropertyValues extends IListValues, IPropertyValues {

}
