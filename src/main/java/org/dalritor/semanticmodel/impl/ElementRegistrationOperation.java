/*
 * Undo record for the registration of a model element. It keeps the element through the Operation
 * base class and, when reverted, asks that element's semantic model to roll the registration back
 * using the same handle.
 */
package org.dalritor.semanticmodel.impl;

// ---------------------------------------------------------------------------------------------------------------------
class ElementRegistrationOperation extends Operation
{
	
	// ---------------------------------------------------------- Class field members ---------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	static final String CLASS_TAG= "OModel_ElementRegistration";	// Nom de la classe pour les logs
	
	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------- Initialisation du modele -----------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Creer une nouvelle operation.
	 * @param element ModelElement en cours d'enregistrement.
	 */
	public ElementRegistrationOperation(ModelElement element)
	{
		// Operation's constructor rejects a null element, so revertOperation can dereference
		// element without a check.
		super(element);
	}

	/**
	 * @see Operation#revertOperation(OperationHandle)
	 */
	@Override
	public void revertOperation(OperationHandle handle) {
		final String tag= "OModel_ElementRegistration::revertOperation - ";

		try {
			element.getSemanticModel().rollbackRegistration(element, handle);
		}
		catch (RuntimeException e)
        {
			// The failure is logged with this tag and then rethrown unchanged, so the code running
			// the rollback still sees the original exception.
			String message= tag + "Unable to rollback element's registration : " + e;
			logger.severe(message);
        	throw e;
		}
	}
}
