package org.dalritor.modeldescription;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Class of the list of values for a property.
 */
public class ValuesList implements Iterable<Value> {

	private List<Value> values;

	/**
	 * Gets the list of values for a property.
	 * 
	 * @return The list of values for the property.
	 */
	public List<Value> getValues() {
		return this.values;
	}

	/**
	 * Adds a new value to the property.
	 * 
	 * @param value
	 *            The new value for the property.
	 */
	public void add(Value value) {
		// Duplicates and nulls are kept in insertion order here, unlike the default values of a
		// property model.
		this.values.add(value);
	}

	/**
	 * Removes a value from the property.
	 * 
	 * @param value
	 *            The value to be removed.
	 */
	public void remove(Value value) {
		this.values.remove(value);
	}

	/**
	 * Initializes a new instance of the ValuesList class.
	 */
	public ValuesList() {
		this.values = new LinkedList<Value>();
	}

	@Override
	public Iterator<Value> iterator() {
		// The iterator walks the internal list, so removing through it changes this list.
		return this.values.iterator();
	}

}
