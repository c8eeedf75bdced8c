package org.dalritor.semanticmodel.impl;

// ---------------------------------------------------------------------------------------------------------------------
class FunctionalValueSetOperation extends Operation
{
	
	// ---------------------------------------------------------- Class field members ---------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	static final String CLASS_TAG= "OFunctionalCollectionValue_SetValue";	// Nom de la classe pour les logs
	
	// ---------------------------------------------------------- Instance field members -------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	FunctionalCollectionValue values= null;				// Valeur fonctionnelle concernee
	/**
	 * Null is a legal value here: it means nothing was set before the operation.
	 */
	Object value= null;	// Valeur precedemment affectee
		
	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------- Initialisation du modele -----------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Creer une nouvelle operation de definition de valeur sur propriete fonctionnelle.
	* @param values Valeur concernee.
	 * @param value Valeur precedemment affectee (ou <em>null</em> si aucune valeur etait associee)
	 */
	public FunctionalValueSetOperation(FunctionalCollectionValue values, Object value)
	{
		// The null test sits inside the super call because that call must come first. A null
		// values reaches Operation as a null element, which its constructor rejects before the
		// check below runs.
		super((values != null) ? values.getElement() : null);
		final String tag= "OFunctionalCollectionValue_SetValue::construct - ";
		if (values == null) {
			String message= tag + "(values == null) !?";
			logger.severe(message);
			throw new IllegalArgumentException(message);
		}
		
		this.values= values;
		this.value= value;
	}

	/**
	 * @see Operation#revertOperation(OperationHandle)
	 */
	@Override
	public void revertOperation(OperationHandle handle) {
		// Reverting writes the previous value back under the given handle, which may be null.
		final String tag= "OFunctionalCollectionValue_SetValue::revertOperation - ";

	    // Restaurer la valeur precedente sur la valeur
	    try { values.setValue(value, handle); }
        catch (RuntimeException e)
        {
        	String message= tag + "Unable to rollback to previous value " + value
        		+ " for element " + values + " : " + e;
			logger.severe(message);
        	throw e;
		}
	}
}
