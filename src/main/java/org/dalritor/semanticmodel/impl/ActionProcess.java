package org.dalritor.semanticmodel.impl;

import java.security.InvalidParameterException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;
import org.dalritor.semanticmodel.ECollectionCategory;
import org.dalritor.semanticmodel.EOperationalStatus;
import org.dalritor.semanticmodel.EParameterFlowType;
import org.dalritor.semanticmodel.IAction;
import org.dalritor.semanticmodel.IActionExecutor;
import org.dalritor.semanticmodel.IActionParameter;
import org.dalritor.semanticmodel.IActionParameterValues;
import org.dalritor.semanticmodel.IActionProcess;
import org.dalritor.semanticmodel.IInstance;

// ---------------------------------------------------------------------------------------------------------------------
class ActionProcess extends ModelElement implements IActionProcess
{
	
// ---------------------------------------------------------- Class field members --------------------------------------
// ---------------------------------------------------------------------------------------------------------------------

	static final boolean assertionsEnabled= true;
	
	static final String typeName= "ActionProcess";	// Nom de la classe pour les logs
	
// ---------------------------------------------------------- Instance field members ------------------------------------
// ----------------------------------------------------- Variables de cohérence interne ---------------------------------
// ---------------------------------------------------------------------------------------------------------------------
	
	protected Instance instance= null;	// Instance source de ce processus d'exécution
	
	/**
	 * Both references are set once by the constructor, which rejects null, so the other methods
	 * use them without checking.
	 */
	protected Action action= null;		// Action concernée par ce processus d'exécution

	// Valeurs associées aux paramètres d'entrée de l'action exécutée
	protected final HashMap<ActionParameter, ActionParameterValues> inputValues= new HashMap<>();

	// Valeurs associées aux paramètres de sortie de l'action exécutée
	protected final HashMap<ActionParameter, ActionParameterValues> outputValues= new HashMap<>();
	
	// Flag indiquant si les valeurs ont été calculées
	protected boolean inputsComputed = false;
	/**
	 * Each flag turns true only after every value holder of that flow was created and registered.
	 * Only resetOutputValues sets the output flag back to false.
	 */
	protected boolean outputsComputed= false;

	// Flags indiquant si l'action a été lancée ou si elle est terminée
	protected boolean launched= false;
	/**
	 * launched turns true before the executor runs and done only after it returns normally, so
	 * launched without done means the action is running or its executor threw.
	 */
	protected boolean done= false;

// ---------------------------------------------------------------------------------------------------------------------
// ---------------------------------------------------------- Initialisation du modèle ---------------------------------
// ---------------------------------------------------------------------------------------------------------------------	

	/**
	 * Créer un nouveau processus d'exécution.
	 */
	public ActionProcess(Instance instance, Action action)
	{
		final String tag= "ActionProcess::construct - ";
		
		// The constraints created below take this process, so both references are assigned before
		// they are built.
		if (instance != null && action != null)
		{
			this.instance = instance;
			this.action = action;

			// Contraintes d'intégrité du processus
			addConstraint(new RelatedActionConstraint(this));

			addConstraint(new ProcessInstanceConstraint(this));
			
			addConstraint(new InputParameterValuesConstraint(this));
		}
		else {
			String message= "ActionProcess::construct - (instance == null) || (action == null)";
			logger.severe(message);
			throw new IllegalArgumentException(message);
		}
	}

// ---------------------------------------------------------- Mettre à jour le modèle ----------------------------------
// ------------------------------------------------------- Maintenir l'intégrité interne -------------------------------
// ---------------------------------------------------------------------------------------------------------------------
	
	/**
	 * Vérifier que l'action associée est enregistrée dans le modèle et exécutable.
	 * @return Indique si l'action est opérationnelle et exécutable.
	 */
	boolean updateOperationalStatus()
	{
		final String tag= "ActionProcess::__checkRelatedAction - ";
		
		// Registration is tested before executability, and the first failing test decides the
		// message. Nothing is thrown; callers decide what false means.
		if (!action.isOperable())
		{
			String message= tag + "Related action of this process is not registered in model !?"
			+ this;
			logger.severe(message);
			return false;
		}
		else if (!action.isExecutable())
		{
			String message= tag + "Related action of this process is not executable !?"
			+ this;
			logger.severe(message);
			return false;
		}

		return true;
	}
	
