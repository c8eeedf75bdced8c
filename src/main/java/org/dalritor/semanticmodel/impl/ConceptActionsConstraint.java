package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/**
 * Concept related actions constraint.
 * 
 * <pre>
 * <u>Name</u> :
 *    UCConcept_Actions
 * </pre>
 *
 */
class ConceptActionsConstraint
      extends Constraint
{
   /**
    * Constraint name.
    */
   final static String CONSTRAINT_NAME = "UCConcept_Actions";
   
   /**
    * Constrained concept.
    */
   Concept concept = null;


   /**
    * Constructor.
    * @param concept Constrained concept.
    */
   public ConceptActionsConstraint(Concept concept)
   {
      super(concept);
      this.concept = concept;
   }
   
   /**
    * Checks the constraint.
    * @return false if the constraint is violated, true otherwise.
    */
   @Override
   public boolean isSatisfied()
   {
      // A concept that is not operable passes by default; its related actions are checked only
      // once it is operable.
      if (!concept.isOperable())
      {
         return true;
      }
      else
      {
         return concept.checkRelatedActions();
      }
   }

   /**
    * Creates an exception describing the violated constraint.
    * @return Exception describing the violated constraint.
    */
   @Override
   public ConstraintCheckingException createException()
   {
      String msg =
         "Related actions have not been correctly initialized" +
         " for concept " +
         concept;
      // The error is reported as a ConstraintBadInitialization.
      return new ConstraintBadInitialization(msg);
   }

}
