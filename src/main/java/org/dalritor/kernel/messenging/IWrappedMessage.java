/*
 * Bundles one message with the set of destinations it targets.
 */
package org.dalritor.kernel.messenging;

import java.util.Set;

public interface IWrappedMessage
{
	IMessage getMessage();
	Set<? extends IMessageDestination> getDestinations();
}
