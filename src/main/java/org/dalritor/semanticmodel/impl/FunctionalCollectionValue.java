package org.dalritor.semanticmodel.impl;

import java.util.List;
import java.util.Vector;

import org.dalritor.exceptions.ConstraintBadValueType;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.semanticmodel.ECollectionCategory;

/**
This class holds the single value of a functional collection.
*/
class FunctionalCollectionValue extends CollectionValues {
	
	static final boolean enabled = true;
	static final String typeName = "FunctionalCollectionValue";
	
	/**
	  This attribute is the value of the property.
	*/
	Object value = null;

	/**
	  The constructor for this class.
	*/
	public FunctionalCollectionValue(ModelElement element, TypedCollection collection){
		super(element, collection);
		String m = typeName + "::construct - ";
		// Only a collection of the Functional category may back this store.
		if(this.collection.getCategory() != ECollectionCategory.Functional) {
			String text = m + "m_collection.__getCategory() != ECollectionCategory.Functional !?";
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
		String m = typeName + "::__getCardinality - ";
		
		if(!initialized){
			String text = m + "The values has not been initialized !? " + this;
			logger.severe(text);
			throw new IllegalOperation(text);
		}
		
		// A functional store holds at most one value, so the cardinality is 0 or 1.
		return (value == null ? 0 : 1);
	}
	/**
	  This method returns the value of the collection.
	  @return the value of the collection, or null if none.
	*/
	Object getValue() {
		String m = typeName + "::__getValue - ";
		
		if(!initialized){
			String text = m + "The values has not been initialized !? " + this;
			logger.severe(text);
			throw new IllegalOperation(text);
		}
		
		return value;
	}
	/**
	  This method returns the values of the collection.
	  @return the values of the collection.
	*/
	@Override
	List<Object> getValues(){
		String m = typeName + "::__getValues - ";
		
		if(!initialized){
			String text = m + "The values has not been initialized !? " + this;
			logger.severe(text);
			throw new IllegalOperation(text);
		}
		
		// A fresh list is returned on each call: empty when there is no value, otherwise holding
		// that single value.
		List<Object> people = new Vector<Object>();
		
		if(this.value != null){
			people.add(this.value);
		}
		
		return people;
	}
	/**
	  This method sets the value of this collection using a functional value algorithm.
	  @param Object the value to assign to the collection.
	  @param AccessHandle the transactional access handle.
	  @return boolean True if the value has been changed, else false.
	*/
	boolean setValue(Object newValue, OperationHandle handle){
		String m = typeName + "::__setValue - ";
	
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
		
		Object converted_value = null;
		// A null newValue means clear and skips conversion; a non-null value must convert or
		// ConstraintBadValueType is thrown.
		if(newValue != null) {
			converted_value = this.collection.getRange().tryConvertValue(newValue);
			if(converted_value == null) {
				String text = m + "The specified value is not of type " + this.collection.getRange() + ", value = " + newValue;
				logger.severe(text);
				throw new ConstraintBadValueType(text);
			}
		}
		
		// The same reference, including both being null, is no change; nothing is registered and
		// false is returned.
		if(this.value == converted_value){
			return false;
		}
		
		// Values that are equal but distinct objects also count as no change.
		if((this.value != null) && this.value.equals(converted_value)){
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

		// The old value is kept so the recorded operation can carry it and so it can be restored
		// if recording fails.
		Object o = this.value;
		this.value = converted_value;
		
		try {
			// The operation type depends on the owner: FunctionalPropertyValue owners get
			// SetFunctionalPropertyValueOperation, all others FunctionalValueSetOperation.
			if(this.element instanceof FunctionalPropertyValue){
				handle.saveOperation(new SetFunctionalPropertyValueOperation(this, o));
			}
			else {
				handle.saveOperation(new FunctionalValueSetOperation(this, o));
			}
		} catch(RuntimeException ex) {
			logger.severe(m + "Unable to save OFunctionalCollectionValue_SetValue operation !?");
			// Restore the previous value so the store matches the handle log before rethrowing.
			this.value = o;
			throw(ex);
		}
		
		return true;
	}
	/**
	  This methos sets the values of this store. This method takes in argument 
	  a list of values as it should be for a multiple cardinality value store.
	  In this case of a functional value store, values contains at most one value,
	  if values.size() > 1 then an exception is throwed.
	  @param values The list of values to assign to the store.
	  @return boolean True if the value has been changed, else false.
	*/
	@Override
	boolean setValues(List<Object> values, OperationHandle handle){
		String m = typeName + "::__setValues - ";
		
		if((values == null) || (handle == null)) {
			String text = m + "(value == null)  || (handle == null) !?";
			logger.severe(text);
			throw new IllegalArgumentException(text);
		}
		
		if(values.size() > 1){
			String text = m + "There is to much values specified for a functional property !? values.size = " + values.size();
			logger.severe(text);
			throw new IllegalArgumentException(text);
		}
		
		// Example: [] clears the value, [x] sets x, and [x, y] was already rejected above.
		Object value = (values.size() == 0 ? null : values.get(0));
		boolean ok = setValue(value, handle);
		
		return ok;
	}
	/**
	  This method removes a value from the collection.
	  @param Object the value to remove. 
	    If this object is not setted as value, the collection is not modified.
	  @param AccessHandle the transactional access handle.
	  @return boolean True if the value has been removed, else false.
	*/
	@Override
	boolean removeValue(Object value, OperationHandle handle) {
		String m = typeName + "::__removeValue - ";
	
		if(value == null) {
			String text = m + "(value == null) !?";
			logger.severe(text);
			throw new IllegalArgumentException(text);
		}
		
		// The argument is converted to the range type, as the stored value was, before comparing.
		Object converted_value = this.collection.getRange().tryConvertValue(value);
		if(converted_value == null) {
			String text = m + "The specified value is not of type " + this.collection.getRange() + ", value = " + value;
			logger.severe(text);
			throw new ConstraintBadValueType(text);
		}
		
		if(this.value == null){
			return false;
		}
		
		if(!this.value.equals(converted_value)){
			return false;
		}
		
		return setValue(null, handle);
	}
	/**
	  This method clear the functional value.
	  @param AccessHandle the transactional access handle.
	  @return boolean True if the value has been cleared, else false.
	*/
	@Override
	boolean removeAllValues(OperationHandle handle){
		// Clearing an empty store returns false, because setValue sees null equal to null.
		return setValue(null, handle);
	}
}
