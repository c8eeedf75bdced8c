package org.dalritor.semanticmodel.impl;

// ---------------------------------------------------------------------------------------------------------------------
class RemoveValueOperation extends Operation
{
	
	// ---------------------------------------------------------- Class field members ---------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	static final String CLASS_TAG= "OSetCollectionValues_RemoveValue";	// Nom de la classe pour les logs
	
	// ---------------------------------------------------------- Instance field members -------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	SetCollectionValues values= null;				// Valeur dans laquelle la valeur supprimee etait presente
	Object removedValue= null;		// Valeur supprimee
		
	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------- Initialisation du modele -----------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Creer une nouvelle operation de suppression de valeur.
	 * @param values CollectionSemantique contenant la valeur supprimee.
	 * @param removedValue Valeur supprimee.
	 */
	public RemoveValueOperation(SetCollectionValues values, Object removedValue)
	{
		// A null values reaches Operation as a null element, which its constructor rejects first.
		super((values != null) ? values.getElement() : null);
		final String tag= "OSetCollectionValues_RemoveValue::construct - ";
		// Unlike the functional case, the removed value may not be null.
		if (values == null || removedValue == null) {
			String message= tag + "(values == null) || (removedValue == null) !?";
			logger.severe(message);
			throw new IllegalArgumentException(message);
		}
		
		this.values= values;
		this.removedValue= removedValue;
	}

	/**
	 * @see Operation#revertOperation(OperationHandle)
	 */
	@Override
	public void revertOperation(OperationHandle handle) {
		final String tag= "OSetCollectionValues_RemoveValue::revertOperation - ";

		// Ajouter la valeur supprimee
		boolean added;
		// Reverting adds the removed value back under the given handle.
		try { added= values.addValue(removedValue, handle); }
        catch (RuntimeException e)
        {
        	String message= tag + "Unable to add value " + removedValue
        			+ " for element " + values + " : " + e;
			logger.severe(message);
        	throw e;
		}
        
        // false means the value was already present, so the set does not match its state before
        // the removal; revert fails instead of passing silently.
        if (!added) {
        	String message= tag + "added == false !? m_removedValue = " + removedValue;
			logger.severe(message);
			throw new IllegalStateException(message);
        }
	}
}
