package org.dalritor.semanticmodel.impl;

import java.util.List;

import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;
import org.dalritor.semanticmodel.EParameterFlowType;
import org.dalritor.semanticmodel.IActionParameterValues;
import org.dalritor.semanticmodel.IActionProcess;
import org.dalritor.semanticmodel.ICollection;

/**
 * Base implementation of the IActionParameterValues interface.<br/>
 * The class provides an implementation of the IActionParameterValues which
 * offers a generic and basic support for setting values for a parameter of a
 * given action process.<br/>
 * Sub classes have to define the storage object for values of the parameter.
 */
abstract class ActionParameterValues extends ModelElement implements IActionParameterValues {
    
    static final boolean CHECKS_ENABLED = true;
    static final String CLASS_NAME = "ActionParameterValues";
    
    //  Process for which the values are defined
    protected ActionProcess process = null;
    
    //  Parameter for which the values are defined
    protected ActionParameter parameter = null;
    
    //  Flow type of the values : Input or Output
    protected EParameterFlowType flowType = null;
    
    //  Collection of values of the parameter
    protected TypedCollection collection = null;

    //  Constructor
    public ActionParameterValues(final ActionProcess process, final ActionParameter parameter
            , final EParameterFlowType flow) {
        final String mTag = CLASS_NAME + "::construct - ";
        
        // All three arguments are required; the parameter must then be instanciable and already
        // hold a typed collection, checked in that order.
        if ( (process == null) || (parameter == null) || (flow == null) ) {
            final String message = mTag + "(process == null) || (parameter == null) || (flow == null)";
            logger.severe(message);
            throw new IllegalArgumentException(message);
        }
        else if (!parameter.isInstanciable()) {
            final String message = mTag + "The specified parameter is not instanciable !? "
                    + process + " " + parameter;
            logger.severe(message);
            throw new IllegalArgumentException(message);
        }
        
        // Captured once here; subclasses build their value store from this inherited field after
        // the super constructor returns.
        TypedCollection c = parameter.getCollection();
        
        if (c == null) {
            final String message = mTag + "Collection has not been initialized for parameter "
                    + parameter;
            logger.severe(message);
            throw new IllegalArgumentException(message);
        }
        
        this.process = process;
        this.parameter = parameter;
        this.flowType = flow;
        this.collection = c;

        //  Constraint on the source process of the values
        addConstraint( new ActionParameterValuesProcessConstraint(this) );
    }
    
    //  Gets the typed collection associated to the parameter
    TypedCollection getValueCollection() {
        return collection;
    }
    
    //  Returns the storage object for collection values
    abstract CollectionValues getValueStore();
    
    //  Gets the action parameter instance corresponding to this values set
    ActionParameter getParameter() {
        return parameter;
    }

    /**
     * Gets the ICollection of the parameter used in parameter values.<br/>
     * The method is the same as the getParameter() method for collection parameter values.
     * @return ICollection of parameter.
     */
    @Override
    public ICollection getCollection() {
        final String mTag = CLASS_NAME + "::getCollection - ";
        final AccessMode accessMode = AccessMode.Read;
        
        OperationHandle handle = beginOperation(mTag, accessMode);

        try {
            // ActionParameter is an ICollection, so the parameter itself is the collection
            // reported.
            ActionParameter result = getParameter();

            return result;
        }
        finally {
            endOperation(mTag, handle, false);
        }
    }
    
    //  Checks if the computed process is the current values
    boolean isSourceProcessConsistent() {
        final String mTag = CLASS_NAME + "::__checkSourceProcess - ";

        // Consistent only when the process has computed values for this flow type and its lookup
        // returns this very object. An IllegalOperation from the lookup leaves apv null, which
        // then counts as inconsistent.
        if (process.isValuesComputed(flowType)) {
            ActionParameterValues apv = null;
            
            try {
                apv = process.getParameterValues(parameter, flowType);
            }
            catch(IllegalOperation ex) {
            }

             if (apv != this) {
                final String message = mTag
                        + "m_instance.__getParameterValues(m_parameter) != this !? " + this + ", process = " + process;
                logger.severe(message);
                
                return false;
            }
             
             return true;
        }
        else {
            final String message = mTag
                    + "Parameter values has not been computed for related process of "
                    + this + ", process = " + process;
            logger.severe(message);
            
            return false;
        }
    }
    
    //  Gets the process in context of which the values are defined
    ActionProcess getProcess() {
        return process;
    }

    /**
     * Gets the ActionProcess for which the action values are defined.
     * @return ActionProcess related.
     */
    @Override
    public IActionProcess getSourceActionProcess() {
        final String mTag = CLASS_NAME + "::getSourceActionProcess - ";
        final AccessMode accessMode = AccessMode.Read;
        
        OperationHandle handle = beginOperation(mTag, accessMode);

        try {
            IActionProcess result = getProcess();

            return result;
        }
        finally {
            endOperation(mTag, handle, false);
        }
    }

