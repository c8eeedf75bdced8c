package org.dalritor.semanticmodel;

import java.util.Set;

import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

/**
 * Instance Property values view.
 */
public interface IPropertyValues extends ICollectionValues {
	/**
	 * Owner of these values; together with getCollection it names the instance and property this
	 * view belongs to. Listeners added here concern only this pair, while IProperty listeners
	 * cover every instance.
	 */
	IInstance getSourceInstance();
	
	/**
	 * @return All properties attach to property values, the main property and additionnal properties. If at least one property can be modified, the property value collection can be modified (normaly).
	 */
	Set<? extends IProperty> getAllProperties();
	
	/**
	 * Adds a listener to detect if a property value of an instance of the ontology changes.
	 * @param propertyValueChangesListener The listener to add, it will be called synchronously with the event, following AbstractPropertyChangesListener specification.
	 */
	void addValueChangesListener(IModelChangeListener propertyValueChangesListener) throws AlreadyRegistered;
	
	/**
	 * Removes a listener of property value changes.
	 * @param propertyValueChangesListener The listener to remove.
	 */
	void removeValueChangesListener(IModelChangeListener propertyValueChangesListener);
}
