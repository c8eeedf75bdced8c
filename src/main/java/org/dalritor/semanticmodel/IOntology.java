package org.dalritor.semanticmodel;

import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

/**
 * Namespace of model elements. Every listing accessor returns an ISynchronizedIterable that holds
 * synchronization resources. Call releaseSynchronization once iteration ends, including after an
 * early exit or an exception, so the held resources are given back. Each accessor declares
 * IllegalThreadOperation, so the calling thread's context matters. The transitive flag widens a
 * listing to child ontologies. createInstance returns one instance per concept and local ID pair,
 * so calling it again with the same pair does not yield a second distinct instance.
 */
public interface IOntology extends INamedElement {
	/**
	 * @param transitive if true loads all children recursively.
	 * @return All the module objects in this module, the modules, in their children modules, the enumerations and items provided and used inside (enumerations are handled as abstract concept with instances), the actions and parameters, and the concepts provided and used inside, but only the properties implied by the concept definition. For performance reason, it is not developped in that accessor, but derived versions (normal and transitive) of other accessors might be easy to obtain.
	 * 
	 * This accessors rely on the namespace system, each elements of this namespace is a direct define of current importable namespace. Types of data provided as literals default properties ranges and specific instances types system defined for base model are not provided by this accessor.
	 */
	ISynchronizedIterable<INamedElement> getChildren(boolean transitive) throws IllegalThreadOperation;
	
	/**
	 * @return The children modules of the current module that are not enumerations.
	 */
	ISynchronizedIterable<IOntology> getOntologies(boolean transitive) throws IllegalThreadOperation;
	
	/**
	 * @return The concepts that belongs to the current module including the extended modules (except literal system and basic types concepts).
	 */
	ISynchronizedIterable<IConcept> getConcepts(boolean transitive) throws IllegalThreadOperation;
	
	/**
	 * @return The properties that belongs to the current module including the extended modules.
	 */
	ISynchronizedIterable<IProperty> getProperties(boolean transitive) throws IllegalThreadOperation;
	
	/**
	 * @return The enumerations that belongs to the current module including the extended modules.
	 */
	ISynchronizedIterable<IEnumeration> getEnumerations(boolean transitive) throws IllegalThreadOperation;
	
	/**
	 * @return The actions that belongs to the current module including the extended modules.
	 */
	ISynchronizedIterable<IAction> getActions(boolean transitive) throws IllegalThreadOperation;
	
	/**
	 * @return All the action parameters declared in current ontology and its children ontologies.
	 */
	ISynchronizedIterable<IActionParameter> getActionParameters(boolean transitive) throws IllegalThreadOperation;
	
	/**
	 * @return The instances that belongs to the current module including the extended modules.
	 */
	ISynchronizedIterable<IInstance> getInstances(boolean transitive) throws IllegalThreadOperation;
	
	/**
	 * @return the types available in the current module. Types are not represented by regular java classes, but universal instance of IType interface. If a type returns true for isTypeOf(alpha), we have : for (IInstance i : alpha.getInstances(true)){alpha.isTypeOf(instance)  == true}.
	 */
	ISynchronizedIterable<IType> getTypes(boolean transitive) throws IllegalThreadOperation;
	
	/**
	 * Creates an instance of a given concept.
	 * When an instance is created it does not create nothing but in the ontology, it must be initialized in currently active branches of the ontology tree.
	 * @param concept Concept to be instantiated.
	 * @param localID Unique ID in the ontology context.
	 * @return The unique instance for the couple comming from arguments.
	 */
	IInstance createInstance(IConcept concept, String localID) throws IllegalThreadOperation;
	
	/**
	 * Add a listener that will receive notification when their will be an exact match in the first scope of ontology search (children of first ontology parent of this).
	 * Listener is called following AbstractPropertyChangesListener specification.
	 * @param instanceChangesListener Listener that will be called after the change has been committed, synchronously with the event.
	 */
	void addInstancesChangeListener(IModelChangeListener instanceChangesListener) throws AlreadyRegistered;
	
	/**
	 * Counterpart of addInstancesChangeListener; pass the same listener object that was
	 * registered.
	 */
	void removeInstancesChangeListener(IModelChangeListener instanceChangesListener);
}
