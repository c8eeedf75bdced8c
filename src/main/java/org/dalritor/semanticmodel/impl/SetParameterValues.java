package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;
import org.dalritor.semanticmodel.EParameterFlowType;
import org.dalritor.semanticmodel.ISetActionParameterValues;

/**
 * Implementation of the ISetActionParameterValues interface.<br/>
 * The class offers an implementation of the ISetActionParameterValues which
 * offers a generic support for setting values for a parameter of a given action
 * process.
 */
class SetParameterValues extends ActionParameterValues implements ISetActionParameterValues {
    
    static final boolean isEnabled = true;
    static final String CLASS_NAME = "SetParameterValues";
    
    //  Object which handles collection values
    private SetCollectionValues valueStore = null;

    //  Constructor
    public SetParameterValues(final ActionProcess inProcess
            , final ActionParameter inParameter, final EParameterFlowType inFlow) {
        super(inProcess, inParameter, inFlow);
        
        final String mTag = CLASS_NAME + "::construct - ";
        
        // Built after the super constructor has validated the parameter and set the inherited
        // collection field; the store is bound to this element and that collection.
        valueStore = new SetCollectionValues(this, collection);
    }
    
    //  Returns the storage object for collection values
    @Override
    SetCollectionValues getValueStore() {
        return valueStore;
    }
    
    /**
     * Adds the specified value to the set of values.
     * @param objValue Value to add.
     * @return True if the value has been added, or false if not.
     */
    @Override
    public boolean addValue(final Object objValue) throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException {
        final String mTag = CLASS_NAME + "::addValueAt - ";
        final AccessMode accessMode = AccessMode.ReadWrite;
        
        OperationHandle handle = beginOperation(mTag, accessMode);
        boolean result = false;
        // Cleared only after the store call returns normally, so an exception reaches endOperation
        // as a failure. A false result from addValue is still a success.
        boolean fails = true;

        try {
            result = valueStore.addValue(objValue, handle);

            fails = false;

            return result;
        }
        finally {
            endOperation(mTag, handle, fails);
        }
    }
}
