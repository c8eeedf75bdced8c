package org.dalritor.semanticmodel;

import java.util.List;

import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;

/**
 * View of one collection's values for one owner. Reads may throw NotOperableState. Removals may
 * also throw thread, operation or constraint errors, so callers handle state and thread failures
 * separately. Category-specific adding lives in IFunctionalValue, IListValues and ISetValues. This
 * interface only reads and removes.
 */
public interface ICollectionValues extends IElement {
	/**
	 * @return The collection this collection of values is representing.
	 */
	ICollection getCollection();
	
	/**
	 * @return The number of values available for the collection.
	 */
	int getCardinality() throws NotOperableState;
	
	/**
	 * Get the value in a collection valid state, the order can be the same as a list or the reference to the set, depending on the collection type. But values could be listed in any order. It means that the first element could be different in two call of this method, if some values have changed due to other threads operations.
	 * @return A set of values of range type, or the reference to the set of value. Can return No value if no value is associated with this field.
	 */
	List<? extends Object> getValues() throws NotOperableState;
	
	/**
	 * Remove the value from the collection it was associated to. Unsigned operation might need to get the context, using the collections creations.
	 * @return true if removed successfully, removing non existing value is not by itself an error.
	 */
	boolean removeValue(Object value) throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException;
	
	/**
	 * Remove all values from the collection if possible (collection cardinalities for this semantic model). Does not remove default values.
	 * @return true if removed successfully, removing non existing value is not by itself an error.
	 */
	boolean removeAllValues() throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException;
}
