/*
 * Lets a message deliver itself to one listener it is handed.
 */
package org.dalritor.kernel.messenging;

import java.security.InvalidParameterException;

public interface IMessage
{
	void callBackDestination(IMessageListener destinationListener) throws InvalidParameterException;
}
