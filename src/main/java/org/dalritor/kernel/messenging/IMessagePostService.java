/*
 * Module service for queuing messages: one message for a set of destinations, or a whole set of
 * wrapped messages queued together.
 */
package org.dalritor.kernel.messenging;

import java.security.InvalidParameterException;
import java.util.Set;

import org.dalritor.kernel.IModuleService;

public interface IMessagePostService
	extends IModuleService
{
	void postMessage(IMessage message, Set<? extends IMessageDestination> destinations) throws InvalidParameterException;
	void postMessagesAtomically(Set<? extends IWrappedMessage> wrappedMessages) throws InvalidParameterException;
}
