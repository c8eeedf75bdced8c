/*
 * Pairs an Action with an EParameterFlowType to describe a parameter domain, exposed read-only
 * through IParameterDomain. The main constructor rejects a null action or flow. Equality and
 * hashing depend only on the runtime class and those two references.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.semanticmodel.EParameterFlowType;
import org.dalritor.semanticmodel.IAction;
import org.dalritor.semanticmodel.IParameterDomain;

final class ActionDomain
implements IParameterDomain
{
	static final boolean enabled = true;
	static final String domainName = "ActionDomain";
	
	static ILogger logger = new Logger(ActionDomain.class);

	protected Action action = null;
	protected EParameterFlowType flow = null;
	
	ActionDomain(Action action, EParameterFlowType flow)
	{
		String prefix = "ActionDomain::construct - ";
		if ((action == null) || (flow == null))
		{
			String message = prefix + "(action == null) || (flow == null)";
			logger.severe(message);
	        throw new IllegalArgumentException(message);
		}
		this.action = action;
		this.flow = flow;
	}

	/**
	 * Takes the other domain's action and flow references as they are, without the null checks the
	 * main constructor does.
	 */
	ActionDomain(ActionDomain domain)
	{
		action = domain.action;
		flow = domain.flow;
	}
	
	@Override
	public IAction getAction()
	{
		return action;
	}

	@Override
	public EParameterFlowType getParameterFlowType()
	{
		return flow;
	}

	@Override
	public boolean equals(Object instance)
	{
		if (instance == this)
		{
			return true;
		}
		if (instance == null)
		{
			return false;
		}
		// Uses exact class comparison, not instanceof, so a subclass instance never equals an
		// ActionDomain with the same fields.
		if (instance.getClass() != getClass())
		{
			return false;
		}
		// Compares action and flow by reference with != rather than equals(), so two domains match
		// only when they hold the very same objects.
		if (((ActionDomain) instance).action != action)
		{
			return false;
		}
		if (((ActionDomain) instance).flow != flow)
		{
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode()
	{
		// XORs the class, action and flow hashes. Equal domains hold the same three, so their
		// hashes agree. It calls hashCode on both fields, which the main constructor guarantees
		// are non-null.
		return (getClass().hashCode()) ^
				(action.hashCode()) ^
				(flow.hashCode());
	}
}
