/*
 * Binds a destination module to a set of message listeners. Listeners are held in a HashSet, so
 * duplicates collapse and order is not kept. The constructors and add methods reject null
 * listeners. addListener reports a duplicate as AlreadyRegistered, while addListeners merges
 * silently. getListeners hands out a copy, so callers cannot change the registered set.
 */
package org.dalritor.semanticmodel.impl;

import java.util.Collection;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.kernel.IModuleReference;
import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.kernel.messenging.IMessageListener;

class MessageDestination
implements IMessageDestination
{
	static final boolean enabled = true;
	static final String typeName = "MessageDestination";
	
	static ILogger logger = new Logger(MessageDestination.class);

	protected IModuleReference destinationModule = null;
	/**
	 * Created empty at declaration, so the constructors only need to add to it.
	 */
	protected Set<IMessageListener> listeners = new HashSet<IMessageListener>();
	
	MessageDestination(IModuleReference destinationModule, Collection<IMessageListener> listeners)
	{
		String prefix = typeName + "::construct - ";

		if (destinationModule == null)
		{
			String message = prefix + "destinationModule == null !?";
			logger.severe(message);
	        throw new IllegalArgumentException(message);
		}
		this.destinationModule = destinationModule;
		// A null collection is allowed and leaves the destination with no listeners. A collection
		// that holds null is rejected before anything is added.
		if (listeners != null)
		{
			if (listeners.contains(null))
			{
				String message = prefix + "listeners.contains(null) !?";
				logger.severe(message);
		        throw new IllegalArgumentException(message);
			}
			// Copies the elements, so later changes to the caller's collection do not reach this
			// set.
			this.listeners.addAll(listeners);
		}
	}

	/**
	 * Single-listener form; both the module and the listener are required.
	 */
	MessageDestination(IModuleReference destinationModule, IMessageListener listener)
	{
		String prefix = typeName + "::construct - ";
		if ((destinationModule == null) || (listener == null))
		{
			String message = prefix + "(destinationModule == null) || (listener == null) !?";
			logger.severe(message);
	        throw new IllegalArgumentException(message);
		}
		this.destinationModule = destinationModule;
		this.listeners.add(listener);
	}
	
	@Override
	public IModuleReference getDestinationModule()
	{
		return destinationModule;
	}

	@Override
	public Set<? extends IMessageListener> getListeners()
	{
		// Returns a fresh HashSet on each call; changes to it do not affect the registered
		// listeners.
		return new HashSet<IMessageListener>(listeners);
	}

	/**
	 * Register a message listener to this destination.
	 * @param 	listener
	 * 		The message listener to register.
	 * @throws AlreadyRegistered
	 * 		If the listener is already registered.
	 */
	public void addListener(IMessageListener listener) 
	throws AlreadyRegistered
	{
		String prefix = typeName + "::addListener - ";
		if (listener == null)
		{
			String message = prefix + "listener == null !?";
			logger.severe(message);
	        throw new IllegalArgumentException(message);
		}
		// HashSet.add returns false when an equal listener is already present, and that case
		// becomes AlreadyRegistered.
		if (listeners.add(listener) == false)
		{
			throw new AlreadyRegistered();
		}
	}

	/**
	 * Register a collection of message listeners to this destination.
	 * @param 	listeners
	 * 		The message listeners to register.
	 */
	public void addListeners(Collection<IMessageListener> listeners) 
	{
		String prefix = typeName + "::addListeners - ";
		if (listeners == null)
		{
			String message = prefix + "listeners == null !?";
			logger.severe(message);
	        throw new IllegalArgumentException(message);
		}
		// The null check covers the whole collection before addAll, so a rejected call registers
		// none of it. Listeners already present are skipped without error, unlike in addListener.
		if (listeners.contains(null))
		{
			String message = prefix + "listeners.contains(null) !?";
			logger.severe(message);
	        throw new IllegalArgumentException(message);
		}
		this.listeners.addAll(listeners);
	}

	/**
	 * Remove a message listener from this destination
	 * @param 	listener
	 * 		The listener to remove.
	 * @throws NoSuchElementException
	 * 		If the listener is not registered.
	 */
	public void removeListener(IMessageListener listener) 
	{
		String prefix = typeName + "::addListener - ";
		if (listener == null)
		{
			String message = prefix + "listener == null !?";
			logger.severe(message);
	        throw new IllegalArgumentException(message);
		}
		// remove returns false for a listener that was never registered, which is reported as
		// NoSuchElementException.
		if (listeners.remove(listener) == false)
		{
			throw new NoSuchElementException();
		}
	}
}
