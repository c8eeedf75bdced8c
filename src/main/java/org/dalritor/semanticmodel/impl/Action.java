package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.dalritor.exceptions.AlreadyDoneException;
import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.NotInitializedException;
import org.dalritor.semanticmodel.EActionType;
import org.dalritor.semanticmodel.EParameterFlowType;
import org.dalritor.semanticmodel.IAction;
import org.dalritor.semanticmodel.IActionExecutor;
import org.dalritor.semanticmodel.IActionParameter;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

/**
 * Its parameters are split into input and output sets, which are filled until initialization is
 * signalled. An action type and executor can be set once. Parameter and executor constraints are
 * registered at construction.
 */
class Action extends ConceptFeature implements IAction {

    // ********************************** ATTRIBUTES **********************************
    static final boolean            ENABLED = true;
    static final String             ACTION_NAME = "Action";

    protected final Set<ActionParameter>         inputParameters = new HashSet<ActionParameter>();
    protected final Set<ActionParameter>         outputParameters = new HashSet<ActionParameter>();
    protected boolean               parametersInitialized = false;

    protected EActionType		actionType = null;
    protected IActionExecutor		executor = null;
    
    

    // ********************************** CONSTRUCTOR **********************************
    public Action(String name) {
        super(name);
        // Registered at construction, so every Action carries both checks from the start.
        addConstraint(new ActionParametersConstraint(this));
        addConstraint(new ActionExecutorConstraint(this));
    }

    
    
	/**
	 * Indicates whether parameters initialization has been signaled.
	 */
	boolean updateOperationalStatus() {
		// Returns only the initialization flag and checks nothing else.
		return parametersInitialized;
	}
	
	
	
    // ********************************** METHODES PUBLIQUES **********************************
    
