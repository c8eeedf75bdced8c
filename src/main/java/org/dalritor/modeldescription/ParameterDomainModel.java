/*
 * Pairs an action string with a flow type; the action has a setter, but the flow type is set only
 * by the two-argument constructor.
 */
package org.dalritor.modeldescription;

import org.dalritor.semanticmodel.EParameterFlowType;

public class ParameterDomainModel {

	private String action;
	
	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	private EParameterFlowType flowType;

	public EParameterFlowType getFlowType() {
		return flowType;
	}

	public ParameterDomainModel()
	{
		
	}

	public ParameterDomainModel(String action, EParameterFlowType flowType)
	{
		this.action = action;
		this.flowType = flowType;
	}
}
