package org.dalritor.semanticmodel;

import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;

/**
 * View of a collection that can get and set functional values.
 */
public interface IFunctionalValue extends ICollectionValues {
	/**
	 * If available, it gets the single value available in the property values context.
	 * @return the single value available, null if no value is available.
	 */
	Object getValue() throws NotOperableState;
	
	/**
	 * Sets the value, this method imply functional behavior controls (functional type and null values management).
	 * @param value The value to add, null to remove previous value (equivalent to set with no value).
	 */
	void setValue(Object value) throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException; 
	
}