	/**
	 * Signals that parameters initialization is done.<br>This information is used to make some checkings valid or invalid.
	 * 
	 * <span style="color:red">Can be modified within an opened transaction.</span>
	 * 
	 * @throws AlreadyDoneException The initialization has yet been signaled.
	 */
	void signalParametersInitialization() {
		
		// The flag is one-way: once set it is never cleared here, and a second signal throws.
		String m = "Action::__signalParametersInitialization - ";
		
		// Verify if the parameters initialization is not already closed.
		if (parametersInitialized) {
			String s = m + "Parameters initialization has already been signaled !?";
			logger.severe(s);
			throw new AlreadyDoneException(s);
		}
		
		parametersInitialized = true;
	}
	
	
	/**
	 * Add a new parameter to the list of parameter of this action
	 * @param parameter Parameter to add
	 * @param flow Flow indicator linked to the parameter
	 * @param handle Operation handle in progress
	 * @throws IllegalOperation Parameters initialization has already been signaled
	 * @throws AlreadyDoneException When parameter exists
	 * @throws IllegalArgumentException Null parameters detected
	 */
	void addActionParameter(ActionParameter parameter,
							EParameterFlowType flow, 
							OperationHandle handle) throws IllegalOperation, AlreadyDoneException {
		
		// Parameters can only be added before initialization is signalled. The input and output
		// sets are checked separately, so the same parameter may sit in both.
		String 	m = "Action::__addActionParameter - ";
		boolean notChanged = false;
		
		if ((parameter == null) || (flow == null) || (handle == null)) {
			String s = m + "(parameter == null) || (flow == null) || (handle == null) !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}
		
		if (parametersInitialized) {
			String s = m + "The initialization of parameters has been signaled closed !?";
			logger.severe(s);
			throw new IllegalOperation(s);
		}
		
		// Any flow other than Input goes to the output set.
		if (flow == EParameterFlowType.Input)
			notChanged = (inputParameters.add(parameter) == false);
		else
			notChanged = (outputParameters.add(parameter) == false);
		
		// Duplicate detection relies on ActionParameter equality. A second add of an equal
		// parameter to the same set throws.
		if (notChanged) {
			String s = m + "The specified parameter was already in the parameter list : " + parameter;
			logger.severe(s);
			throw new AlreadyDoneException(s);
		}
	}
	
	
    /**
     * Verifies that the specified parameter are in a correct state, in regard of users objets (does not verify parameters local constraints).<br>Parameter are fully correct if this method returns <code>true</code>.
     * @return <code>true</code> if the action parameters are correct.<br><code>false</code> if there is an incoherence between the action and its parameters.
     */
    boolean checkParameters() {
    	
        // Returns false on the first problem found and logs it, rather than throwing. Valid only
        // after initialization has been signalled.
        String m = "Action::__checkParameters - ", s = null;
        
        
        //////////////////////////////
        // We verify that the model object is registered.
        //////////////////////////////
        if (!isOperable()) {
            s = m + "isRegisteredInModel() == false !?" + this;
            logger.severe(s);
            return false;
        }
        
        
        //////////////////////////////
        // Verifies that parameters has been signaled initialized.
        //////////////////////////////
        if (!parametersInitialized) {
            s = m + "Parameters have not been initialized for action " + this;
            logger.severe(s);
            return false;
        }
        
        
        //////////////////////////////
        // Verifies that an action domain
        // exists for all input parameters.
        //////////////////////////////
        Iterator<ActionParameter> itP = inputParameters.iterator();
        while (itP.hasNext()) {
            
        	ActionParameter p = itP.next();
        	
            if (!p.isOperable()) {
                s = m + "p.isRegisteredInModel() == false !? p = " + p;
                logger.severe(s);
                return false;
            }
            // A new ActionDomain is built for the comparison, so contains depends on ActionDomain
            // equality rather than identity.
            ActionDomain d = new ActionDomain(this, EParameterFlowType.Input);
            if (!p.copyDomains().contains(d)) {
                s = m + "p.__getDomains().contains(d) == false !? " + this + ", p = " + p;
                logger.severe(s);
                return false;
            }
        }
        
        // Same for output parameters.
        itP = outputParameters.iterator();
        while (itP.hasNext()) {
        	
        	ActionParameter p = itP.next();
        	
            if (!p.isOperable()) {
                s = m + "p.isRegisteredInModel() == false !? p = " + p;
                logger.severe(s);
                return false;
            }
            // Same rule with the Output flow. A parameter used in both sets needs one domain per
            // flow.
            ActionDomain d = new ActionDomain(this, EParameterFlowType.Output);
            if (!p.copyDomains().contains(d)) {
                s = m + "p.__getDomains().contains(d) == false !? " + this + ", p = " + p;
                logger.severe(s);
                return false;
            }
        }
        
        return true;
    }
	
	
    /**
     * Retrieves a copy of input parameters linked with this action.
     * @return Set of input parameters.
     * @throws NotInitializedException Thrown if the parameters haven't been initialized
     */
    Set<ActionParameter> copyInputParameters() {
        
        // Returns a shallow copy, so callers can change the set without touching the action's own
        // set.
        String m = "Action::__getInputParameters - ";
        
        //////////////////////////////
        // Verifies that parameters have been initialized.
        //////////////////////////////
        if (!parametersInitialized) {
            String errMsg = m + "Input parameters have not been initialized for action " + this;
            logger.severe(errMsg);
            throw new NotInitializedException(errMsg);
        }
        
        //////////////////////////////
        // Prepare the result.
        //////////////////////////////
        return (new HashSet<ActionParameter>(inputParameters));
    }

    
    /**
     * Retrieves a copy of output parameters linked with this action.
     * @return Set of output parameters.
     * @throws NotInitializedException Thrown if the parameters haven't been initialized
     */
    Set<ActionParameter> copyOutputParameters() {
        
        String m = "Action::__getOutputParameters - ";
        
        //////////////////////////////
        // Verifies that parameters have been initialized.
        //////////////////////////////
        if (!parametersInitialized) {
            String errMsg = m + "Input parameters have not been initialized for action " + this;
            logger.severe(errMsg);
            throw new NotInitializedException(errMsg);
        }
        
        //////////////////////////////
        // Prepare the result.
        //////////////////////////////
        return (new HashSet<ActionParameter>(outputParameters));
    }

    
	/**
	 * Retrieves a copy of input parameters linked with this action.
	 * @return Set of parameters.
	 * @throws NotInitializedException The parameters initialization has not been correctly done
	 */
	@Override
	public Set<? extends IActionParameter> getInputParameters() {
		
		String m = "Action::getInputParameters - ";
		
		OperationHandle h = null;
		
		// Opened in Read mode and closed in finally with rollback false, so the operation ends
		// even when the copy throws NotInitializedException.
		h = beginOperation(m, AccessMode.Read);
		
		try {
			return copyInputParameters();
		}
		finally {
			endOperation(m, h, false);
		}
	}
	
	
	/**
	 * Retrieves a copy of output parameters linked with this action.
	 * @return Set of parameters.
	 * @throws NotInitializedException The parameters initialization has not been correctly done
	 */
	@Override
	public Set<? extends IActionParameter> getOutputParameters() {
		
		String m = "Action::getOutputParameters - ";
		
		OperationHandle h = null;
		
		h = beginOperation(m, AccessMode.Read);
		
		try {
			return copyOutputParameters();
		}
		finally {
			endOperation(m, h, false);
		}
	}


    /**
     * Sets the execution manner for this action.
     * <span style="color:red">Can be modified in an opened transaction.</span>
     */
    public void setExecutor(
            EActionType actionType,
            IActionExecutor executor,
            OperationHandle handle) {
        
        // One-shot. Both values are set together, so a non-null actionType always comes with a
        // non-null executor.
        String m = "Action::__setExecutor - ";
        
        ///////////////////////////
        // Checks params.
        ///////////////////////////
        if ((actionType == null) || (executor == null) || (handle == null)) {
            String s = m + "(actionType == null) || (executor == null) || (handle == null) !?";
            logger.severe(s);
            throw new IllegalArgumentException(s);
        }
        
        // Only the executor is tested. This is enough because it is assigned together with
        // actionType.
        if (this.executor != null) {
            String s = m + "The initialization of executor has already be done !?";
            logger.severe(s);
            throw new AlreadyDoneException(s);
        }
        
        ///////////////////////////
        // Execute action.
        ///////////////////////////
        this.actionType = actionType;
        this.executor = executor;
    }

    
    /**
     * Retrieves the action type
     * @return Action type or <code>null</code> if the action execution has not been initialized
     */
    EActionType peekActionType() {
    	return actionType;
    }
    
    
    /**
     * Retrieves the action executor used to do the action
     * @return Action executor or <code>null</code> if the action execution has not been initialized
     */
    IActionExecutor peekExecutor() {
    	return executor;
    }
    
    
    /**
     * Get the action type for this action.
     * @return Returns always a concrete [EActionType](EActionType).
     * @throws NotInitializedException Action type has not been signaled, so consider that no initialization have been done
     */
    @Override
	public EActionType getActionType() {
    	
    	String m = "Action::getActionType - ";
    	
    	OperationHandle h = null;
    	
    	// Starts a read operation.
		h = beginOperation(m, AccessMode.Read);
    	
    	try {
    		EActionType result = peekActionType();
    		
    		// A missing type is reported as an exception here. The peek methods return null
    		// instead.
    		if (result == null) {
    			String s = m + "Action type and executors have not been initialized for action " + this;
    			logger.severe(s);
    			throw new NotInitializedException(s);
    		}
    		
    		return result;
    	}
    	finally {
    		endOperation(m, h, false);
    	}
    }

    
    /**
     * Indicates is the action is executable
     * @return <code>true</code> if all information needed to obtain executability for the action are here
     */
    boolean isExecutable() {
    	
        // Same style as checkParameters: logs and returns false. Testing actionType also covers
        // the executor, which is set with it.
        String m = "Action__isExecutable - ", s = null;
        
        if (!isOperable()) {
            s = m + "isRegisteredInModel() == false !?" + this;
            logger.severe(s);
            return false;
        }
        
        if (!parametersInitialized) {
            s = m + "Parameters have not been initialized for action " + this;
            logger.severe(s);
            return false;
        }
        
        if (actionType == null) {
            s = m + "Action type and executors have not been initialized for action " + this;
            logger.severe(s);
            return false;
        }
        
        return true;
    }
    
    
    @Override
	public void addActionExecutionListener(IModelChangeListener l) throws AlreadyRegistered {
		addListener(l);
	}


	@Override
	public void removeActionExecutionListener(IModelChangeListener l) {
		removeListener(l);
	}
}
