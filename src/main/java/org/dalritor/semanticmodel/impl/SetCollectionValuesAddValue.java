package org.dalritor.semanticmodel.impl;

/**
 * Operation reverting the addition of a single value to
 * a set collection.
 * 
 */

class SetCollectionValuesAddValue
      extends Operation
{
   /**
    * Class tag.
    */
   final static String CLASS_TAG =
         "OSetCollectionValues_AddValue";


   /**
    * Its collection.
    */
   SetCollectionValues values = null;

   /**
    * Added value.
    */
   Object addedValue = null;


   /**
    * Constructor.
    * @param values according collection.
    * @param addedValue Added value.
    */
   public SetCollectionValuesAddValue(
      SetCollectionValues values,
      Object addedValue)
   {
      // The superclass is called first, so a null collection passes null up; the null check below
      // then rejects it.
      super(values != null ? values.getElement() : null);

      String tag = CLASS_TAG + "::" + "construct" + " - ";

      if ((values == null) || (addedValue == null))
      {
         String msg =
               tag + "(values == null) || (addedValue == null) !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }

      this.values = values;
      this.addedValue = addedValue;
   }

   /**
    * Revert the current operation.
    * @param handle Operation handle.
    */
   @Override
   public void revertOperation(OperationHandle handle)
   {
      String tag = CLASS_TAG + "::" + "revertOperation" + " - ";

      boolean removed = true;

      try
      {
         // Reverting removes every entry equal to the added value.
         removed = values.removeValue(addedValue, handle);
      }
      catch (RuntimeException e)
      {
         String msg =
            tag + "Unable to remove value " +
            addedValue + " for element " + values + " : " + e;
         logger.severe(msg);
         throw e;
      }

      // A false result means the value recorded as added is no longer present, so the undo cannot
      // be applied. This is treated as an inconsistent state.
      if (!removed)
      {
         String msg =
            tag + "removed == false !?" + " m_addedValue = " + addedValue;
         logger.severe(msg);
         throw new IllegalStateException(msg);
      }
   }
}