	/**
	 * Obtenir l'action définissant le processus.
	 */
	Action getRelatedAction()
	{
		return action;
	}
	
	/**
	 * Obtenir l'action définissant le processus.
	 */
	@Override
	public IAction getAction()
	{
		final String tag= "ActionProcess::getAction - ";
		
		OperationHandle handle= null;
		// Public accessors wrap the package-private getter in a read operation; the handle is
		// released in finally even if the getter throws.
		handle= this.beginOperation(tag, AccessMode.Read);
		try { return getRelatedAction(); }
		finally {this.endOperation(tag, handle, false);}
	}

	/**
	 * Vérifier que l'instance associée est enregistrée dans le modèle.
	 * @return Indique si l'instance est enregistrée dans le modèle.
	 */
	boolean checkRelatedInstance()
	{
		final String tag= "ActionProcess::__checkRelatedInstance - ";
		
		if (!instance.isOperable())
		{
			String message= tag + "Related instance of this process is not registered in model !?"
			+ this;
			logger.severe(message);
			return false;
		}
		return true;
	}
	
	/**
	 * Obtenir l'instance associée à ce processus d'exécution.
	 */
	Instance getRelatedInstance()
	{
		return instance;
	}

	/**
	 * Obtenir l'instance associée à ce processus d'exécution.
	 * @return L'instance associée à ce processus.
	 */
	@Override
	public IInstance getSourceInstance() { 
		final String tag= "ActionProcess::getSourceInstance - ";
		OperationHandle handle= null;
		handle= this.beginOperation(tag, AccessMode.Read);
		try { return getRelatedInstance(); }
		finally {this.endOperation(tag, handle, false);}
	}

	// ---------------------------------------------------------- Construction --------------------------------
	/**
     * Définir les valeurs associées aux paramètres de l'action pour le processus courant.
	 * @param type Indication sur le fait de considérer les valeurs d'entrée ou de sortie.
	 * @param handle Lien de synchronisation avec l'accesseur courant.
	 * @throws IllegalOperation Les valeurs ne peuvent pas être calculées dans l'état courant du processus.
	 */
	void computePropertiesValues(EParameterFlowType type, OperationHandle handle) throws IllegalOperation
	{
		final String tag= "ActionProcess::__computePropertiesValues - ";
		
		if ((type == null) || (handle == null))
		{
			String message= tag + "(flow ==null) || (handle == null) !?";
			logger.severe(message);
			throw new IllegalArgumentException(message);
		}

		if (!this.isOperable()) 
		{
			String message= tag + "The object is not inserted in model !?"
				+ this;
			logger.severe(message);
			throw new IllegalStateException(message);
		}

		// Each flow can be computed only once per process. A second call fails instead of creating
		// and registering a second set of holders.
		if ((type == EParameterFlowType.Input) ? inputsComputed == true : outputsComputed == true)
		{
			String message= tag + "The " + ((type == EParameterFlowType.Input) ? "input" : "output")
				+ " parameter values has already been computed !? " + this;
			logger.severe(message);
			throw new IllegalOperation(message);
		}

		// Output values can be created only while the action runs, after launch and before done.
		// Input values have no such limit.
		if (type != EParameterFlowType.Input)
		{
			if (!launched)
			{
				String message= tag + "The action has not yet been launched !? " + this;
				logger.severe(message);
				throw new IllegalOperation(message);
			}
			
			if (done)
			{
				String message= tag + "The action has already been done !? " + this;
				logger.severe(message);
				throw new IllegalOperation(message);
			}
			
		}

		// Tested after the flag checks, so a non-executable action gives IllegalOperation.
		if (!this.updateOperationalStatus()) 
		{
			String message= tag + "The action " + action
					+ " is not executable !? " + this;
			logger.severe(message);
			throw new IllegalOperation(message);
		}
		
		// Créer une représentation des valeurs pour chaque paramètre de l'action associée
		Collection<ActionParameter> parameters= (type == EParameterFlowType.Input) ? action.copyInputParameters() : action.copyOutputParameters();
        for (ActionParameter p : parameters)
		{
			ActionParameterValues r;
			// One value holder per parameter, chosen by its collection category. Any other
			// category is treated as an internal error.
			if (p.getCategoryInternal() == ECollectionCategory.Functional) {
		        r= new FunctionalParameterValue(this, p, type);
			}
			else if (p.getCategoryInternal() == ECollectionCategory.List) {
		        r= new ListActionParameterValues(this, p, type);
			}
			else if (p.getCategoryInternal() == ECollectionCategory.Set) {
		        r= new SetParameterValues(this, p, type);
			}
			else
			{
				String message= "ActionProcess::__computePropertiesValues - Unknown value for p.__getCategory() !?";
				logger.severe(message);
				throw new IllegalStateException(message);
			}

			// Holders are keyed by the parameter, so getParameterValues must be given that
			// parameter or one equal to it.
			if (type == EParameterFlowType.Input) { inputValues.put(p, r); }
			else { outputValues.put(p, r); }
			
			// Ajouter la représentation de la valeur dans le modèle
			getSemanticModel().registerElement(r, handle);
			
			// The holder is registered in the model first, then its value store, both under the
			// caller's handle.
			CollectionValues v= r.getValueStore();
			v.initializeValuesWithDefault(handle);
		}

		// Set only after every parameter succeeded, so a failure part-way leaves the flow marked
		// as not computed.
		if (type == EParameterFlowType.Input) { inputsComputed= true; }
		else { outputsComputed= true; }
		
		// Enregistrer l'opération afin de pouvoir annuler le calcul des valeurs de sortie
		if (type == EParameterFlowType.Output) {
			// Reverting this operation calls resetOutputValues. Input computation is not recorded
			// this way.
			try { handle.saveOperation(new ComputedOutputValuesOperation(this)); }
			catch (RuntimeException e)
			{
				String message= "ActionProcess::__computePropertiesValues - Unable to save OActionProcess_ComputeOutputValues operation !?";
				logger.severe(message);
				throw e;
			}
		}
	}

