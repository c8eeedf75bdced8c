/*
 * Records the creation of an instance and turns it into a notification. createOperation builds a
 * message that exposes the InstanceCreation type and the instance. getMessageDestinations gathers
 * the listeners of the semantic model, of the instance's parent ontology and of its related
 * concept.
 */
package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.semanticmodel.IInstance;
import org.dalritor.semanticmodel.messenging.EModelOperationType;
import org.dalritor.semanticmodel.messenging.IMOperationInstanceCreation;
import org.dalritor.semanticmodel.messenging.IModelOperation;

// ---------------------------------------------------------------------------------------------------------------------
class InstanceCreationOperation extends AbstractValueBase
{
	
	// ---------------------------------------------------------- Class field members ---------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	static final String CLASS_TAG= "OInstance_InstanceCreation";	// Nom de la classe pour les logs
	
	// ---------------------------------------------------------- Instance field members -------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	Instance instance= null;		// Instance concernee par l'operation
	
	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------- Initialisation du modele -----------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Creer une nouvelle operation de creation d'instance.
	 * @param instance Instance concernee.
	 */
	public InstanceCreationOperation(Instance instance)
	{
		super(instance);
		final String tag= "OInstance_InstanceCreation::construct - ";
		// The inner message and getMessageDestinations both read the instance from this field,
		// typed as Instance.
		this.instance= instance;
	}

	@Override
	public IModelOperation createOperation()
	{
		// Each call returns a new message object, which reads instance from this operation when it
		// is queried.
		return new ModelOperation();
	}
	
	/**
	 * @see IMOperationInstanceCreation
	 */
	class ModelOperation implements IMOperationInstanceCreation
	{

		  @Override
		  public EModelOperationType getOperationType()
		  {
			  return EModelOperationType.InstanceCreation;
		  }
		  
		  @Override
		  public IInstance getInstance()
		  {
			  return instance;
		  }

		  @Override
		  public String toString()
		  {
			  // The text shows only the operation type and the instance's own string form.
			  return "{MOperation " + EModelOperationType.InstanceCreation
					  + ", instance = " + instance + "}";
		  }

	}
	
	/**
	 * @see Operation#getDestinations()
	 */
	@Override
	public Set<IMessageDestination> getMessageDestinations()
	{
		// A HashSet merges a listener registered at more than one of the levels below into a
		// single destination.
		Set<IMessageDestination> r = new HashSet<>();
		r.addAll(instance.getSemanticModel().getListeners());	// Modele semantique
		// The parent ontology is cast to Ontology to reach its listeners. A parent of any other
		// class would make this cast throw ClassCastException.
		r.addAll(((Ontology)instance.getParentOntology()).getListeners());	// Ontologie mere
		// Listeners of the instance's related concept are added last; the order does not matter
		// because the result is a set.
		r.addAll(instance.relatedConcept().getListeners());
		return r;
	}
}
