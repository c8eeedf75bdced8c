/*
 * Indexed list view of action parameter values, adding insert and removal by position.
 */
package org.dalritor.semanticmodel;

public interface IListActionParameterValues extends IActionParameterValues, IListValues {

}
