package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/**
 * Concept instanciable constraint.
 * 
 * <pre>
 * <u>Name</u> :
 *    UCConcept_Instanciable
 * </pre>
 *
 */
class ConceptInstanciableConstraint
      extends Constraint
{
   /**
    * Constraint name.
    */
   final static String CONSTRAINT_NAME = "UCConcept_Instanciable";
   
   /**
    * Constrained concept.
    */
   Concept concept = null;


   /**
    * Constructor.
    * @param concept Constrained concept.
    */
   public ConceptInstanciableConstraint(Concept concept)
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
      // A concept that is not operable passes by default; instanciability is checked only once it
      // is operable.
      if (!concept.isOperable())
      {
         return true;
      }
      else
      {
         return concept.isInstanciable();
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
         "Concept is not instanciable " + concept;
      // The error is reported as a ConstraintBadInitialization.
      return new ConstraintBadInitialization(msg);
   }

}
