package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/**
 * Constraint stating that a compatible {@link Instance} has been defined for
 * a specified {@link ActionProcess}.
 */
class ProcessInstanceConstraint extends Constraint {
    
    static final String constraintName = "UCActionProcess_RelatedInstance";

    //  Process which has to have a related instance
    ActionProcess process = null;

    
    public ProcessInstanceConstraint(ActionProcess inProcess) {
        super(inProcess);
        
        process = inProcess;
    }
    
    @Override
    public boolean isSatisfied() {
        // Only an operable process must have a matching instance; a process that is not operable
        // in the model always satisfies this constraint.
        if (process.isOperable()) {
            return process.checkRelatedInstance();
        }
        else {
            return true;
        }
    }

    @Override
    public ConstraintCheckingException createException() {
        final String message = "Instance is not correctly initialized for process " + process;
        ConstraintBadInitialization ex = new ConstraintBadInitialization(message);

        return ex;
    }
}
