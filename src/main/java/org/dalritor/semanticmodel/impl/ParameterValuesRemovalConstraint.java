package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadRemoval;
import org.dalritor.exceptions.ConstraintCheckingException;

/**
 * Constraint stating that the values of an {@link ActionParameter} of a given {@link ActionProcess}
 * are only removed from model once the process has been removed from model.
 */
class ParameterValuesRemovalConstraint extends Constraint {
    
    static final String constraintName = "UCAParameterValues_APVRemoval";

    //  APV whose removal is checked
    ActionParameterValues parameterValues = null;

    
    public ParameterValuesRemovalConstraint(ActionParameterValues inParameterValues) {
        super(inParameterValues);
        
        final String mTag = constraintName + "::construct - ";
        parameterValues = inParameterValues;
    }
    
    @Override
    public boolean isSatisfied() {
        // While the values are still operable, there is no removal to check, so the constraint
        // holds. Once they are removed, the related process must already be gone as well.
        if (parameterValues.isOperable()) {
            return true;
        }
        
        return parameterValues.isRemovalValid();
    }

    @Override
    public ConstraintCheckingException createException() {
        final String message = "The parameter values " + parameterValues
                + " has not been correctly " + "removed from model "
                + parameterValues;
        ConstraintBadRemoval ex = new ConstraintBadRemoval(message);

        return ex;
    }
}
