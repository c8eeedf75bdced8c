package org.dalritor.semanticmodel;

/**
 * Values of one parameter inside a single action process. getParameterFlowType tells whether they
 * are inputs or outputs of that process.
 */
public interface IActionParameterValues extends ICollectionValues {
	//Cardinality and Values Setter are not declared, this interface is wrapping an existing collection : action parameter values, created by action processes to containing the parameters values of entries of or the result of the last performed action. Properties, value could be set on Functional and List fields, to adjust value (this cannot request a resend by the hardware context, that will execute the action), other cases concerns read-only executions.
	IActionProcess getSourceActionProcess();
	
	/**
	 * @return The input or output flow type, indicating the state of the parameter values.
	 */
	EParameterFlowType getParameterFlowType();
	
}
