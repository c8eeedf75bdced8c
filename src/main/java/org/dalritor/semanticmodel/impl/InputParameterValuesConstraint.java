package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.semanticmodel.EParameterFlowType;

/**
 * Constraint stating that the input values of the different parameters of a
 * given {@link ActionProcess} are computed. 
 */
class InputParameterValuesConstraint extends Constraint {
    
    static final String constraintName = "UCActionProcess_InputParameterValues";

    //  Process which has to have defined values for all its input parameters
    ActionProcess process = null;

    
    public InputParameterValuesConstraint(ActionProcess inProcess) {
        super(inProcess);
        
        process = inProcess;
    }
    
    @Override
    public boolean isSatisfied() {
        // Only an operable process must have its input values computed. Output values are not
        // checked here, and a process that is not operable always passes.
        if (process.isOperable()) {
            return process.isValuesComputed(EParameterFlowType.Input);
        }
        else {
            return true;
        }
    }

    @Override
    public ConstraintCheckingException createException() {
        final String message = "Input parameters values have not been computed for process "
                + process;
        ConstraintBadInitialization ex = new ConstraintBadInitialization(message);

        return ex;
    }
}
