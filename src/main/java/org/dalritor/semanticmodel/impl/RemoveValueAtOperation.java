/*
 * Undo record for removing one value from a ListCollectionValues. It keeps the position and the
 * removed value, and revertOperation adds that value back at the same position.
 */
package org.dalritor.semanticmodel.impl;

class RemoveValueAtOperation
extends Operation
{
	static final String typeName = "OListCollectionValues_RemoveValueAt";

	ListCollectionValues values = null;
	int position = 0;
	Object removedValue = null;

	public RemoveValueAtOperation(ListCollectionValues values, int position, Object removedValue)
	{
		super((values != null) ? values.getElement() : null);
		String prefix = typeName + "::construct - ";
		// A negative position or a null removed value is rejected, because revert needs both to
		// rebuild the list.
		if ((values == null) || (position < 0) || (removedValue == null))
		{
			String message = prefix + "(values == null) || (position < 0) || (removedValue == null) !?";;
			logger.severe(message);
	    	throw new IllegalArgumentException(message);
		}
		this.values = values;
		this.position = position;
		this.removedValue = removedValue;
	}

	@Override
	public void revertOperation(OperationHandle handle)
	{
		String prefix = typeName + "::revertOperation - ";
		try
		{
			// Uses the caller's handle, so the re-insertion happens inside the same operation; for
			// example, a value removed at position 2 is added back at position 2. A runtime
			// failure is logged and rethrown.
			values.addValueAt(removedValue, position, handle);
		}
		catch (RuntimeException exception)
		{
			String message = prefix + "Unable to remove value at position " + position + " for element " + values + " : " + exception;
			logger.severe(message);
			throw exception;
		}
	}
}
