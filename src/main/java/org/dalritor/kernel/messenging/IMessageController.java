/*
 * Module service contract whose single operation processes queued messages.
 */
package org.dalritor.kernel.messenging;

import org.dalritor.kernel.IModuleService;

public interface IMessageController
	extends IModuleService
{
	void ProcessMessages();
}
