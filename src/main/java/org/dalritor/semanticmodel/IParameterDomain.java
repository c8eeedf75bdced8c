/*
 * Ties an action parameter to one action and says whether it flows in or out.
 */
package org.dalritor.semanticmodel;

public interface IParameterDomain {
	IAction getAction();
	EParameterFlowType getParameterFlowType();
}
