package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/**
 * Property base properties constraint.
 * 
 * <pre>
 * <u>Name</u> :
 *    UCProperty_BaseProperties
 * </pre>
 *
 */
class PropertyBasePropertiesConstraint
      extends Constraint
{
   /**
    * Constraint name.
    */
   final static String CONSTRAINT_NAME = "UCProperty_BaseProperties";
   
   /**
    * Constrained property.
    */
   Property property = null;


   /**
    * Constructor.
    * @param property Constrained property.
    */
   public PropertyBasePropertiesConstraint(Property property)
   {
      super(property);
      this.property = property;
   }
   
   /**
    * Checks the constraint.
    * @return false if the constraint is violated, true otherwise.
    */
   @Override
   public boolean isSatisfied()
   {
      // A property that is not operable passes by default; its base properties are checked only
      // once it is operable.
      if (!property.isOperable())
      {
         return true;
      }
      else
      {
         return property.checkBaseProperties();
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
         "Base properties have not been initialized for property " + property;
      // The error is reported as a ConstraintBadInitialization.
      return new ConstraintBadInitialization(msg);
   }

}
