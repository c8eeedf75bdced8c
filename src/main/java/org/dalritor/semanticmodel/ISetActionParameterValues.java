/*
 * Set view of action parameter values, where adding a value already present returns false.
 */
package org.dalritor.semanticmodel;

public interface ISetActionParameterValues extends IActionParameterValues, ISetValues {

}
