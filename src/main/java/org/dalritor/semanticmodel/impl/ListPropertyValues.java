/*
 * List-valued property values for one instance and property. Positional add and remove calls are
 * delegated to a ListCollectionValues built over the inherited collection. Each call runs inside a
 * read-write operation: beginOperation yields a handle, the list works under that handle, and
 * endOperation always runs with a flag saying whether the call finished.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;
import org.dalritor.semanticmodel.IListPropertyValues;

class ListPropertyValues
extends PropertyValues
implements IListPropertyValues
{
	static final boolean enabled = true;
	static final String typeName = "ListPropertyValues";

	private ListCollectionValues values = null;

	public ListPropertyValues(Instance instance, Property property)
	{
		super(instance, property);
		String prefix = typeName + "::construct - ";

		// Wraps the inherited collection with this object as the owning element; getValueContainer
		// hands out this wrapper.
		values = new ListCollectionValues(this, collection);
	}

	@Override
	ListCollectionValues getValueContainer()
	{
		return values;
	}

	@Override
	public void addValueAt(Object values, int position)
	throws NotOperableState,
	IllegalThreadOperation,
	IllegalOperation,
	ConstraintCheckingException
	{
		String prefix = typeName + "::addValueAt - ";
		// Starts true and is cleared only after the delegate returns, so any exception reaches
		// endOperation with failed still true.
		boolean failed = true;
		OperationHandle handle =
			beginOperation(prefix, AccessMode.ReadWrite);
		try
		{
            this.values.addValueAt(values, position, handle);
            failed = false;
		}
		finally
		{
			endOperation(prefix, handle, failed);
		}
	}

	@Override
	public Object removeValueAt(int position)
	throws NotOperableState,
    IllegalThreadOperation,
    IllegalOperation,
    ConstraintCheckingException
	{
		String prefix = typeName + "::removeValueAt - ";
		boolean failed = true;
		OperationHandle handle =
			beginOperation(prefix, AccessMode.ReadWrite);
		try
		{
			// The removed value is captured before failed is cleared, so it can still be returned
			// after endOperation runs in the finally block.
			Object removed = this.values.removeValueAt(position, handle);;
            failed = false;
            return removed;
		}
		finally
		{
			endOperation(prefix, handle, failed);
		}
	}
}