	/**
	 * Annuler le calcul des valeurs de sortie sur cet ActionProcess.
	 */
	void resetOutputValues(OperationHandle handle)
	{
		// Called when a ComputedOutputValuesOperation is reverted. Afterwards the once-only check
		// in computePropertiesValues passes again, so outputs can be recomputed.
		outputsComputed= false;
		outputValues.clear();
	}

	/**
	 * Indiquer si les valeurs ont été calculées pour ce processus d'exécution.
	 * @param type Indique si on cherche à savoir si les paramètres d'entrée ou de sortie ont été calculés.
	 */
	boolean isValuesComputed(EParameterFlowType type)
	{
		// Any type other than Input, including null, is treated as Output.
		if (type == EParameterFlowType.Input) { return inputsComputed; }
		else { return outputsComputed; }
	}
	
	// ---------------------------------------------------------- Obtention de représentation de valeurs --------------------------------

	/**
	 * Obtenir la représentation de la valeur d'un paramètre.
	 * @param p Le paramètre dont on veut la valeur.
	 * @throws IllegalOperation Les valeurs n'ont pas été calculées ou le paramètre n'est pas applicable.
	 */
	ActionParameterValues getParameterValues(IActionParameter p, EParameterFlowType type) throws IllegalOperation
	{
		final String tag= "ActionProcess::__getParameterValues - ";
		
		if (p == null || type == null)
		{
			String message= tag + "(parameter == null) || (flow == null) !?";
			logger.severe(message);
			throw new IllegalArgumentException(message);
		}

		// Fails with IllegalOperation rather than returning null while the flow is not computed.
		if (!((type == EParameterFlowType.Input) ? inputsComputed : outputsComputed))
		{
			String message= tag + "The parameter values has not been computed !? " + this;
			logger.severe(message);
			throw new IllegalOperation(message);
		}
		ActionParameterValues r= ((type == EParameterFlowType.Input) ? inputValues.get(p) : outputValues.get(p));

		// No entry means the parameter does not belong to this flow of the action.
		if (r == null)
		{
			String message= tag + "The specified parameter is not applicable to this action process : "
					+ this + ", " + p + ", " + action;
			logger.severe(message);
			throw new IllegalOperation(message);
		}

		return r;
	}

