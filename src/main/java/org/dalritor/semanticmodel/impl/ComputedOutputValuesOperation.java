package org.dalritor.semanticmodel.impl;

// ---------------------------------------------------------------------------------------------------------------------
class ComputedOutputValuesOperation extends Operation
{
	
	// ---------------------------------------------------------- Class field members ---------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	static final String CLASS_TAG= "OActionProcess_ComputedOutputValues";	// Nom de la classe pour les logs
	
	// ---------------------------------------------------------- Instance field members -------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	ActionProcess process= null;		// Processus d'execution concerne par l'operation

	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------- Initialisation du modele -----------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Creer une nouvelle operation.
	 * @param process Processus concerne.
	 */
	public ComputedOutputValuesOperation(ActionProcess process)
	{
		// Recorded by ActionProcess each time it computes output values.
		super(process);
		final String tag= "OActionProcess_ComputedOutputValues::construct - ";
		this.process= process;
	}

	/**
	 * @see Operation#revertOperation(OperationHandle)
	 */
	@Override
	public void revertOperation(OperationHandle handle) {
		final String tag= "OActionProcess_ComputedOutputValues::revertOperation - ";

	    // Annuler le calcul des valeurs de sortie sur le processus			    
	    try {
	    	// Undoing clears the output values and their flag, so the outputs can be computed
	    	// again.
	    	process.resetOutputValues(handle);
	    }
        catch (RuntimeException e)
        {
        	// The failure is logged and rethrown unchanged, so the caller still sees it.
        	String message= tag + "Unable to rollback operation " + process + " : " + e;
			logger.severe(message);
        	throw e;
		}
	}
}
