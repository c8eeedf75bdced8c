package org.dalritor.semanticmodel.impl;

import java.util.Set;

import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.semanticmodel.IElement;
import org.dalritor.semanticmodel.messenging.IModelOperation;

/**
 * Record of a change kept by an operation handle, so the change can be reverted and reported. It
 * gives the target element, the model operation and its message destinations.
 */
interface PerformedOperation
{
	/**
	 * Retrieves the element on which this operation has been performed.
	 */
	public IElement getElement();
	
	/**
	 * Cancels the operation performed and reverts its state.
	 * @param handle undoable unit of work which is currently rolling back.
	 */
	public void revertOperation(OperationHandle handle);
	
	/**
	 * Retrieves the operation object associated to this operation.
	 */
	public IModelOperation createOperation();
	
	/**
	 * Retrieves the set of destinations of the message attached to this operation.
	 */
	public Set<IMessageDestination> getMessageDestinations();
}
