package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;
import org.dalritor.semanticmodel.IFunctionalPropertyValue;

/**
 * This class is the base implementation of FunctionalPropertyValue.
 * 
 */

class FunctionalPropertyValue extends PropertyValues
      implements IFunctionalPropertyValue
{
   /**
    * Logging enabled flag.
    */
   static final boolean LOGGING_ENABLED = true;

   /**
    * Class tag.
    */
   final static String CLASS_TAG = "FunctionalPropertyValue";


   /**
    * Values.
    */
   private FunctionalCollectionValue values = null;


   /**
    * Constructor.
    * @param instance Property instance.
    * @param property Property.
    */
   public FunctionalPropertyValue(
         Instance instance,
         Property property)
   {
      super(instance, property);

      String tag = CLASS_TAG + "::" + "construct" + " - ";

      // Create the value container
      values = new FunctionalCollectionValue(this, collection);
   }

   /**
    * Gets the ValueContainer object for the element.
    * @return ValueContainer object for the element.
    */
   @Override
   FunctionalCollectionValue getValueContainer()
   {
      return values;
   }

   /**
    * This method returns the value stored for the functional property.
    * @return The value stored for the functional property.
    * @throws NotOperableState If the system is not in operable state.
    */
   @Override
   public Object getValue()
      throws NotOperableState
   {
      String tag = CLASS_TAG + "::" + "getValue" + " - ";

      OperationHandle handle = null;

      // Read mode is used because reading the value does not change the model.
      handle = beginOperation(tag, AccessMode.Read);
      try
      {
         return values.getValue();
      }
      finally
      {
         // endOperation always runs, with the failure flag false, because reading does not change
         // the model.
         endOperation(tag, handle, false);
      }
   }

   /**
    * This method sets the value stored for a functional property.
    * @param value The value to store for the property.
    * @throws NotOperableState If the system is not in operable state.
    * @throws IllegalThreadOperation If the calling thread may not perform
    * the operation.
    * @throws IllegalOperation If the operation is not allowed.
    * @throws ConstraintCheckingException If any error occurs during
    * constraint checking.
    */
   @Override
   public void setValue(Object value)
      throws
         NotOperableState,
         IllegalThreadOperation,
         IllegalOperation,
         ConstraintCheckingException
   {
      String tag = CLASS_TAG + "::" + "setValue" + " - ";

      OperationHandle handle = null;
      // The flag starts as true and is cleared only after setValue returns. Any exception, checked
      // or not, therefore reaches endOperation as a failed operation.
      boolean transactionFailed = true;

      // Read-write mode is used because the value is changed under this handle.
      handle = beginOperation(tag, AccessMode.ReadWrite);
      try
      {
         values.setValue(value, handle);
         transactionFailed = false;
      }
      finally
      {
         endOperation(tag, handle, transactionFailed);
      }
   }

}