    /**
     * Gets the EParameterFlowType of the value storage for the related parameter.
     * @return The type of the parameter flow for the parameter associated to this
     * ParameterValues object.
     */
    //  Internal implementation
    EParameterFlowType getFlowType() {
        return flowType;
    }

    /**
     * Gets the parameter flow type of the parameter associated to the values object.
     * @return ParameterFlowType of the parameter.
     */
    @Override
    public EParameterFlowType getParameterFlowType() {
        final String mTag = CLASS_NAME + "::getParameterFlowType - ";
        final AccessMode accessMode = AccessMode.Read;
        
        OperationHandle handle = beginOperation(mTag, accessMode);

        try {
            EParameterFlowType result = getFlowType();

            return result;
        }
        finally {
            endOperation(mTag, handle, false);
        }
    }

    /**
     * Gets the number of values.
     * @return int
     */
    @Override
    public int getCardinality() throws NotOperableState {
        final String mTag = CLASS_NAME + "::getCardinality - ";
        final AccessMode accessMode = AccessMode.Read;
        
        OperationHandle handle = beginOperation(mTag, accessMode);

        try {
            // The subclass chooses the storage; this class only wraps the call in a read
            // operation.
            int result = getValueStore().getCardinality();

            return result;
        }
        finally {
            endOperation(mTag, handle, false);
        }
    }

    /**
     * Generic method to get values.<br/>
     * The values are returned regardless to the cardinality of the parameter.
     * @return Values as Object type.
     */
    @Override
    public List<Object> getValues() throws NotOperableState {
        final String mTag = CLASS_NAME + "::getValues - ";
        final AccessMode accessMode = AccessMode.Read;
        
        OperationHandle handle = beginOperation(mTag, accessMode);

        try {
            List<Object> result = getValueStore().getValues();

            return result;
        }
        finally {
            endOperation(mTag, handle, false);
        }
    }

    /**
     * Removes the specified value from the actual value set.
     * @param objValue Value to remove
     */
    @Override
    public boolean removeValue(final Object objValue) throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException {
        final String mTag = CLASS_NAME + "::removeValue - ";
        final AccessMode accessMode = AccessMode.ReadWrite;
        
        OperationHandle handle = beginOperation(mTag, accessMode);
        boolean result = false;
        // Cleared only after the store call returns normally, so any exception reaches
        // endOperation as a failure. A false result still counts as success.
        boolean fails = true;

        try {
            result = getValueStore().removeValue(objValue, handle);

            fails = false;

            return result;
        }
        finally {
            endOperation(mTag, handle, fails);
        }
    }

    /**
     * Removes all the values from the actual value set.
     */
    @Override
    public boolean removeAllValues() throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException {
        final String mTag = CLASS_NAME + "::removeAllValues - ";
        final AccessMode accessMode = AccessMode.ReadWrite;
        
        OperationHandle handle = beginOperation(mTag, accessMode);
        boolean result = false;
        // Same failure flag pattern as removeValue: only a normal return clears it.
        boolean fails = true;

        try {
            result = getValueStore().removeAllValues(handle);

            fails = false;

            return result;
        }
        finally {
            endOperation(mTag, handle, fails);
        }
    }
    
    //  Sends a request to model to remove the current APV
    void detach(final OperationHandle handle) {
        final String mTag = CLASS_NAME + "::__removeActionParameterValues - ";
        
        // Both a handle and a registered element are required; either failure throws rather than
        // returning false.
        if (handle == null) {
            final String message = mTag + "handle == null !?";
            logger.severe(message);
            throw new IllegalArgumentException(message);
        }
        
        if (!isOperable()) {
            final String message = mTag
                    + "This ActionParameterValues has not been registered in model !?" + this;
            logger.severe(message);
            throw new IllegalOperation(message);
        }
        
        //  Constraint : the related ActionProcess has to be already removed from model
        ParameterValuesRemovalConstraint rc = new ParameterValuesRemovalConstraint(this);
        addConstraint(rc);
        handle.saveConstraint(rc);

        // Values are cleared through the same handle before the model removes the element, so both
        // steps belong to one operation.
        getValueStore().removeAllValues(handle);
        getSemanticModel().unregisterElement(this, handle);
    }

    //  Checks if the removal of the current APV is allowed
    boolean isRemovalValid() {
        final String mTag = CLASS_NAME + "::__checkAPVRemoval - ";
        
        // Removal is valid only once the related process is no longer operable; a process still in
        // the model blocks it.
        if (process.isOperable()) {
            final String message = mTag
                    + "Related ActionProcess has not been removed. " + this
                    + ", process = " + process;
            logger.severe(message);
            
            return false;
        }

        return true;
    }
}
