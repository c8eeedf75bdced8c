package org.dalritor.semanticmodel;

import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;

/**
 * View of a collection that can add values by the use of indexes.
 */
public interface IListValues extends ICollectionValues {	
	/**
	 * Add value at the given position, it can alter other values position. Add at current length will result in a call to addValue() in this kind of list.
	 * @param value The value to add.
	 */
	void addValueAt(Object value, int position) throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException;

	/**
	 * Remove value at the given position, it can alter other values position.
	 * @return The removed value.
	 */
	Object removeValueAt(int position) throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException;
}