	/**
	 * Obtenir la représentation de la valeur d'un paramètre d'entrée.
	 * @param p Le paramètre dont on veut la valeur.
	 */
	@Override
	public IActionParameterValues getInputParameterValues(IActionParameter p) {
		final String tag= "ActionProcess::getInputParameterValues - ";
		OperationHandle handle= null;
		handle= this.beginOperation(tag, AccessMode.Read);
		// Inputs are never computed on demand here; this throws until they have been computed.
		try { return getParameterValues(p, EParameterFlowType.Input); }
		finally {this.endOperation(tag, handle, false);}
	}

	/**
	 * Obtenir la représentation de la valeur d'un paramètre de sortie.
	 * @param p Le paramètre dont on veut la valeur.
	 */
	@Override
	public IActionParameterValues getOutputParameterValues(IActionParameter p) throws IllegalOperation { 
		final String tag= "ActionProcess::getOutputParameterValues - ";
		OperationHandle handle= null;
		boolean rollBack= true;
		// Read-write access because the first call may create and register the output values.
		handle= this.beginOperation(tag, AccessMode.ReadWrite);
		try
		{
			// On-demand computation succeeds only while the action is running, launched and not
			// done. Outside that window, uncomputed outputs make this throw.
			if (!outputsComputed) {
				computePropertiesValues(EParameterFlowType.Output, handle);
			}
			IActionParameterValues r= getParameterValues(p, EParameterFlowType.Output);
			// rollBack turns false only when nothing threw, so endOperation rolls back exactly
			// when the body failed.
			rollBack= false;
			return r;
		}
		finally {this.endOperation(tag, handle, rollBack);}
	}
	
	/**
	 * Obtenir les représentations des valeurs de tous les paramètres liés au processus courant.
	 * @param type Indique si les paramètres d'entrée ou de sortie doivent être retournés.
	 * @return The collection of parameters values.
	 */
	Set<ActionParameterValues> getParametersValues(EParameterFlowType type)
	{
		final String tag= "ActionProcess::__getInputParametersValues - ";
		
		if (type == null)
		{
			String message= tag + "(flow == null) !?";
			logger.severe(message);
			throw new IllegalArgumentException(message);
		}
		
		if (!((type == EParameterFlowType.Input) ? inputsComputed : outputsComputed))
		{
			String message= tag + "The parameter values has not been computed !? " + this;
			logger.severe(message);
			throw new IllegalOperation(message);
		}

		Collection<ActionParameterValues> r= (type == EParameterFlowType.Input) ? inputValues.values() : outputValues.values();
		// A new set is returned, so callers cannot change the maps through it. The holders inside
		// are the same objects.
		return new HashSet<ActionParameterValues>(r);
	}

	/**
	 * Obtenir les représentations des valeurs de tous les paramètres d'entrée liés au processus courant.
	 * @return The collection of parameters values.
	 */
	@Override
	public Set<? extends IActionParameterValues> getInputParametersValues() {
		final String tag= "ActionProcess::getInputParametersValues - ";
		OperationHandle handle= null;
		handle= this.beginOperation(tag, AccessMode.Read);
		try { return getParametersValues(EParameterFlowType.Input); }
		finally {this.endOperation(tag, handle, false);}
	}

	/**
	 * Obtenir les représentations des valeurs de tous les paramètres de sortie liés au processus courant.
	 * @return The collection of parameters values.
	 */
	@Override
	public Set<? extends IActionParameterValues> getOutputParametersValues() throws IllegalOperation {
		final String tag= "ActionProcess::getOutputParametersValues - ";
		OperationHandle handle= null;
		boolean rollBack= true;
		handle= this.beginOperation(tag, AccessMode.ReadWrite);
		try
		{
			if (!outputsComputed) {
					computePropertiesValues(EParameterFlowType.Output, handle);
			}
			Set<? extends IActionParameterValues> r= getParametersValues(EParameterFlowType.Output);
			rollBack= false;
			return r;
		}
		finally {this.endOperation(tag, handle, rollBack);}
	}


	// ---------------------------------------------------------- Utiliser le modèle ----------------------------------
// ----------------------------------------------------- Consulter le modèle -----------------------------
// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Indiquer si l'action associée au processus a été lancée ou non.
	 * @return Indication si l'action a été lancée ou non.
	 */
	@Override
	public boolean isLaunched() {
		return launched;
	}
	
	/**
	 * Indiquer si l'action associée au processus est terminée ou non.
	 * @return Indication si l'action est terminée ou non.
	 */
	@Override
	public boolean isDone() {
		return done;
	}

