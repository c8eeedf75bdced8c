/*
 * Empty listener type; each message decides how to call it.
 */
package org.dalritor.kernel.messenging;

public interface IMessageListener
{
}
