package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.dalritor.exceptions.ConstraintBadValueType;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.semanticmodel.ECollectionCategory;

/**
This class implements a set of model element values with multiplicity N.
*/
class SetCollectionValues extends CollectionValues {
	
	static final boolean enabled = true;
	static final String className = "SetCollectionValues";
	
	/**
	 * HashSet membership uses equals and hashCode, so duplicates collapse and getValues returns
	 * values in no fixed order.
	 */
	final Set<Object> values = new HashSet<Object>();

	/**
	  The constructor for this class.
	  @param Element The element that own the collection of values to held by the instance.
	  @param TypedCollection The typed collection that describes the collection of values to held by the instance.
	*/
	public SetCollectionValues(ModelElement element, TypedCollection collection){
		super(element, collection);
		String m = className + "::construct - ";
		// Only a collection of the Set category may back this store; any other category fails
		// construction with IllegalArgumentException.
		if(this.collection.getCategory() != ECollectionCategory.Set) {
			String text = m + "m_collection.__getCategory() != ECollectionCategory.Set !?";
			logger.severe(text);
			throw new IllegalArgumentException(text);
		}
	}
	/**
	  This method returns the collection multiplicity.
	  @return The collection multiplicity.
	*/
	@Override
	int getCardinality(){
		String m = className + "::__getCardinality - ";
		
		// Every public access requires the values to be initialized first and otherwise throws
		// IllegalOperation.
		if(!initialized){
			String text = m + "The values has not been initialized !? " + this;
			logger.severe(text);
			throw new IllegalOperation(text);
		}
		
		return values.size();
	}
	/**
	  This method returns the collection content, the list of values 
	  assigned to the property. Since it is a set, that list has no duplicates.
	  @return the collection content
	*/
	@Override
	List<Object> getValues() {
		String m = className + "::__getValues - ";
		
		if(!initialized){
			String text = m + "The values has not been initialized !? " + this;
			logger.severe(text);
			throw new IllegalOperation(text);
		}
		
		// A new Vector is returned, so callers can change the list without changing the set.
		return new Vector<Object>(values);
	}
	/**
	  This method adds a value to the collection.
	  @param Object the value to add into the set. 
	  @param AccessHandle the transactional access handle.
	  @return boolean true if the value have been add to the set, false otherwise.
	  @postcondition if specified value have been add to the set then the add 
	    operation has been saved in the handle for futur processing. 
	*/
	private boolean addValueInternal(Object value, OperationHandle handle) {
		String m = "SetCollectionValues::__addValueInternal";
	
		if((handle == null) || (value == null)) {
			String text = m +  "(handle == null) || (value == null) !?";
			logger.severe(text);
			throw new IllegalArgumentException(text);
		}
		
		boolean ok = false;

		try {
			// add returns false when an equal value is already present; then nothing is recorded
			// in the handle and false is returned.
			ok = this.values.add(value);
		} catch(RuntimeException ex) {
			String text = m + "m_values.add(value) failed. " + this;
			logger.severe(text);
			throw(ex);
		}
		
		if(ok){
			try {
				// The recorded operation type depends on the owner: SetPropertyValues owners get
				// AddValueOperation, all others SetCollectionValuesAddValue.
				if(this.element instanceof SetPropertyValues){
					handle.saveOperation(new AddValueOperation(this, value));
				}
				else {
					handle.saveOperation(new SetCollectionValuesAddValue(this, value));
				}
			} catch(RuntimeException ex) {
				logger.severe(m + "Unable to save OSetCollectionValues_AddValue operation !?");
				// If the operation cannot be recorded, the insertion is undone so the set matches
				// what the handle has logged, then the exception is rethrown.
				this.values.remove(value);
				throw(ex);
			}
		}
		
		return ok;
	}
	/**
	  This method adds a value to the collection.
	  @param Object the value to add into the set. 
	    This value must be of the collection range type.
	  @param AccessHandle the transactional access handle.
	  @return boolean true if the value have been add to the set, false otherwise.
	*/
	boolean addValue(Object value, OperationHandle handle) {
		String m = className + "::__addValue - ";
	
		if((handle == null) || (value == null)) {
			String text = m + "(handle == null) || (value == null) !?";
			logger.severe(text);
			throw new IllegalArgumentException(text);
		}
		
		if(!initialized){
			String text = m + "The values has not been initialized !? " + this;
			logger.severe(text);
			throw new IllegalOperation(text);
		}
		
		// The value is converted to the range type first; a null result throws
		// ConstraintBadValueType before any constraint is registered or the set is touched.
		Object converted_value = this.collection.getRange().tryConvertValue(value);
		if(converted_value == null) {
			String text = m + "The specified value is not of type " + this.collection.getRange() + ", value = " + value;
			logger.severe(text);
			throw new ConstraintBadValueType(text);
		}
		
		// Both constraints are registered on the element and saved in the handle before the set
		// changes, even when the value turns out to be already present.
		try {
			ElementsRegistrationConstraint registrationConstraint = new ElementsRegistrationConstraint(this);
		
			this.element.addConstraint(registrationConstraint);
			handle.saveConstraint(registrationConstraint);
			
			CollectionCardinalityConstraint cardinalityConstraint = new CollectionCardinalityConstraint(this);
			
			this.element.addConstraint(cardinalityConstraint);
			handle.saveConstraint(cardinalityConstraint);
		} catch(RuntimeException ex) {
			String text = m + "Unable to compute constraints : " + ex;
			logger.severe(text);
			throw(ex);
		}

		// The converted value, not the argument, is stored, so duplicate detection compares
		// converted forms.
		return this.addValueInternal(converted_value, handle);
	}
	/**
	  This method sets the values of the collection. It computes the values 
	  to remove and the values to add, then applies these differences.
	  @param List of value the values to assign to the collection.
	  @param AccessHandle the transactional access handle.
	  @return boolean true if the collection has been modified, false otherwise.
	*/
	@Override
	boolean setValues(List<Object> newValues, OperationHandle handle){
		String m = className + "::__setValues - ";
	
		if((handle == null) || (newValues == null)) {
			String text = m + "(handle == null) || (values == null) !?";
			logger.severe(text);
			throw new IllegalArgumentException(text);
		}
		
		if(!initialized){
			String text = m + "The values has not been initialized !? " + this;
			logger.severe(text);
			throw new IllegalOperation(text);
		}
		
		// Every new value is converted before anything changes, so one unconvertible value leaves
		// the set and the handle untouched; duplicates in the list collapse here.
		Set vValues = new HashSet();
		Iterator i = newValues.iterator();
		while (i.hasNext()) {
			Object value = i.next();
			Object converted_value = this.collection.getRange().tryConvertValue(value);
			if(converted_value == null) {
				String text = m + "The specified value is not of type " + this.collection.getRange() + ", value = " + value;
				logger.severe(text);
				throw new ConstraintBadValueType(text);
			}
			vValues.add(converted_value);
		}

		//-------------------------------------------
		// Compute the difference between current and new
		
		Set valuesToRemove = new HashSet();
		// Example: current {a, b} and new [b, c] give removals {a} and additions {c}; b is left
		// alone and records no operation.
		i = values.iterator(); 
		for(;i.hasNext();) {
			Object value = i.next();
			if(!vValues.contains(value)){
				valuesToRemove.add(value);
			}
		}
		
		HashSet valuesToAdd = new HashSet();
		i = vValues.iterator(); 
		for(;i.hasNext();) {
			Object value = i.next();
			if(!this.values.contains(value)){
				valuesToAdd.add(value);
			}
		}
		
		// When nothing differs, no constraint or operation is recorded and false is returned.
		if((valuesToRemove.size() == 0) && (valuesToAdd.size() == 0)){
			return false;
		}
		
		try { 
			ElementsRegistrationConstraint registrationConstraint = new ElementsRegistrationConstraint(this);
		
			this.element.addConstraint(registrationConstraint);
			handle.saveConstraint(registrationConstraint);
			
			CollectionCardinalityConstraint cardinalityConstraint = new CollectionCardinalityConstraint(this);
			
			this.element.addConstraint(cardinalityConstraint);
			handle.saveConstraint(cardinalityConstraint);
		} catch(RuntimeException ex) {
			String text = m + "Unable to compute constraints : " + ex;
			logger.severe(text);
			throw(ex);
		}
		
		//-------------------------------------------
		// Apply the differences
		
		i = valuesToRemove.iterator(); 
		// The removal and addition sets are disjoint; each value applied records its own operation
		// in the handle.
		for(;i.hasNext();) {
			Object value = i.next();
			this.removeValueInternal(value, handle);
		}
		
		i = valuesToAdd.iterator(); 
		for(;i.hasNext();) {
			Object value = i.next();
			this.addValueInternal(value, handle);
		}
		
		return true;
	}
	/**
	  This method removes a value from the collection.
	  @param Object the value to remove from values. 
	    If this object is not setted as value, the set is not modified.
	  @param AccessHandle the transactional access handle.
	  @postcondition if specified value have been removed from the set then the 
	    remove operation has been saved in the handle for futur processing. 
	*/
	private boolean removeValueInternal(Object value, OperationHandle handle) {
		String m = "SetCollectionValues::__removeValueInternal";
	
		if((handle == null) || (value == null)) {
			String text = m + "(handle == null) || (value == null) !?";
			logger.severe(text);
			throw new IllegalArgumentException(text);
		}
		
		boolean ok = false;
		
		try {
			// remove returns false for an absent value; then nothing is recorded and false is
			// returned.
			ok = this.values.remove(value);
		} catch(RuntimeException ex) {
			String text = m + "m_values.remove(value) failed. " + this;
			logger.severe(text);
			throw(ex);
		}
		
		if(ok){
			try {
				// As for additions, the recorded operation type depends on whether the owner is a
				// SetPropertyValues.
				if(this.element instanceof SetPropertyValues){
					handle.saveOperation(new OSetPropertyValues_RemoveValue(this, value));
				}
				else {
					handle.saveOperation(new RemoveValueOperation(this, value));
				}
			} catch(RuntimeException ex) {
				logger.severe(m + "Unable to save OSetCollectionValues_RemoveValue operation !?");
				// The removed value is put back if the operation cannot be recorded, keeping the
				// set and the handle log in step.
				this.values.add(value);
				throw(ex);
			}
		}
		
		return ok;
	}
	/**
	  This method removes a value from the collection.
	  @param Object the value to remove from values. 
	    If this object is not setted as value, the set is not modified.
	  @param AccessHandle the transactional access handle.
	  @return boolean true if the value has been removed, false otherwise.
	*/
	@Override
	boolean removeValue(Object value, OperationHandle handle) {
		String m = className + "::__removeValue - ";
	
		if((handle == null) || (value == null)) {
			String text = m + "(handle == null) || (value == null) !?";
			logger.severe(text);
			throw new IllegalArgumentException(text);
		}
		
		if(!initialized){
			String text = m + "The values has not been initialized !? " + this;
			logger.severe(text);
			throw new IllegalOperation(text);
		}
		
		// The value is converted to the range type, as the add paths stored it, before matching.
		Object converted_value = this.collection.getRange().tryConvertValue(value);
		if(converted_value == null) {
			String text = m + "The specified value is not of type " + this.collection.getRange() + ", value = " + value;
			logger.severe(text);
			throw new ConstraintBadValueType(text);
		}
		
		// Only the cardinality constraint is registered here, and it is registered even when the
		// value is absent.
		try {
			CollectionCardinalityConstraint cardinalityConstraint = new CollectionCardinalityConstraint(this);
			
			this.element.addConstraint(cardinalityConstraint);
			handle.saveConstraint(cardinalityConstraint);
		} catch(RuntimeException ex) {
			String text = m + "Unable to compute constraints : " + ex;
			logger.severe(text);
			throw(ex);
		}
		
		return removeValueInternal(converted_value, handle);
	}
	/**
	  This method remove all the values of the collection.
	  @param AccessHandle the transactional access handle.
	  @postcondition remove all the values from values.
	    This method removes each value of a local copy of the values.
	*/
	@Override
	boolean removeAllValues(OperationHandle handle) {
		String m = className + "::__removeAllValues - ";
		
		if(handle == null) {
			String text = m + "(handle == null) !?";
			logger.severe(text);
			throw new IllegalArgumentException(text);
		}
		
		if(!initialized){
			String text = m + "The values has not been initialized !? " + this;
			logger.severe(text);
			throw new IllegalOperation(text);
		}
		
		// The loop runs over a copy because removeValueInternal modifies values; iterating the set
		// itself would throw ConcurrentModificationException.
		Set copy = new HashSet(values);
		
		// An empty set returns false without registering any constraint.
		if(copy.size() == 0) {
			return false;
		}
		
		try {
			CollectionCardinalityConstraint cardinalityConstraint = new CollectionCardinalityConstraint(this);
			
			this.element.addConstraint(cardinalityConstraint);
			handle.saveConstraint(cardinalityConstraint);
		} catch(RuntimeException ex) {
			String text = m + "Unable to compute constraints : " + ex;
			logger.severe(text);
			throw(ex);
		}
		
		Iterator i = copy.iterator();
		for(;i.hasNext();) {
			Object value = i.next();
			this.removeValueInternal(value, handle);
		}
		
		return true;
	}
}
