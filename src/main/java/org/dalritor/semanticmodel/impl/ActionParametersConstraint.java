package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/**
 * Constraint checking on the actions parameters.
 */
class ActionParametersConstraint extends Constraint 
{
    ///////////////////////////////////////////////////////////
    // Static data

    // Constraint name.
    static final String constraintName = "UCAction_Parameters";
    ///////////////////////////////////////////////////////////
    // Attributes

    /** Related element. */
    Action action = null;

    /**
     * Creates the constraint for the given action.
     */
    public ActionParametersConstraint( Action action )
    {
        // A typed reference is kept alongside the base constraint's element so the action checks
        // can be called directly.
        super( action );
        this.action = action;
    }
    
    // ------------------------- Constraint Interface Implementation
    
    /* (non-Javadoc)
     * @see org.dalritor.semanticmodel.impl.Constraint#isSatisfied()
     */
    @Override
    public boolean isSatisfied( )
    {
        // Elements being destroyed always pass. Because of this, the constraint never blocks
        // removal of its own action.
        if ( !action.isOperable() )
        {
            // Do not consider elements on the way of destruction.
            return true;
        }
        return action.checkParameters( );
    }

    /* (non-Javadoc)
     * @see org.dalritor.semanticmodel.impl.Constraint#createException()
     */
    @Override
    public ConstraintCheckingException createException( )
    {
        // The exception is built only when requested. Its message includes the action's string
        // form.
        String errorMsg = "Parameters have not been initialized for action " + action;
        return new ConstraintBadInitialization( errorMsg );
    }
}
