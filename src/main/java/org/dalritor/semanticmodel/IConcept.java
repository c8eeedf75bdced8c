package org.dalritor.semanticmodel;

import java.util.Set;

import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

/**
 * The concept is the class described in Desctiption Logic. Concepts have no instances when they are loaded, but concepts can be loaded before all their base concepts. The types are the same as a regular range, they can be notified in cases of general add or remove of instance in the model, or even with type change. They cannot be notified if a base concepts adds an instance.
 * 
 * A concept is a named element, it has an fully qualified name. Concepts can have properties and actions.
 */
public interface IConcept extends INamedElement, IType {
	/**
	 * @param transitive, if true adds the base concepts of base concepts of this concept.
	 * @return A set of concepts that are the bases concepts of the current concepts.
	 */
	Set<? extends IConcept> getBaseConcepts(boolean transitive);
	
	/**
	 * Takes no transitive flag, unlike getBaseConcepts(boolean), so whether an indirect base
	 * counts is left to the implementation. When a definite answer is needed, test membership in
	 * getBaseConcepts(true) instead. Instance listeners on a base concept are not notified of
	 * instances added through it.
	 */
	boolean isDerivedConceptOf(IConcept baseConcept);
	
	/**
	 * @param transitive, if true adds the derived concepts of derived concepts of this concept.
	 * @return A set of concepts that are the concepts that are derived from the current concept.
	 */
	Set<? extends IConcept> getDerivedConcepts(boolean transitive);

	/**
	 * Asks the question from the base concept's side, again with no transitive flag.
	 * getDerivedConcepts(true) gives an explicit transitive check when indirect derivations must
	 * count.
	 */
	boolean isBaseConceptOf(IConcept derivedConcept);
	
	/**
	 * @param transitive if true explores deeper, including properties of base concepts.
	 * @return The properties of this module element, example : a concept as more properties than the union of its derived element.
	 */
	Set<? extends IProperty> getProperties(boolean transitive);
	
	/**
	 * @param transitive if true explores deeper, including properties of base concepts.
	 * @return The properties attach to this concept or one of bases concept, all these properties can turn off (or do nothing on associated action) concept actions.
	 */
	Set<? extends IProperty> getSourceProperties(boolean transitive);
	
	/**
	 * @param transitive if true explores deeper, including actions of base concepts and deeper.
	 * @return The actions of this module element.
	 */
	Set<? extends IAction> getActions(boolean transitive);
	
	/**
	 * @param transitive if true explores deeper, including properties of base concepts and deeper.
	 * @return The instances of this class (non-derived concept included).
	 */
	ISynchronizedIterable<IInstance> getConceptInstances(boolean transitive) throws IllegalThreadOperation;
		
	/**
	 * Adds a listener to detect if one instance is added or removed, for the concepts implied.
	 * @param changesListener The listener to add.
	 */
	void addConceptInstancesChangeListener(IModelChangeListener changesListener) throws AlreadyRegistered;
	
	/**
	 * Removes a listener of instance changes.
	 * @param changesListener The listener to remove.
	 */
	void removeConceptInstancesChangeListener(IModelChangeListener changesListener);
}
