package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;
import org.dalritor.semanticmodel.EParameterFlowType;
import org.dalritor.semanticmodel.IFunctionalActionParameterValue;

/**
This class represents the functional value of an action parameter.
*/
class FunctionalParameterValue extends ActionParameterValues implements IFunctionalActionParameterValue {

	static final boolean enabled = true;
	static final String typeName = "FunctionalParameterValue";

	/**
	  This attribute is the values store of this object.
	*/
	private FunctionalCollectionValue collectionValue = null;

	/**
	  The constructor for this class.
	  @param ActionParameter the parameter typed by the instance handled by this object.
	*/
	public FunctionalParameterValue(ActionProcess owner, ActionParameter parameter, EParameterFlowType flowType){
		super(owner, parameter, flowType);
		String m = "FunctionalParameterValue::construct - ";
		// collection is inherited and set by the superclass constructor; this parameter value owns
		// the store and is its element.
		this.collectionValue = new FunctionalCollectionValue(this, collection);
	}
	/**
	  This method returns the values store of this object.
	  @return FunctionalCollectionValue The values store.
	*/
	@Override
	FunctionalCollectionValue getValueStore() {
		return collectionValue;
	}
	/**
	  This method returns the value of the parameter.
	  @return Object The value of the parameter.
	*/
	@Override
	public Object getValue() throws NotOperableState {
		String m = "FunctionalParameterValue::getValue - ";
		Object value = null;
	
		OperationHandle p_handle = null;
		// Read access; endOperation runs in finally with rollback false, so a read never asks for
		// rollback.
		p_handle = beginOperation(m, AccessMode.Read);
		
		try {
			value = collectionValue.getValue();
		} finally {
			endOperation(m, p_handle, false);
		}

		return value;
	}
	/**
	  This method assigns a value to the parameter.
	*/
	@Override
	public void setValue(Object o) throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException {
		String m = "FunctionalParameterValue::setValue - ";
	
		OperationHandle p_handle = null;
		// rollback stays true until setValue returns, so any exception from conversion,
		// constraints or recording makes endOperation roll back.
		boolean rollback = true;
		p_handle = beginOperation(m, AccessMode.ReadWrite);
		
		try {
			collectionValue.setValue(o, p_handle);
			rollback = false;
		} finally {
			endOperation(m, p_handle, rollback);
		}
	}
}