	// ---------------------------------------------------------- Exécuter l'action associée ---------------------------------------------
	/**
	 * @throws NotOperableState Les valeurs de sortie n'ont pas été définies par l'exécution de l'action.
	 */
	private void executeAction(OperationHandle handle) throws IllegalOperation, NotOperableState
	{
		final String tag= "ActionProcess::__launchAction - ";
		// A process runs at most once; a second launch fails even when the first one threw.
		if (launched)
		{
			String message= tag + "This action process has already been launched !? " + this;
			logger.severe(message);
			throw new IllegalOperation(message);
		}
		
		IActionExecutor executor= action.peekExecutor();
		// Set before the executor runs, so a second launch fails even if this run throws, and so
		// the executor can compute output values, which needs launched to be true.
		launched= true;	// Mark that the action have been launched
		
		// Execute action
		try { executor.execute(getSemanticModel(), this); }
		catch (RuntimeException e)
		{
			String message= tag + "Execution of action failed : " + e + " " + this + ", " + action;
			logger.severe(message);
			throw e;
		}

		// Reached only when the executor returned normally. From here on, outputs can no longer be
		// computed.
		done= true;

		// Record the execution operation
		handle.saveOperation(new ActionExecutedMessage(this));
		
		// Outputs can only be computed while the action runs, so an action with output parameters
		// must have had them computed during the executor's run. Otherwise this throws
		// NotOperableState, after done is set and the execution recorded.
		if ( !outputsComputed && !action.copyOutputParameters().isEmpty() ) 
		{
			String message= tag + "The outputs values of this action process have not been set !? "
				+ this;
			logger.severe(message);
			throw new NotOperableState(message);
		}
	}

	/**
	 * Exécuter l'action associée à ce processus.
	 * @throws NotOperableState Les valeurs de sortie n'ont pas été définies par l'exécution de l'action.
	 */
	@Override
	public void launchAction() throws IllegalOperation, InvalidParameterException, NotOperableState
	{
		final String tag= "ActionProcess::launchAction - ";
		OperationHandle handle= null;
		boolean rollBack= true;
		
		// Faire une demande d'accès en lecture/écriture avec vérification de cohérence
		try { handle= this.getController().acquire(ESynchronizationGoal.ComplexOperation,
				AccessMode.ReadWrite, EConsistencyPermission.AssertConsistency); }
		catch (RuntimeException e)
		{
			String message= tag + "Unable to acquire consistent transactional access rights : "
				+ e;
			logger.severe(message);
			throw e;
		}
		
		// The operational check is inside the try so access is released even when the process is
		// not operational.
		try
		{
			
			// Check that this ActionProcess is operable
	        this.controlStatusForOperation(EOperationalStatus.Operational);

			// Execute action
			executeAction(handle);

			rollBack= false;
		}
		finally { this.getController().release(handle, rollBack); }
	}

	// ---------------------------------------------------------- Supprimer l'action
	/**
	 * Supprimer un processus d'exécution du modèle.
	 */
	void unregisterProcess(OperationHandle handle) 
	{
		final String tag= "ActionProcess::__removeProcess - ";
	    if (!this.isOperable()) {
	    	String message= tag + "This action process has not been registered in model !?"
	    			+ this;
			logger.severe(message);
	        throw new IllegalOperation(message);
	    }

	    // Holders exist only for flows that were computed. Each is detached under the same handle
	    // before the process itself leaves the model.
	    if (inputsComputed)
		{
			for (ActionParameterValues r : inputValues.values()) {
				r.detach(handle);
			}
		}

		if (outputsComputed)
		{
			for (ActionParameterValues r : outputValues.values()) {
				r.detach(handle);
			}
		}
		
		// Unregister "this" from model
		getSemanticModel().unregisterElement(this, handle);
	}
	
	/**
	 * Delete the action process from the model.
	 */
	@Override
	public void removeProcess() throws IllegalThreadOperation
	{
		final String tag= "ActionProcess::removeProcess - ";
		OperationHandle handle= null;
		boolean rollBack= true;
		handle= this.beginOperation(tag, AccessMode.ReadWrite);
		
		try {
			unregisterProcess(handle);
			rollBack= false;
		}
		finally { this.endOperation(tag, handle, rollBack); }
	}
	
}
