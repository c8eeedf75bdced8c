/*
 * Records that a value was added to a set-valued collection and turns that record into a
 * notification. createOperation builds a message that exposes the operation type, the owning
 * property values and the added value, and getMessageDestinations chooses who receives it. The
 * constructor rejects any collection whose owning element is not a SetPropertyValues, so the
 * message can later cast that element back without a check.
 */
package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.semanticmodel.ISetPropertyValues;
import org.dalritor.semanticmodel.messenging.EModelOperationType;
import org.dalritor.semanticmodel.messenging.IMOperationSetPropertyAdd;
import org.dalritor.semanticmodel.messenging.IModelOperation;

// ---------------------------------------------------------------------------------------------------------------------
class AddValueOperation extends SetCollectionValuesAddValue
{
	
	// ---------------------------------------------------------- Class field members ---------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	static final String CLASS_TAG= "OSetPropertyValues_AddValue";	// Nom de la classe pour les logs
	
	// ---------------------------------------------------------- Instance field members -------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------- Initialisation du modele -----------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Creer une nouvelle operation d'ajout de valeur sur propriete.
	 * @param values SetCollectionValues sur laquelle on saisit la valeur.
	 * @param addedValue Valeur ajoute.
	 */
	public AddValueOperation(SetCollectionValues values, Object addedValue)
	{
		// Java requires the superclass constructor to run first, so the ownership check below only
		// happens after the superclass has taken the collection and the value.
		super(values, addedValue);
		final String tag= "OSetPropertyValues_AddValue::construct - ";
		
		// Verifier que les valeurs concernees appartiennent a une SetPropertyValues
		if (!(values.getElement() instanceof SetPropertyValues)) {
			// Because the exception is thrown here, the operation is never created, and no message
			// is ever built for a collection owned by another kind of element.
			String message= tag + "(values.__getRelatedElement() instanceof SetPropertyValues) == false !?" + values;
			logger.severe(message);
			throw new IllegalArgumentException(message);
		}
	}

	@Override
	public IModelOperation createOperation()
	{
		// Each call returns a new message object. It holds no copies of its own and reads values
		// and addedValue from this operation whenever it is queried.
		return new PropertyAddModelOperation();
	}
	
	/**
	 * @see IMOperationSetPropertyAdd
	 */
	class PropertyAddModelOperation implements IMOperationSetPropertyAdd
	{

		  @Override
		  public EModelOperationType getOperationType()
		  {
			  return EModelOperationType.SetPropertyAdd;
		  }
		  
		  @Override
		  public ISetPropertyValues getPropertyValues()
		  {
			  // This cast relies on the constructor, which only accepts collections whose element
			  // is a SetPropertyValues.
			  return (SetPropertyValues)values.getElement();
		  }
		  
		  @Override
		  public Object getAddedValue()
		  {
			  return addedValue;
		  }

		  @Override
		  public String toString()
		  {
			  String instanceTag= "<null>";
			  // The instance and the property are each looked up in their own guarded block. If
			  // one lookup fails, the string is still produced, with <null> in the slot that
			  // failed.
			  try { instanceTag= ((PropertyValues)values.getElement()).getInstance().toString(); }
			  catch (Exception e) {}
			  String typeTag= "<null>";
			  try { typeTag= ((PropertyValues)values.getElement()).getProperty().toString(); }
			  catch (Exception e) {}
			  return "{MOperation " + EModelOperationType.SetPropertyAdd + ", instance = "
			  	  + instanceTag + ", property = " + typeTag + ", insertedValue = " + addedValue + "}";
		  }

	}
	
	/**
	 * @see Operation#getDestinations()
	 */
	@Override
	public Set<IMessageDestination> getMessageDestinations()
	{
		PropertyValues parent= ((PropertyValues)values.getElement());
		
		// A HashSet merges a destination that is reached through several of the sources below, so
		// it is notified only once.
		Set<IMessageDestination> r = new HashSet<>();
		
		// Collecter l'ensemble des listeners susceptibles d'etre concernes
		r.addAll(parent.getSemanticModel().getListeners());
		// Listeners of the property and of the instance that owns the values are added to the
		// model-wide listeners, followed by the listeners of the property values themselves.
		r.addAll(parent.getProperty().getListeners());
		r.addAll(parent.getInstance().getListeners());
		r.addAll(parent.getListeners());

		return r;
	}
}
