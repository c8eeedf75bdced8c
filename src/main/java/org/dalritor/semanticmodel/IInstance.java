package org.dalritor.semanticmodel;

import java.util.Set;

import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

/**
 * Class instances. The class is a single object, so nothing prevent to create two instances representing the same concept instance target.
 * It cannot be prevented for outside modules, but the instances have a single representation in the semantic model.
 */
public interface IInstance extends INamedElement {
	/**
	 * @return The concept of current instance.
	 */
	IConcept getConcept();
	
	/**
	 * @param property The property to get it's values view for current instance, giving access to values of property for this instance.
	 * @return The property values of the given property for this instance. Never null, null can be valid model state : If the property values were not initialized, create it and add it to the model.
	 */
	IPropertyValues getPropertyValues(IProperty property) throws NotOperableState, IllegalOperation;
	
	/**
	 * @return All property values of possible properties (current concept properties).
	 */
	Set<? extends IPropertyValues> getProperties() throws NotOperableState, IllegalThreadOperation;
	
	/**
	 * @return All property values that worth target property values, property with no values won't be added to set.
	 */
	Set<? extends IPropertyValues> getPropertiesWithValue() throws NotOperableState, IllegalThreadOperation;
	
	/**
	 * Returns the action process linked to the given action, or create it for this action and current instance. The method is not a loader in the model, action processes are multiples, this method only provide the programmer with a common access point. Do not make the listener the terminate method, it is all about closing the block thread.
	 * NOTE : the reader can at the end call the closeReadOperation(readToken) of the model to avoid imbrication to synchronize with writes operations.
	 * An action process needs to be launched, actions results in changes in model, final access to the results are done using action process access methods.
	 * If the exact proxy is expected to execute the action, but it is already done, a new process is created and will be returned.
	 */
	IActionProcess initializeAction(IAction actionToRead) throws NotOperableState, IllegalThreadOperation, IllegalOperation;
	
	/**
	 * Remove the instance from the semantic model.
	 */
	void removeInstance() throws IllegalThreadOperation;
	
	/**
	 * A listener that is already registered on this instance is refused with AlreadyRegistered
	 * rather than added twice. Callers re-registering the same object must expect that exception.
	 */
	void addInstanceChangesListener(IModelChangeListener instanceChangesListener) throws AlreadyRegistered;
	
	/**
	 * Counterpart of addInstanceChangesListener; pass the same listener object. It declares no
	 * checked exception, so removing a listener that was never added is not reported to the caller
	 * that way.
	 */
	void removeInstanceChangesListener(IModelChangeListener instanceChangesListener);
}
