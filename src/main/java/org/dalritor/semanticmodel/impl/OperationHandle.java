package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.semanticmodel.IComplexOperationToken;

/**
 * Interface used to handle some operations, to allow reversion of the operations
 * if an error occurs during their execution.
 */
interface OperationHandle {
    
    /**
     * Called by ModelElement classes in order to save one operation for
     * opeation handles.
     * @params operation Operation to save.
     */
    public void saveOperation(PerformedOperation operation);
    
    /**
     * Called by classes in order to signal to the operation handle that a 
     * constraint cannot be satisfied.
     * @params unsatisfied Unsatisfied constraint to save in the list of 
     * unsatisfied constraints.
     */
    public void saveConstraint(IConstraint unsatisfied);
    
    /**
     * Gets the IComplexOperationToken object associated to 
     * the current OperationHandle instance.
     * @return The token associated to the operation handle.
     * @throws IllegalOperation if there is no token associated with the current
     * OperationHandle.
     */
    public IComplexOperationToken getToken() throws IllegalOperation;
}
