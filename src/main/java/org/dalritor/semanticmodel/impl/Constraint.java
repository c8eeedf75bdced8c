package org.dalritor.semanticmodel.impl;

import java.util.NoSuchElementException;

import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;

/**
 * This class is the base constraint type for all model constraints.
 * 
 */

abstract class Constraint implements IConstraint
{
   /**
    * Logging enabled flag.
    */
   static final boolean LOGGING_ENABLED = true;

   /**
    * Class tag.
    */
   final static String CLASS_TAG = "Constraint";

   /**
    * Local logger.
    */
   static ILogger logger = new Logger(Constraint.class);


   /**
    * Element to check.
    */
   protected ModelElement element = null;


   /**
    * Constructor.
    * @param element Element to check.
    */
   protected Constraint(ModelElement element)
   {
      String tag = CLASS_TAG + "::" + "construct" + " - ";

      // A null element is rejected so that hashCode, detach and toString can use the element
      // without a null check.
      if (element == null)
      {
         String msg = tag + "element == null !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }

      this.element = element;
   }

   /**
    * Returns a string describing the constraint.
    * @return A string describing the constraint.
    */
   @Override
   public String toString()
   {
      String className = getClass().getName();
      if (className == null)
      {
         className = "<unknown class>";
      }

      return "[" + className + ", " + element + "]";
   }

   /**
    * This method returns the constraint element.
    * @return The constraint element.
    */
   public ModelElement getElement()
   {
      return element;
   }

   /**
    * Detaches the constraint from its related element.
    * @throws NoSuchElementException As thrown by the element when removing
    * the constraint.
    */
   @Override
   public void detach()
      throws NoSuchElementException
   {
      // Any NoSuchElementException from the element reaches the caller unchanged.
      element.removeConstraint(this);
   }

   /**
    * Tests two constraints for equality.
    * @param obj The object to compare this object with.
    * @return True if the objects are same objects, false otherwise.
    */
   @Override
   public boolean equals(Object obj)
   {
      // Same objects
      if (obj == this)
      {
         return true;
      }
      // Null type
      if (obj == null)
      {
         return false;
      }

      // Same type
      if (obj.getClass() != getClass())
      {
         // Exact class match, so different constraint subclasses on the same element are never
         // equal.
         return false;
      }

      // Same element
      if (((Constraint)obj).element != element)
      {
         // Elements are compared by identity, not equals.
         return false;
      }

      return true;
   }

   /**
    * hashCode() method, override pattern :<br>
    * &nbsp;&nbsp;return getClass().hashCode() ^ element.hashCode().
    * @return A hascode number for the current constraint.
    */
   @Override
   public int hashCode()
   {
      // Uses the same two parts as equals, class and element, so equal constraints hash alike.
      return getClass().hashCode() ^ element.hashCode();
   }

}
