/*
 * Parameter values of an action process, kept as an ordered list in a ListCollectionValues built
 * over this element and the inherited collection. Each public change opens a ReadWrite operation,
 * hands its handle to the store and always ends the operation, passing an error flag that stays
 * true when the store call throws.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;
import org.dalritor.semanticmodel.EParameterFlowType;
import org.dalritor.semanticmodel.IListActionParameterValues;

class ListActionParameterValues
	extends ActionParameterValues
	implements IListActionParameterValues
{
	static final boolean	ASSERTIONS_ENABLED = true;
	static final String		CLASS_TAG = "ListParameterValue";
	
	private ListCollectionValues valueStore = null;
	
	public ListActionParameterValues(ActionProcess p, ActionParameter parm, EParameterFlowType flow)
	{
		super(p, parm, flow);
		final String assertion_tag = CLASS_TAG + "::construct - ";
		
		// The store is created after the superclass constructor has run, so it receives the
		// collection field that constructor set up.
		valueStore = new ListCollectionValues(this, collection);
	}
	
	@Override
	ListCollectionValues getValueStore()
	{
		return valueStore;
	}

	@Override
	public void addValueAt(Object val, int idx)
		throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException
	{
		final String assertion_tag = CLASS_TAG + "::addValueAt - ";
		ModelElement element = null;
		boolean error = true;
		OperationHandle handle;
		
		// Begin operation
		handle = beginOperation(assertion_tag, AccessMode.ReadWrite);
		try
		{
			valueStore.addValueAt(val, idx, handle);
			// Cleared only once the store call returns; an exception leaves it true, so
			// endOperation is told the change failed.
			error = false;
		}
		finally
		{
			endOperation(assertion_tag, handle, error);
		}
	}

	@Override
	public Object removeValueAt(int idx)
		throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException
	{
		final String assertion_tag = CLASS_TAG + "::removeValueAt - ";
		ModelElement element = null;
		boolean error = true;
		OperationHandle handle;
		
		// Begin operation
		handle = beginOperation(assertion_tag, AccessMode.ReadWrite);
		try
		{
			Object val = valueStore.removeValueAt(idx, handle);
			error = false;
			// Returning inside try still runs the finally block, with the error flag already
			// false.
			return val;
		}
		finally
		{
			endOperation(assertion_tag, handle, error);
		}
	}
}
