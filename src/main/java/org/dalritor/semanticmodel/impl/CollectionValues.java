/*
 * Holds the values that a model element carries for a TypedCollection, and registers on that
 * element constraints for initialization, for cardinality within the collection's bounds and for
 * the registration of model-element values. Values are set once, either from the collection's
 * defaults or from a given list, through an OperationHandle that saves a
 * CollectionValuesInitializationOperation so the step can later be undone through
 * rollbackInitialization. Subclasses supply the actual storage through getCardinality, getValues,
 * setValues, removeValue and removeAllValues.
 */
package org.dalritor.semanticmodel.impl;

import java.util.List;

import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;

abstract class CollectionValues
{
	static final boolean	ASSERTIONS_ENABLED = true;
	static final String		CLASS_TAG = "CollectionValues";
	static ILogger			logger = new Logger(CollectionValues.class);
	
	// Relations
	
	protected ModelElement		element = null;
	
	protected TypedCollection	collection = null;
	
	// Local fields
	
	protected boolean initialized = false;
	
	/**
	 * A null element or collection throws IllegalArgumentException before anything is stored; both
	 * fields are assigned before the constraints are attached to the element.
	 */
	protected CollectionValues(ModelElement e, TypedCollection c)
	{
		final String assertion_tag = CLASS_TAG + "::construct - ";
		if (e == null)
		{
			final String sError = assertion_tag + "element == null !?";
			logger.severe(sError);
			throw new IllegalArgumentException(sError);
		}
		if (c == null)
		{
			final String sError = assertion_tag + "collection == null !?";
			logger.severe(sError);
			throw new IllegalArgumentException(sError);
		}
		
		element = e;
		collection = c;
		
		// Add constraints
		
		element.addConstraint(new CollectionValuesInitializationConstraint(this));
		element.addConstraint(new CollectionCardinalityConstraint(this));
		element.addConstraint(new ElementsRegistrationConstraint(this));
	}
	
	ModelElement getElement()
	{
		return element;
	}
	
	TypedCollection getCollection()
	{
		return collection;
	}
	
	boolean isInitialized()
	{
		return initialized;
	}
	
	void initializeValuesWithDefault(OperationHandle handle)
	{
		final String assertion_tag = CLASS_TAG + "::__initializeValuesWithDefault - ";
		if (handle == null)
		{
			final String sError = assertion_tag + "(handle == null) !?";
			logger.severe(sError);
			throw new IllegalArgumentException(sError);
		}
		// A second initialization, by either initializer, throws IllegalOperation until
		// rollbackInitialization clears the flag.
		if (initialized)
		{
			final String sError = assertion_tag + "The initial values has already been set !? " + this;
			logger.severe(sError);
			throw new IllegalOperation(sError);
		}
		initialized = true;
		
		// The flag is set before the undo record is saved; if saving throws, the flag is reset so
		// the values stay uninitialized and a later call may try again.
		try
		{
			// Save operation
			handle.saveOperation(new CollectionValuesInitializationOperation(this));
		}
		catch (RuntimeException x)
		{
			final String sError = assertion_tag + "Unable to save OCollectionValues_Initialization operation !?";
			logger.severe(sError);
			initialized = false;
			throw x;
		}
		
		// The defaults go to the subclass setValues with the same handle, after the initialization
		// record is saved.
		setValues(collection.getDefaultValues(), handle);
	}
	
	void initializeValuesWithSpecified(List<Object> values, OperationHandle handle)
	{
		final String assertion_tag = CLASS_TAG + "::__initializeValuesWithSpecified - ";
		if ((values == null) || (handle == null))
		{
			final String sError = assertion_tag + "(values == null) || (handle == null) !?";
			logger.severe(sError);
			throw new IllegalArgumentException(sError);
		}
		
		if (initialized)
		{
			final String sError = assertion_tag + "The initial values has already been set !? " + this;
			logger.severe(sError);
			throw new IllegalOperation(sError);
		}
		initialized = true;
		
		try
		{
			// Save operation
			handle.saveOperation(new CollectionValuesInitializationOperation(this));
		}
		catch (RuntimeException x)
		{
			final String sError = assertion_tag + "Unable to save OCollectionValues_Initialization operation !?";
			logger.severe(sError);
			initialized = false;
			throw x;
		}
		
		setValues(values, handle);
	}
	
	void rollbackInitialization()
	{
		final String assertion_tag = CLASS_TAG + "::__rollbackInitialization - ";
		
		// Rolling back an uninitialized store only logs; the flag is cleared either way.
		if (initialized == false)
		{
			final String sError = assertion_tag + "Initialization has not been signaled !?";
			logger.severe(sError);
		}
		
		initialized = false;
	}
	
	abstract int getCardinality();
	
	boolean checkCardinality()
	{
		final String assertion_tag = CLASS_TAG + "::__checkCardinality - ";
		
		int card;
		int minCard, maxCard;
		
		// Rule is not applicable if values are not yet initialized
		if (isInitialized() == false)
			return true;
		
		minCard = collection.getMinCard();
		maxCard = collection.getMaxCard();
		card = getCardinality();
		// With min 1 and max -1 (no limit), 0 values fails and 5 values passes; with max 3, 4
		// values fails.
		if (card < minCard)
		{
			return false;
		}
		if ((maxCard != -1) && (card > maxCard))
		{
			return false;
		}
		return true;
	}
	
	abstract List<Object>	getValues();
	
	abstract boolean setValues(List<Object> values, OperationHandle handle);
	
	boolean checkElementsRegistration()
	{
		final String assertion_tag = CLASS_TAG + "::__checkElementsRegistration - ";
		
		ModelElement e;

		// Rule is not applicable if values are not yet initialized
		if (isInitialized() == false)
			return true;
		
		// Values that are not model elements, such as literals, are skipped; the check fails at
		// the first model element that is not operable.
		for (Object o : getValues())
		{
			if ((o instanceof ModelElement) == false)
				continue;
			e = (ModelElement)o;
			if (e.isOperable() == false)
				return false;
		}
		return true;
	}

	abstract boolean removeValue(Object val, OperationHandle handle);
	
	abstract boolean removeAllValues(OperationHandle handle);
}
