/*
 * Represents an insertion of a value at a position into the values of a list property, and builds
 * the change message and the set of listeners it goes to. The constructor requires the value
 * list's element to be a ListPropertyValues. createOperation returns an inner view that reads the
 * position and value held by the superclass, and getMessageDestinations gathers listeners from the
 * model, the property, the instance and the values object itself.
 */
package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.semanticmodel.IListPropertyValues;
import org.dalritor.semanticmodel.messenging.EModelOperationType;
import org.dalritor.semanticmodel.messenging.IMOperationListPropertyAdd;
import org.dalritor.semanticmodel.messenging.IModelOperation;

class ListPropertyValuesAddValueAt extends ListValueAddOperation {

	static final String operationName = "OListPropertyValues_AddValueAt";

	public ListPropertyValuesAddValueAt (ListCollectionValues values, int position, Object addedValue) {
		super (values, position, addedValue);
		final String prefix = operationName + "::construct - ";
		if (! (values.getElement () instanceof ListPropertyValues)) {
			final String message = prefix +
					 "(values.__getRelatedElement() instanceof ListPropertyValues) == false !?" + values;
			logger.severe (message);
			throw new IllegalArgumentException (message);
		}
	}

	@Override
	public IModelOperation createOperation () {
		return new ListPropertyAddOperation ();
	}

	@Override
	public Set<IMessageDestination> getMessageDestinations () {
		// Collecting into a HashSet means a listener registered at several of these levels appears
		// once in the result.
		final PropertyValues pv = (PropertyValues) this.valueList.getElement ();
		final Set<IMessageDestination> result = new HashSet<IMessageDestination> ();
		result.addAll (pv.getSemanticModel ().getListeners ());
		result.addAll (pv.getProperty ().getListeners ());
		result.addAll (pv.getInstance ().getListeners ());
		result.addAll (pv.getListeners ());
		return result;
	}

	/**
	 * An inner class that reads the enclosing operation's valueList, addedValue and position each
	 * time it is asked, instead of keeping its own copies.
	 */
	class ListPropertyAddOperation implements IMOperationListPropertyAdd {

		public EModelOperationType getOperationType () {
			return EModelOperationType.ListPropertyAdd;
		}

		public IListPropertyValues getPropertyValues () {
			return (ListPropertyValues) valueList.getElement ();
		}

		public Object getInsertedValue () {
			return addedValue;
		}

		public int getInsertedValuePosition () {
			return position;
		}

		/**
		 * Each lookup is guarded on its own, so if one fails only that field prints as "<null>"
		 * and the rest of the description is still built.
		 */
		public String toString () {
			String instance = "<null>";
			String property = "<null>";
			try {
				instance = ((PropertyValues) valueList.getElement ()).getInstance ().toString ();
			} catch (final Exception e) {
			}
			try {
				property = ((PropertyValues) valueList.getElement ()).getProperty ().toString ();
			} catch (final Exception e) {
			}
			return "{MOperation " + EModelOperationType.ListPropertyAdd + ", instance = " + instance +
					 ", property = " + property + ", insertedValue = " + addedValue +
					 ", position = " + position + "}";
		}
	}
}
