package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.semanticmodel.IFunctionalPropertyValue;
import org.dalritor.semanticmodel.messenging.EModelOperationType;
import org.dalritor.semanticmodel.messenging.IMOperationFunctionalPropertyChange;
import org.dalritor.semanticmodel.messenging.IModelOperation;

/**
 * Operation recording a value set on a functional property value.
 * 
 */

class SetFunctionalPropertyValueOperation
   extends FunctionalValueSetOperation
{
   /**
    * Class tag.
    */
   final static String CLASS_TAG = "OFunctionalPropertyValue_SetValue";

   /**
    * Constructor.
    * @param collection Collection to set the value.
    * @param value Previous value.
    */
   public SetFunctionalPropertyValueOperation(
         FunctionalCollectionValue collection,
         Object value)
   {
      super(collection, value);

      String tag = CLASS_TAG + "::" + "construct" + " - ";

      // Make sure related actual type is the expected one
      if (!(collection.getElement() instanceof FunctionalPropertyValue))
      {
         String msg =
            tag +
            "(values.__getRelatedElement()" +
            " instanceof FunctionalPropertyValue) == false !?" +
            collection;
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }
   }

   /**
    * Creates the effective operation to send with the message.
    * @return A new ModelOperation object containing effective information
    * about the operation performed.
    */
   @Override
   public IModelOperation createOperation()
   {
      // The returned object reads the collection and the previous value from this operation each
      // time it is asked, not from a snapshot.
      return new FunctionalPropertyChangeOperation();
   }

   /**
    * Gets the recommended message destinations.
    * @return Recommended message destinations.
    */
   @Override
   public Set<IMessageDestination> getMessageDestinations()
   {
      PropertyValues propertyInstance =
         (PropertyValues)values.getElement();

      // A set merges listeners that appear in more than one source, so each destination appears
      // only once.
      Set<IMessageDestination> destinations =
         new HashSet<IMessageDestination>();

      // Semantic Model
      destinations.addAll(
            propertyInstance.getSemanticModel().getListeners());
      // Property instance listeners
      destinations.addAll(
            propertyInstance.getProperty().getListeners());
      // Instance listeners
      destinations.addAll(
            propertyInstance.getInstance().getListeners());
      // Property value listeners
      destinations.addAll(
            propertyInstance.getListeners());

      return destinations;
   }

   /**
    * Model operation class.
    * 
    */
   class FunctionalPropertyChangeOperation
      implements
         IMOperationFunctionalPropertyChange
   {

      /**
       * Gets the operation type.
       * @return Operation type.
       */
      @Override
      public EModelOperationType getOperationType()
      {
         return EModelOperationType.FunctionalPropertyChange;
      }

      /**
       * Gets the involved instance.
       * @return Involved instance.
       */
      @Override
      public IFunctionalPropertyValue getPropertyValue()
      {
         return (FunctionalPropertyValue)values.getElement();
      }

      /**
       * Gets the previous value.
       * @return previous value.
       */
      @Override
      public Object getPreviousValue()
      {
         // This is the value recorded when the operation was created, not the current one.
         return value;
      }

      /**
       * Returns a string describing the model operation.
       * @return A string describing the model operation.
       */
      @Override
      public String toString()
      {
         String instanceStr = "<null>";
         // Each lookup is guarded on its own, so one failure only leaves that part as "<null>" and
         // toString never throws.
         try
         {
            instanceStr = ((PropertyValues)values.getElement())
                  .getInstance().toString();
         }
         catch (Exception e)
         {
         }

         String propertyStr = "<null>";
         try
         {
            propertyStr = ((PropertyValues)values.getElement())
                  .getProperty().toString();
         }
         catch (Exception e)
         {
         }

         String s = "{MOperation " + EModelOperationType.FunctionalPropertyChange +
               ", instance = " + instanceStr +
               ", property = " + propertyStr +
               ", previousValue = " + value + "}";

         return s;
      }
   }
}
