package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/**
 * Constraint checking on a concept.
 */
class BaseConceptsConstraint extends Constraint 
{
    ///////////////////////////////////////////////////////////
    // Static data

    // Constraint name.
    static final String constraintName = "UCConcept_BaseConcepts";
    ///////////////////////////////////////////////////////////
    // Attributes

    /** Related element. */
    Concept concept = null;

    /**
     * Creates the constraint for the given concept.
     */
    public BaseConceptsConstraint( Concept concept )
    {
        // A typed reference is kept alongside the base constraint's element so the concept checks
        // can be called directly.
        super( concept );
        this.concept = concept;
    }
    
    // ------------------------- Constraint Interface Implementation
    
    /* (non-Javadoc)
     * @see org.dalritor.semanticmodel.impl.Constraint#isSatisfied()
     */
    @Override
    public boolean isSatisfied( )
    {
        // Concepts no longer operable always pass, so the constraint never blocks removal of its
        // own concept.
        if ( !concept.isOperable() )
        {
            // Do not consider elements on the way of destruction.
            return true;
        }
        return concept.checkBaseConcepts( );
    }

    /* (non-Javadoc)
     * @see org.dalritor.semanticmodel.impl.Constraint#createException()
     */
    @Override
    public ConstraintCheckingException createException( )
    {
        // The exception is built only when requested. Its message includes the concept's string
        // form.
        String errorMsg = "Base concepts have not been initialized for concept " + concept;
        return new ConstraintBadInitialization( errorMsg );
    }
}
