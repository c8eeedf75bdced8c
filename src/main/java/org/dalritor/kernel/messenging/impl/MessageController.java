/*
 * Queues messages per destination module and delivers them when that module calls ProcessMessages.
 * Posting splits each wrapped message into one copy per destination, groups copies by the
 * destination's module and appends them to pendingMessages under its lock. ProcessMessages asks
 * the SystemController for the calling thread's module, drains that module's queue under the same
 * lock, then calls each listener outside it, so posting can happen from any thread.
 */
package org.dalritor.kernel.messenging.impl;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.dalritor.exceptions.NotInitializedException;
import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.kernel.IModuleReference;
import org.dalritor.kernel.impl.SystemController;
import org.dalritor.kernel.messenging.IMessage;
import org.dalritor.kernel.messenging.IMessageController;
import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.kernel.messenging.IMessageListener;
import org.dalritor.kernel.messenging.IMessagePostService;
import org.dalritor.kernel.messenging.IWrappedMessage;

public class MessageController
	implements IMessageController, IMessagePostService
{
	final static boolean loggingEnabled = true;
	final static String loggerName = "MessageController";
	static ILogger logger = new Logger(MessageController.class);

	SystemController systemController = null;

	/**
	 * Per-module queues that double as the lock object; every access is inside
	 * synchronized(pendingMessages). A drained queue stays in the map as an empty list.
	 */
	final HashMap<IModuleReference,List<IWrappedMessage>> pendingMessages = new HashMap<IModuleReference,List<IWrappedMessage>>();
	
	/**
	 * ProcessMessages needs the SystemController, so a null one fails here with
	 * IllegalArgumentException.
	 */
	public MessageController (SystemController systemController)
	{
		String methodNamePrefix = "MessageController::construct - ";
		
		if (logger == null)
			throw new NotInitializedException(methodNamePrefix
					+ "You may initialize loggers before create instances of SystemController.");
		
		if (systemController == null)
		{
			String errorMessage = methodNamePrefix
					+ "systemController == null !?";
			logger.severe(errorMessage);
			throw new IllegalArgumentException(errorMessage);
		}
		this.systemController = systemController;
	}

	@Override
	public void ProcessMessages()
	{
		String methodNamePrefix = "MessageController::ProcessMessages - ";

		// Atomically take all the pending messages of the current module and reset them.
		IModuleReference module = systemController.getCurrentThreadModule();

		List<IWrappedMessage> processingWrappedMessages = new Vector<IWrappedMessage>();

		// We lock pendingMessages only to stack incoming new wrappedMessages,
		// so that we may call the listeners (which we don't control) without
		// having the locking mechanism enabled.
		synchronized(pendingMessages)
		{
			List<IWrappedMessage> vector = pendingMessages.get(module);
			if (vector != null)
			{
				processingWrappedMessages.addAll(vector);
				// Clearing in the same locked block means a second call sees only messages posted
				// after this point.
				vector.clear();
			}
		}
		
		// We may now send messages without locking.
		for (IWrappedMessage wrappedMessage : processingWrappedMessages)
		{
    		IMessage message = wrappedMessage.getMessage();
    		
    		// Broadcast the message to all listeners.
    		for(IMessageDestination destination : wrappedMessage.getDestinations())
    		{
    			// Compared by reference, not equals; a destination that now returns a different
    			// module object, even an equal one, aborts the call, and drained messages not yet
    			// delivered are not requeued.
    			if (destination.getDestinationModule() != module)
    			{
    				String errorMessage = methodNamePrefix + "destination.getDestinationModule() != module !?";
    				logger.severe(errorMessage);
    				throw new IllegalStateException(errorMessage);
    			}
    
    			// The try block is the loop body: a RuntimeException from one listener,
    			// InvalidParameterException included, is logged and the next listener still gets
    			// the message.
    			for (IMessageListener listener : destination.getListeners())
    			try
    			{
    				message.callBackDestination(listener);
    			}
    			catch (RuntimeException error)
    			{
    				String errorMessage =
    					methodNamePrefix
    					+ "A destination listener reports an error for message " + message;
    				logger.error(errorMessage, error);
    			}
    		}
		}
	}

	/**
	 * Wraps the message with all destinations and delegates. A null message or null destination
	 * element throws IllegalArgumentException from WrappedMessage; a null destinations set queues
	 * nothing.
	 */
	@Override
	public void postMessage(IMessage message, Set<? extends IMessageDestination> destinations)
		throws InvalidParameterException
	{
		String methodNamePrefix = "MessageController::postMessage - ";

		HashSet<WrappedMessage> messages = new HashSet<WrappedMessage>();
		messages.add(new WrappedMessage(message, destinations));
		postMessagesAtomically(messages);
	}

	/**
	 * Splits each wrapped message into one WrappedMessage per destination, grouped by module,
	 * without locking; then merges all groups in one synchronized block, so a module sees the
	 * batch's messages for it together or not at all. Example: M to D1, D2 in module A and D3 in B
	 * gives A=[M→D1, M→D2], B=[M→D3].
	 */
	@Override
	public void postMessagesAtomically(Set<? extends IWrappedMessage> wrappedMessages)
		throws InvalidParameterException
	{
		String methodNamePrefix = "MessageController::postMessage - ";

		// We group messages for destination modules:
		HashMap<IModuleReference,List<IWrappedMessage>> messagesByModule = new HashMap<IModuleReference,List<IWrappedMessage>>();

		for (IWrappedMessage wrappedMessage : wrappedMessages)
		{
    		IMessage message = wrappedMessage.getMessage();
    		for(IMessageDestination destination : wrappedMessage.getDestinations())
    		{
        		IModuleReference destinationModule = destination.getDestinationModule();
    			List<IWrappedMessage> vector = messagesByModule.get(destinationModule);
    			if (vector == null)
    			{
    				vector = new Vector<IWrappedMessage>();
    				messagesByModule.put(destinationModule, vector);
    			}
       			vector.add(new WrappedMessage(message, destination));
    		}
    	}

		// Stacking messages in pendingMessages:
		synchronized(pendingMessages)
		{
			for (Map.Entry<IModuleReference,List<IWrappedMessage>> entry : messagesByModule.entrySet())
			{
				IModuleReference listenerModule = entry.getKey();

				List<IWrappedMessage> inputVector = entry.getValue();
				
				List<IWrappedMessage> outputVector = pendingMessages.get(listenerModule);
				if (outputVector == null)
					pendingMessages.put(listenerModule, inputVector);
				else
					outputVector.addAll(inputVector);
			}
		}
	}

	@Override
	public IModuleReference getProviderModule()
	{
		String methodNamePrefix = "MessageController::getProviderModule - ";
		String message = methodNamePrefix + "This functionality is not yet supported.";
		throw new UnsupportedOperationException(message);
	}

	/**
	 * Replaces the logger of this class and WrappedMessage; null is rejected and leaves both
	 * unchanged.
	 */
	public static void initializeLoggers(ILogger logger)
	{
		String methodNamePrefix = "MessageController::initializeLoggers - ";
		if (logger != null)
		{
			MessageController.logger = logger;
			WrappedMessage.logger = logger;
		}
		else
		{
			throw new IllegalArgumentException(methodNamePrefix + "logger == null !?");
		}
	}
}
