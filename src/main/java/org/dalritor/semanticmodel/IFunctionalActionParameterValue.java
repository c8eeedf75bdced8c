/*
 * Single-value view of an action parameter's values, joining the action parameter values and
 * functional value contracts.
 */
package org.dalritor.semanticmodel;

public interface IFunctionalActionParameterValue extends IActionParameterValues, IFunctionalValue {

}
