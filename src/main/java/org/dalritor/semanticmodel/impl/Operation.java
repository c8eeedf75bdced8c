package org.dalritor.semanticmodel.impl;

import java.util.Set;

import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.semanticmodel.IElement;
import org.dalritor.semanticmodel.messenging.IModelOperation;

// ---------------------------------------------------------------------------------------------------------------------
abstract class Operation implements PerformedOperation
{
	
	// ---------------------------------------------------------- Class field members ---------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	static final boolean assertionsEnabled= true;
	
	static final String typeName= "Operation";	// Nom de la classe pour les logs
	
	/**
	 * Shared by all operation subclasses, which log through this field.
	 */
	static ILogger logger= new Logger(Operation.class);
	
	// ---------------------------------------------------------- Instance field members -------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	protected ModelElement element= null;	// Element originalement modifie

	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------- Initialisation du modele -----------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Creer une nouvelle operation.
	 * @param element ElementModele originalement modifie.
	 */
	protected Operation(ModelElement element)
	{
		final String tag= "Operation::construct - ";
		// Every operation must refer to a model element. Subclasses that pass a derived element
		// get the same check through their super call.
		if (element == null) {
			String message= tag + "element == null !?";
			logger.severe(message);
			throw new IllegalArgumentException(message);
		}
		
		this.element= element;
	}

	/**
	 * Obtenir le type de l'operation et l'element modifie en une chaine.
	 * @return The string representing the type of the operation and the modified element.
	 */
	@Override
	public String toString()
	{
		Object keepThread= null;
		String name= this.getClass().getName();
		if (name == null) { name= "<unknown class>"; }
		return "[" + name + ", " + element + "]";
	}
	
	/**
	 * Obtenir l'element ayant ete modifie.
	 */
	@Override
	public IElement getElement()
	{
		return element;
	}
	
	/**
	 * Obtenir le message devant etre envoye pour notifier l'operation.
	 * @return Message devant etre envoye pour notifier l'operation.
	 */
	@Override
	public IModelOperation createOperation()
	{
		// By default there is no notification message. Subclasses that notify override this and
		// getMessageDestinations.
		return null;
	}
	
	/**
	 * Obtenir la liste des receveurs devant etre avertis d'une modification notifiee via une operation.
	 * @return Set of the destination addresses.
	 */
	@Override
	public Set<IMessageDestination> getMessageDestinations()
	{
		// The default is null, not an empty set, so callers must handle null.
		return null;
	}
}
