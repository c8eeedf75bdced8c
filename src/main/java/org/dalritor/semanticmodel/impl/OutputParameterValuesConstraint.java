package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.semanticmodel.EParameterFlowType;

// ---------------------------------------------------------------------------------------------------------------------
class OutputParameterValuesConstraint extends Constraint
{
	
	// ---------------------------------------------------------- Class field members ---------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	static final String CLASS_TAG= "UCActionProcess_OutputParameterValues";	// Nom de la classe pour les logs
	
	// ---------------------------------------------------------- Instance field members -------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	ActionProcess process= null;	// Processus d'execution concerne par la contrainte

	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------- Initialisation du modele -----------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Creer une nouvelle contrainte pour verifier que les valeurs des parametres de sortie ont ete calculees.
	 * @param process Processus d'execution concerne par la contrainte.
	 */
	public OutputParameterValuesConstraint(ActionProcess process)
	{
		super(process);
		this.process= process;
	}

	@Override
	public boolean isSatisfied()
	{
		// A process that is not in the model satisfies the constraint, so the check does not fail
		// for a process outside the model.
		if (!process.isOperable()) { return true; }
		// Holds only once the output values have been computed; until then createException is
		// used.
		return process.isValuesComputed(EParameterFlowType.Output);	// Les valeurs de sortie doivent etre calculees
	}
	
	@Override
	public ConstraintCheckingException createException()
	{
		String message= "Output parameters values have not been computed for process " + process;
		// The failure is reported as a bad-initialization error.
		return new ConstraintBadInitialization(message);
	}
}
