package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/**
 * Action parameter domain constraint.
 * 
 * <pre>
 * <u>Name</u> :
 *    UCAParameter_Domains
 * </pre>
 *
 */
class ParameterDomainsConstraint
      extends Constraint
{
   /**
    * Constraint name.
    */
   final static String CONSTRAINT_NAME = "UCAParameter_Domains";
   
   /**
    * Constrained parameter.
    */
   ActionParameter parameter = null;


   /**
    * Constructor.
    * @param parameter Constrained parameter.
    */
   public ParameterDomainsConstraint(ActionParameter parameter)
   {
      super(parameter);
      this.parameter = parameter;
   }
   
   /**
    * Checks the constraint.
    * @return false if the constraint is violated, true otherwise.
    */
   @Override
   public boolean isSatisfied()
   {
      // A parameter that is not operable passes by default; domains are checked only once it is
      // operable.
      if (!parameter.isOperable())
      {
         return true;
      }
      else
      {
         return parameter.checkDomains();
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
         "Action and flow type have not been initialized for parameter " +
         parameter;
      // The error message is the same whatever part of the domain check failed.
      return new ConstraintBadInitialization(msg);
   }

}
