package org.dalritor.semanticmodel;

import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;

/**
 * Uniqueness rests on the value's equals. If a value class compares by identity only,
 * equal-looking values get added twice.
 */
public interface ISetValues extends ICollectionValues {	
	/**
	 * Add value if it does not already exist, testing it by call to equals method of value.
	 * @param value The value to add.
	 * @return true if the value was not already present, false otherwise.
	 */
	boolean addValue(Object value) throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException;
	
}
