/*
 * Records what happens during one operation so that it can later be reverted or reported: each
 * performed operation goes into an ordered list and each unsatisfied constraint into a set. Both
 * save methods reject null. The getters hand out the live collections, so the caller sees later
 * saves and its own changes reach this handle. No complex-operation token is ever available.
 */
package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.semanticmodel.IComplexOperationToken;

/**
* Class used to handle some operations, to allow reversion of the operations
* if an error occurs during their execution.
*/
class TrivialOperationHandle implements OperationHandle {
    
    static final boolean isEnabled = true;
    static final String CLASS_NAME = "TrivialOperationHandle";

    //  Logger
    static ILogger logger = new Logger(TrivialOperationHandle.class);

    //  List of recorded operations
    protected List<PerformedOperation> operations = new Vector<PerformedOperation>();
    
    //  List of constraints that cannot be satisfied at the end of operation
    protected Set<IConstraint> constraints = new HashSet<IConstraint>();
    
    @Override
    public void saveOperation(final PerformedOperation operation) {
        final String mTag = CLASS_NAME + "::saveOperation - ";
        
        if (operation == null) {
            final String message = mTag + "operation == null !?";
            logger.severe(message);
            throw new IllegalArgumentException(message);
        }
        
        // The list keeps save order and accepts the same operation more than once.
        operations.add(operation);
    }
    
    public final List<PerformedOperation> getOperations() {
        return operations;
    }
    
    @Override
    public void saveConstraint(final IConstraint unsatisfied) {
        final String mTag = CLASS_NAME + "::saveConstraint - ";
        
        if (unsatisfied == null) {
            final String message = mTag + "unsatisfied == null !?";
            logger.severe(message);
            throw new IllegalArgumentException(message);
        }
        
        // Being a HashSet, saving an equal constraint twice leaves a single entry.
        constraints.add(unsatisfied);
    }
    
    public final Set<IConstraint> getConstraints() {
        return constraints;
    }
    
    @Override
    public IComplexOperationToken getToken() throws IllegalOperation {
        final String mTag = CLASS_NAME + "::getToken - ";
        
        // Always throws, whatever has been saved, so code holding this handle can never obtain a
        // token.
        final String message = "There is no token associated with a TrivialOperationHandle object.";
        logger.severe(message);
        throw new IllegalOperation(message);
    }
}
