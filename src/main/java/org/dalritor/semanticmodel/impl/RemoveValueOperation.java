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
			String message= new StringBuilder().append(tag).append("(values == null) || (removedValue == null) !?").toString();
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
        	String message= new StringBuilder().append(tag).append("Unable to add value ").append(removedValue)
        			.append(" for element ").append(values).append(" : ").append(e).toString();
			logger.severe(message);
        	throw e;
		}
        
        // false means the value was already present, so the set does not match its state before
        // the removal; revert fails instead of passing silently.
        if (!added) {
        	String message= new StringBuilder().append(tag).append("added == false !? m_removedValue = ").append(removedValue).toString();
			logger.severe(message);
			throw new IllegalStateException(message);
        }
	}
}
