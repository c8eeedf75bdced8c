package org.dalritor.semanticmodel.impl;

import java.util.List;
import java.util.Vector;

import org.dalritor.exceptions.ConstraintBadValueType;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.semanticmodel.ECollectionCategory;

/**
 * Collection values stored as an ordered list.
 * 
 */

class ListCollectionValues extends CollectionValues
{
   /**
    * Logging enabled flag.
    */
   static final boolean LOGGING_ENABLED = true;

   /**
    * Class tag.
    */
   final static String CLASS_TAG = "ListCollectionValues";

   /**
    * Values.
    */
   final List<Object> values = new Vector<Object>();

   /**
    * Constructor.
    * @param element Element.
    * @param collection Collection.
    */
   public ListCollectionValues(
         ModelElement element,
         TypedCollection collection)
   {
      super(element, collection);

      String tag = CLASS_TAG + "::" + "construct" + " - ";

      // Only List-category collections are accepted here; any other category fails construction,
      // so the rest of the class can rely on ordered, index-based storage.
      if (this.collection.getCategory() != ECollectionCategory.List)
      {
         String msg =
               tag + "m_collection.__getCategory() != ECollectionCategory.List !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }
   }

   /**
    * Gets the current cardinality.
    * @return Current cardinality.
    */
   @Override
   int getCardinality()
   {
      String tag = CLASS_TAG + "::" + "__getCardinality" + " - ";

      // Reading before initialization is an error, not a zero count.
      if (!initialized)
      {
         String msg =
               tag + "The values has not been initialized !? " + this;
         logger.severe(msg);
         throw new IllegalOperation(msg);
      }

      return values.size();
   }

   /**
    * Gets the values.
    * @return Current values.
    */
   @Override
   List<Object> getValues()
   {
      String tag = CLASS_TAG + "::" + "__getValues" + " - ";

      if (!initialized)
      {
         String msg =
               tag + "The values has not been initialized !? " + this;
         logger.severe(msg);
         throw new IllegalOperation(msg);
      }

      // Callers get a copy, so changing the returned list never changes the stored values.
      List<Object> copy = new Vector<Object>(values);
      return copy;
   }

   /**
    * Adds a value.
    * @param value Value.
    * @param iToAdd Index to add (-1 for at end).
    * @param handle Operation handle.
    */
   private void addValueInternal(
         Object value,
         int iToAdd,
         OperationHandle handle)
   {
      String tag = CLASS_TAG + "::" + "__addValueInternal";

      // Both arguments are required because the value is stored and the handle receives the revert
      // operation.
      if ((handle == null) || (value == null))
      {
         String msg =
               tag + "(handle == null) || (value == null) !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }

      // iToAdd can be set to -1 here if it has not been specified
      int iActuallyAdded = iToAdd == -1 ? values.size() : iToAdd;

      // Add the value
      try
      {
         // Index -1 resolves to the current size, e.g. 3 stored values give index 3, an append.
         // The resolved index, not -1, goes into the revert operation.
         values.add(iActuallyAdded, value);
      }
      catch (RuntimeException e)
      {
         String msg =
               tag + "m_values" +
               ".add(iToAdd, value) failed. " + this;
         logger.severe(msg);
         throw e;
      }
      // Add the revert operation to the specified handle
      try
      {
         // The kind of revert operation depends on whether the owning element is a
         // ListPropertyValues.
         if (element instanceof ListPropertyValues)
         {
            handle.saveOperation(
                  new ListPropertyValuesAddValueAt(this, iActuallyAdded, value));
         }
         else
         {
            handle.saveOperation(
                  new ListValueAddOperation(this, iActuallyAdded, value));
         }
      }
      catch (RuntimeException e)
      {
         String msg =
               tag + "Unable to save OListCollectionValues_AddValueAt" +
               " operation !?";
         logger.severe(msg);
         // If the revert operation cannot be recorded, the insertion is undone so the list and the
         // handle stay consistent.
         values.remove(iActuallyAdded);
         throw e;
      }
   }

   /**
    * Adds a value at the specified position.
    * @param value Value.
    * @param iToAdd Index to add (-1 for at end).
    * @param handle Operation handle.
    */
   void addValueAt(
         Object value,
         int iToAdd,
         OperationHandle handle)
   {
      String tag = CLASS_TAG + "::" + "__addValueAt" + " - ";

      if ((handle == null) || (value == null))
      {
         String msg =
               tag + "(handle == null) || (value == null) !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }
      if (!initialized)
      {
         String msg =
               tag + "The values has not been initialized !? " + this;
         logger.severe(msg);
         throw new IllegalOperation(msg);
      }
      // Valid positions run from -1 to the current size inclusive; both -1 and the size mean
      // append.
      if (iToAdd < -1)
      {
         String msg =
            tag + "position < -1 !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }
      if (iToAdd > values.size())
      {
         String msg =
            tag + "Specified position (" + iToAdd + ") is greater " +
            "than the current values count (" + values.size() + ") !?";
         logger.severe(msg);
         throw new IndexOutOfBoundsException(msg);
      }
      // Make sure the value matches the range
      Object convertedValue = collection.getRange().tryConvertValue(value);
      // A null result means the value cannot be converted to the range. Otherwise the converted
      // value, not the argument, is what gets stored.
      if (convertedValue == null)
      {
         String msg =
            tag + "The specified value is not of type " +
            collection.getRange() +
            ", value = " + value;
         logger.severe(msg);
         throw new ConstraintBadValueType(msg);
      }

      // Update constraints
      ElementsRegistrationConstraint registrationConstraint = null;
      try
      {
         // Constraints are added to the element and saved on the handle before the list changes;
         // if this fails, nothing has been inserted yet.
         registrationConstraint =
            new ElementsRegistrationConstraint(this);
         element.addConstraint(registrationConstraint);
         handle.saveConstraint(registrationConstraint);
         // Collection cardinality
         CollectionCardinalityConstraint cardinalityConstraint =
            new CollectionCardinalityConstraint(this);
         element.addConstraint(cardinalityConstraint);
         handle.saveConstraint(cardinalityConstraint);
      }
      catch (RuntimeException e)
      {
         String msg =
            tag + "Unable to compute constraints : " + e;
         logger.severe(msg);
         throw e;
      }

      // Add the value
      addValueInternal(convertedValue, iToAdd, handle);
   }

   /**
    * Sets the values.
    * @param values Values.
    * @param handle Operation handle.
    * @return false if the values have not changed, true otherwise.
    */
   @Override
   boolean setValues(
         List<Object> values,
         OperationHandle handle)
   {
      String tag = CLASS_TAG + "::" + "__setValues" + " - ";

      if ((handle == null) || (values == null))
      {
         String msg =
               tag + "(handle == null) || (values == null) !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }

      if (!initialized)
      {
         String msg =
               tag + "The values has not been initialized !? " + this;
         logger.severe(msg);
         throw new IllegalOperation(msg);
      }

      // Make sure all values can be converted to collection range
      List<Object> convertedValues = new Vector<Object>();
      for (Object value : values)
      {
         // Every value is converted before anything changes, so one bad value leaves the current
         // values untouched.
         Object convertedValue = collection.getRange().tryConvertValue(value);
         if (convertedValue == null)
         {
            String msg =
               tag + "The specified value is not of type " +
               collection.getRange() +
               ", value = " + value;
            logger.severe(msg);
            throw new ConstraintBadValueType(msg);
         }
         convertedValues.add(convertedValue);
      }
      // Avoid useless operations
      if (this.values.equals(convertedValues))
      {
         // An equal converted list means no change: no constraints are added and nothing is
         // recorded.
         return false;
      }

      // Update constraints
      ElementsRegistrationConstraint registrationConstraint = null;
      try
      {
         // The constraints are registered only once it is known that the values will change.
         registrationConstraint =
            new ElementsRegistrationConstraint(this);
         element.addConstraint(registrationConstraint);
         handle.saveConstraint(registrationConstraint);
         // Collection cardinality
         CollectionCardinalityConstraint cardinalityConstraint =
            new CollectionCardinalityConstraint(this);
         element.addConstraint(cardinalityConstraint);
         handle.saveConstraint(cardinalityConstraint);
      }
      catch (RuntimeException e)
      {
         String msg =
            tag + "Unable to compute constraints : " + e;
         logger.severe(msg);
         throw e;
      }

      // Remove all current values
      for (int i = this.values.size() - 1; i >= 0; --i)
      {
         // Removing from the last index down keeps each index valid, and each removal records its
         // own revert operation.
         removeValueInternal(i, handle);
      }
      // Add new values
      for (Object value : convertedValues)
      {
         // New values are appended one by one in their given order, each with its own revert
         // operation.
         addValueInternal(value, -1, handle);
      }

      return true;
   }

   /**
    * Removes a value.
    * @param iToRemove Index to remove (-1 for last element).
    * @param handle Operation handle.
    */
   private Object removeValueInternal(
         int iToRemove,
         OperationHandle handle)
   {
      String tag = CLASS_TAG + "::" + "__removeValueInternal";

      if (handle == null)
      {
         String msg =
               tag + "(handle == null) !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }

      // iToRemove can be set to -1 here if it has not been specified
      int iActuallyRemoved = iToRemove == -1 ? values.size() - 1 : iToRemove;

      // Remove the value
      Object removedValue = null;
      try
      {
         // Index -1 resolves to the last position, e.g. 3 values give index 2. On an empty list
         // that is -1, and the list throws.
         removedValue = values.remove(iActuallyRemoved);
      }
      catch (RuntimeException e)
      {
         String msg =
               tag + "m_values" +
               ".remove(iToRemove) failed. " + this;
         logger.severe(msg);
         throw e;
      }
      // Add the revert operation to the specified handle
      try
      {
         if (element instanceof ListPropertyValues)
         {
            // The revert operation keeps the resolved index and the removed value so the entry can
            // be put back at the same place.
            handle.saveOperation(
                  new RemoveListValueAtOperation(this, iActuallyRemoved, removedValue));
         }
         else
         {
            handle.saveOperation(
                  new RemoveValueAtOperation(this, iActuallyRemoved, removedValue));
         }
      }
      catch (RuntimeException e)
      {
         String msg =
               tag + "Unable to save OListCollectionValues_RemoveValueAt" +
               " operation !?";
         logger.severe(msg);
         // If the revert operation cannot be recorded, the value is reinserted at its old position
         // before rethrowing.
         values.add(iActuallyRemoved, removedValue);
         throw e;
      }

      return removedValue;
   }

   /**
    * Removes the value at the specified index.
    * @param iToRemove Index to remove (-1 for last element).
    * @param handle Operation handle.
    * @return The removed value, or null if there was no value.
    */
   Object removeValueAt(
         int iToRemove,
         OperationHandle handle)
   {
      String tag = CLASS_TAG + "::" + "__removeValueAt" + " - ";

      if (handle == null)
      {
         String msg =
               tag + "(handle == null) !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }

      if (!initialized)
      {
         String msg =
               tag + "The values has not been initialized !? " + this;
         logger.severe(msg);
         throw new IllegalOperation(msg);
      }

      if (iToRemove < -1)
      {
         String msg =
            tag + "position < -1 !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }
      // The upper bound is only enforced when the list is not empty.
      if ((values.size() != 0) && (iToRemove >= values.size()))
      {
         String msg =
            tag + "Specified position (" + iToRemove + ") is greater " +
            "than the current values count (" + values.size() + ") !?";
         logger.severe(msg);
         throw new IndexOutOfBoundsException(msg);
      }

      // If the list is empty and we try to remove the last value,
      // just do nothing
      if ((iToRemove == 0) || (iToRemove == -1))
      {
         // Removing position 0 or -1 from an empty list is a no-op that returns null and adds no
         // constraint.
         if (values.size() == 0)
         {
            return null;
         }
      }

      // Update constraints
      try
      {
         // Collection cardinality
         CollectionCardinalityConstraint cardinalityConstraint =
            new CollectionCardinalityConstraint(this);
         // Only the cardinality constraint is added for a removal; the add paths also register an
         // ElementsRegistrationConstraint.
         element.addConstraint(cardinalityConstraint);
         handle.saveConstraint(cardinalityConstraint);
      }
      catch (RuntimeException e)
      {
         String msg =
            tag + "Unable to compute constraints : " + e;
         logger.severe(msg);
         throw e;
      }

      // Remove the value
      return removeValueInternal(iToRemove, handle);
   }

   /**
    * Removes the specified value.
    * <p>
    * All values equal to the passe one (equals()) will be removed.
    * @param value Value to remove.
    * @param handle Operation handle.
    * @return False if there was no value to remove, true otherwise.
    */
   @Override
   boolean removeValue(
         Object value,
         OperationHandle handle)
   {
      String tag = CLASS_TAG + "::" + "__removeValue" + " - ";

      if (handle == null)
      {
         String msg =
               tag + "(handle == null) !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }

      if (value == null)
      {
         String msg =
               tag + "(value == null) !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }

      if (!initialized)
      {
         String msg =
               tag + "The values has not been initialized !? " + this;
         logger.severe(msg);
         throw new IllegalOperation(msg);
      }

      // Make sure value matches the range
      Object convertedValue = collection.getRange().tryConvertValue(value);
      if (convertedValue == null)
      {
         String msg =
            tag + "The specified value is not of type " +
            collection.getRange() +
            ", value = " + value;
         logger.severe(msg);
         throw new ConstraintBadValueType(msg);
      }

      // If the value does not exist, return false without adding any constraint
      List<Integer> indexes = new Vector<Integer>();
      int index = 0;
      for (Object curValue : values)
      {
         // Matching uses equals on the converted value, so every equal entry is collected, e.g.
         // [a, b, a] gives indexes 0 and 2.
         if (curValue.equals(convertedValue))
         {
            indexes.add(new Integer(index));
         }
         ++index;
      }
      if (indexes.isEmpty())
      {
         return false;
      }

      // If at least one value has to be removed, update constraints
      try
      {
         // Collection Cardinality
         CollectionCardinalityConstraint cardinalityConstraint =
            new CollectionCardinalityConstraint(this);
         // The constraint is added only after at least one match is known.
         element.addConstraint(cardinalityConstraint);
         handle.saveConstraint(cardinalityConstraint);
      }
      catch (RuntimeException e)
      {
         String msg =
            tag + "Unable to compute constraints : " + e;
         logger.severe(msg);
         throw e;
      }

      // Remove the values in reverse order so that the remaining
      // indexes stay valid
      for (int i = indexes.size() - 1; i >= 0; --i)
      {
         Object removedValue = removeValueInternal(indexes.get(i), handle);
         // Each removed entry must equal the searched value; a mismatch means the indexes no
         // longer fit the list.
         if (!removedValue.equals(convertedValue))
         {
            String msg =
               tag + "removedValue.equals(converted) == false !?";
            logger.severe(msg);
            throw new IllegalStateException(msg);
         }
      }

      return true;
   }

   /**
    * Removes all values.
    * @param handle Operation handle.
    * @return False if there was no value to remove, true otherwise.
    */
   @Override
   boolean removeAllValues(OperationHandle handle)
   {
      String tag = CLASS_TAG + "::" + "__removeAllValues" + " - ";

      if (handle == null)
      {
         String msg =
               tag + "(handle == null) !?";
         logger.severe(msg);
         throw new IllegalArgumentException(msg);
      }

      if (!initialized)
      {
         String msg =
               tag + "The values has not been initialized !? " + this;
         logger.severe(msg);
         throw new IllegalOperation(msg);
      }

      // Nothing to remove
      if (values.isEmpty())
      {
         // An empty list returns false without adding any constraint or recording anything.
         return false;
      }

      // Update constraints
      try
      {
         // Collection Cardinality
         CollectionCardinalityConstraint cardinalityConstraint =
            new CollectionCardinalityConstraint(this);
         element.addConstraint(cardinalityConstraint);
         handle.saveConstraint(cardinalityConstraint);
      }
      catch (RuntimeException e)
      {
         String msg =
            tag + "Unable to compute constraints : " + e;
         logger.severe(msg);
         throw e;
      }

      // Remove all entries
      for (int i = values.size() - 1; i >= 0; --i)
      {
         // Removing from the last index down keeps each index valid; every removal records its own
         // revert operation.
         removeValueInternal(i, handle);
      }

      return true;
   }

}
