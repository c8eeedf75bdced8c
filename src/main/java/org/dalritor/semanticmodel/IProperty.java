package org.dalritor.semanticmodel;

import java.util.Set;

import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

/**
 * Instances relation to inherent data.
 */
public interface IProperty extends ICollection, IConceptFeature {
	/**
	 * @param transitive, divide recursively.
	 * @return The base properties of current property.
	 */
	Set<? extends IProperty> getBaseProperties(boolean transitive);
	
	/**
	 * Single-pair test with no transitive flag, unlike getBaseProperties(boolean). Use
	 * getBaseProperties(true) when indirect bases must count.
	 */
	boolean isDerivedPropertyOf(IProperty baseProperty);
	
	/**
	 * @param transitive, combine with derived properties of derived properties recursively.
	 * @return The derived properties of current property.
	 */
	Set<? extends IProperty> getDerivedProperties(boolean transitive);

	/**
	 * Asks the same question from the base property's side, also without a transitive flag.
	 */
	boolean isBasePropertyOf(IProperty derivedProperty);

	/**
	 * Adds a listener to detect if a property value of an instance of the ontology changes, requires read synchronization currently active.
	 * @param propertyChangesListener The listener to add, it will be called synchronously with the event, following AbstractPropertyChangesListener specification.
	 */
	void addPropertyChangesListener(IModelChangeListener propertyChangesListener) throws AlreadyRegistered;
	
	/**
	 * Removes a listener of property value changes.
	 * @param propertyChangesListener The listener to remove.
	 */
	void removePropertyChangesListener(IModelChangeListener propertyChangesListener);
}
