/*
 * Specialises the list removal operation for values owned by a ListPropertyValues and adds what is
 * needed to announce the change. createOperation returns an inner descriptor that reads the
 * position, removed value and owner directly from the enclosing operation. getMessageDestinations
 * gathers every listener that should hear of the removal.
 */
package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.semanticmodel.IListPropertyValues;
import org.dalritor.semanticmodel.messenging.EModelOperationType;
import org.dalritor.semanticmodel.messenging.IMOperationListPropertyRemove;
import org.dalritor.semanticmodel.messenging.IModelOperation;

class RemoveListValueAtOperation
extends RemoveValueAtOperation
{
	static final String typeName = "OListPropertyValues_RemoveValueAt";

	public RemoveListValueAtOperation(ListCollectionValues values, int position, Object removedValue)
	{
		super(values, position, removedValue);
		String prefix = typeName + "::construct - ";
		// The owner must be a ListPropertyValues because the descriptor casts to it. Checking here
		// turns a later ClassCastException into a logged IllegalArgumentException.
		if (!(values.getElement() instanceof ListPropertyValues))
		{
			String message = prefix + "(values.__getRelatedElement() instanceof ListPropertyValues) == false !?" + values;
			logger.severe(message);
	    	throw new IllegalArgumentException(message);
		}
	}

	@Override
	public IModelOperation createOperation()
	{
		return new RemoveOperationDescriptor();
	}

	@Override
	public Set<IMessageDestination> getMessageDestinations()
	{
		PropertyValues propertyValues = (PropertyValues)(values.getElement());
		// Builds the union of the model's, the property's, the instance's and the property values'
		// own listeners. The HashSet drops a destination that appears at more than one level.
		Set<IMessageDestination> destinations = new HashSet<IMessageDestination>();
		destinations.addAll(propertyValues.getSemanticModel().getListeners());
		destinations.addAll(propertyValues.getProperty().getListeners());
		destinations.addAll(propertyValues.getInstance().getListeners());
		destinations.addAll(propertyValues.getListeners());
		return destinations;
	}

	/**
	 * A non-static inner class, so each descriptor sees the fields of the operation that created
	 * it.
	 */
	class RemoveOperationDescriptor
	implements IMOperationListPropertyRemove
	{
		@Override
		public EModelOperationType getOperationType()
		{
			return EModelOperationType.ListPropertyRemoval;
		}

		@Override
		public IListPropertyValues getPropertyValues()
		{
			return (ListPropertyValues) (values.getElement());
		}

		@Override
		public Object getRemovedValue()
		{
			return removedValue;
		}

		@Override
		public int getRemovedValuePosition()
		{
			return position;
		}

		@Override
		public String toString()
		{
			String instanceId = "<null>";
			// The instance and property lookups are each guarded so toString never throws; a
			// failure leaves the text <null> for that part.
			try
			{
				instanceId = ((PropertyValues)(values.getElement())).getInstance().toString();
			}
			catch(Exception exception)
			{
			}
			String propertyId = "<null>";
			try
			{
				propertyId = ((PropertyValues)(values.getElement())).getProperty().toString();
			}
			catch(Exception exception)
			{
			}
			return "{" + "MOperation" + " " + getOperationType() +
					", instance = " + instanceId +
					", property = " + propertyId +
					", removedValue = " + removedValue +
					", position = " + position +
					"}";
		}
	}
}
