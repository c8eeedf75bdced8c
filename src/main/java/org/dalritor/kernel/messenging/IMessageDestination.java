/*
 * Pairs a target module reference with the listeners that receive messages there.
 */
package org.dalritor.kernel.messenging;

import java.util.Set;

import org.dalritor.kernel.IModuleReference;

public interface IMessageDestination
{
	IModuleReference getDestinationModule();
	Set<? extends IMessageListener> getListeners();
}
