/*
 * Describes the removal of one value from a set-valued property and tells listeners about it. The
 * constructor insists that the collection belongs to a SetPropertyValues. createOperation then
 * builds the message object that listeners receive, and getMessageDestinations picks the listeners
 * that get it. The message object is an inner class. It reads values and removedValue from this
 * operation whenever one of its methods is called, so it keeps no copy of its own.
 */
package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.semanticmodel.ISetPropertyValues;
import org.dalritor.semanticmodel.messenging.EModelOperationType;
import org.dalritor.semanticmodel.messenging.IMOperationSetPropertyRemove;
import org.dalritor.semanticmodel.messenging.IModelOperation;

class OSetPropertyValues_RemoveValue extends RemoveValueOperation {


    // ********************************** ATTRIBUTES **********************************
    static final String NAME = "OSetPropertyValues_RemoveValue";
    

    // ********************************** CONSTRUCTEUR **********************************
	public OSetPropertyValues_RemoveValue(SetCollectionValues values, Object removedValue) {
	
		super(values, removedValue);
		
		// Set log prefix.
		String m = "OSetPropertyValues_RemoveValue::construct - ";
		
		// Verify that it is part of the right kind of collection.
		if (!(values.getElement() instanceof SetPropertyValues)) {
			// This check is what makes the later casts to PropertyValues and SetPropertyValues in
			// this class and its inner class succeed.
			String s = m + "(values.__getRelatedElement() instanceof SetPropertyValues) == false !?" + values;
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}
	}
	
	
	// ********************************** METHODES PRIVEES **********************************
	/**
	 * Reimplement from [RemoveValueOperation](RemoveValueOperation#createOperation)
	 */
	@Override
	public IModelOperation createOperation() {
		// The returned object is bound to this operation instance, so its getters reflect this
		// operation's values and removedValue at the moment they are called.
		return new SetPropertyRemoveOperation();
	}
	
	
	/**
	 * Reimplement from [RemoveValueOperation](RemoveValueOperation#getAffectedDestinations)
	 */
	@Override
	public Set<IMessageDestination> getMessageDestinations() {

        PropertyValues v = (PropertyValues) values.getElement();
		// Using a HashSet means a listener registered on several of these sources, say both the
		// instance and the property, is added once and receives a single message.
		Set<IMessageDestination> dests = new HashSet<IMessageDestination>();
		
		dests.addAll(v.getSemanticModel().getListeners());
		dests.addAll(v.getProperty().getListeners());
		dests.addAll(v.getInstance().getListeners());
		dests.addAll(v.getListeners());
		
		return dests;
	}
	
	
	// ********************************** CLASSES INTERNES **********************************
	class SetPropertyRemoveOperation implements IMOperationSetPropertyRemove {

		/**
		 * Reimplement from [IMOperationSetRemove](IMOperationSetRemove#getOperationType)
		 */
		@Override
		public EModelOperationType getOperationType() {
			return EModelOperationType.SetPropertyRemoval;
		}
		

		/**
		 * Reimplement from [IMOperationSetPropertyRemove](IMOperationSetPropertyRemove#getPropertyValues)
		 */
		@Override
		public ISetPropertyValues getPropertyValues() {
			// The cast cannot fail, because the constructor rejected any collection whose element
			// is not a SetPropertyValues.
			return (SetPropertyValues) values.getElement();
		}
		
		
		/**
		 * Reimplement from [IMOperationSetRemove](IMOperationSetRemove#getRemovedValue)
		 */
		@Override
		public Object getRemovedValue() {
			return removedValue;
		}
		
		
		/**
		 * Reimplement from [Object](Object#toString)
		 */
		@Override
		public String toString() {
			
			String instName, propName;
			
			// Each name lookup is guarded on its own, so a failure while resolving the instance or
			// the property only replaces that part with "<null>" and toString still returns a
			// description.
			try {
				instName = ((PropertyValues) values.getElement()).getInstance().toString();
			}
			catch (Exception exc) {
				instName = "<null>";
			}
			try {
				propName = ((PropertyValues) values.getElement()).getProperty().toString();
			}
			catch (Exception exc) {
				propName = "<null>";
			}
			
			return "{MOperation " + EModelOperationType.SetPropertyRemoval + ", instance = " + 
				   instName + ", property = " + propName + ", removedValue = " + 
				   removedValue + "}";
		}
	}
}
