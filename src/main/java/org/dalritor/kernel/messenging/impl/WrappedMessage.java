/*
 * Pairs one message with a set of destinations for the posting service. Destinations live in a
 * private HashSet, so equal ones collapse, and getDestinations returns a fresh copy on each call,
 * so the stored set cannot be changed through it. Every path that adds destinations refuses null
 * entries, and both constructors refuse a null message.
 */
package org.dalritor.kernel.messenging.impl;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.kernel.messenging.IMessage;
import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.kernel.messenging.IWrappedMessage;

public class WrappedMessage
	implements IWrappedMessage
{
	final static boolean loggingEnabled = true;
	final static String loggerName = "WrappedMessage";
	static ILogger logger = new Logger(WrappedMessage.class);

	protected IMessage m_message = null;
	protected Set<IMessageDestination> m_destinations = new HashSet<IMessageDestination>();

	/**
	 * A null collection leaves the set empty, unlike addDestinations, which rejects it; a null
	 * element rejects the whole collection before anything is added.
	 */
	public WrappedMessage(IMessage message, Collection<? extends IMessageDestination> destinations)
		throws IllegalArgumentException
	{
		String methodNamePrefix = "WrappedMessage::construct - ";
		if (message != null)
		{
    		this.m_message = message;
    		if (destinations != null)
    		{
    			if (destinations.contains(null))
    			{
    				String errorMessage = methodNamePrefix + "destinations.contains(null) !?";
    				logger.severe(errorMessage);
    				throw new IllegalArgumentException(errorMessage);
    			}
    			m_destinations.addAll(destinations);
    		}
		}
		else
		{
			String errorMessage = methodNamePrefix + "message == null !?";
			logger.severe(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
	}
	
	/**
	 * Single-destination form used by MessageController when splitting messages; both arguments
	 * must be non-null.
	 */
	public WrappedMessage(IMessage message, IMessageDestination destination)
	{
		String methodNamePrefix = "WrappedMessage::construct - ";
		if ((message != null) && (destination != null))
		{
			this.m_message = message;
			m_destinations.add(destination);
		}
		else
		{
			String errorMessage = methodNamePrefix + "(message == null) || (destination == null) !?";
			logger.severe(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
	}

	/**
	 * Adding a destination equal to one already held changes nothing.
	 */
	public void addDestination(IMessageDestination destination)
	{
		String methodNamePrefix = "WrappedMessage::addDestination - ";
		if (destination != null)
		{
			m_destinations.add(destination);
		}
		else
		{
			String errorMessage = methodNamePrefix + "destination == null !?";
			logger.severe(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
	}

	/**
	 * All-or-nothing: the null check runs before addAll, so a collection containing one null adds
	 * nothing.
	 */
	public void addDestinations(Collection<? extends IMessageDestination> destinations)
	{
		String methodNamePrefix = "WrappedMessage::addListeners - ";
		if (destinations != null)
		{
			if (destinations.contains(null))
			{
				String errorMessage = methodNamePrefix + "destinations.contains(null) !?";
				logger.severe(errorMessage);
				throw new IllegalArgumentException(errorMessage);
			}
			m_destinations.addAll(destinations);
		}
		else
		{
			String errorMessage = methodNamePrefix + "destinations == null !?";
			logger.severe(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
	}

	@Override
	public IMessage getMessage()
	{
		return m_message;
	}

	@Override
	public Set<? extends IMessageDestination> getDestinations()
	{
		// Copy per call, so changes to the returned set never reach this wrapper.
		return new HashSet<IMessageDestination>(m_destinations);
	}
}
