package org.dalritor.semanticmodel.impl;

import java.util.List;
import java.util.NoSuchElementException;

import org.dalritor.exceptions.BadObjectType;
import org.dalritor.exceptions.ConstraintBadValueType;
import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.NotOperableState;
import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.semanticmodel.IFunctionalPropertyValue;
import org.dalritor.semanticmodel.IInstance;
import org.dalritor.semanticmodel.IListPropertyValues;
import org.dalritor.semanticmodel.IProperty;
import org.dalritor.semanticmodel.IPropertyValues;
import org.dalritor.semanticmodel.ISemanticModel;
import org.dalritor.semanticmodel.ISetPropertyValues;

/**
 * {@code Accelerator} is a complete set of static methods in order to
 * simplify the access to the properties of instances.
 */
public class Accelerator {
  /** The enabled flag */
  static final boolean ENABLED = true;

  static final String TYPE_NAME = "Accelerator";

  /**
   * Shared by all the static helpers; the type-mismatch errors are logged through it before they
   * are thrown.
   */
  static ILogger LOGGER = new Logger(Accelerator.class);

  /**
   * Returns the property values in a List.
   *
   * @param instance the instance
   * @param property the property
   * @return the values of the property
   * @throws NotOperableState [inherited]
   * @throws IllegalOperation [inherited]
   */
  public static List<? extends Object> getPropertyValues(
      IInstance instance,
      IProperty property
      ) throws NotOperableState, IllegalOperation {
    // No checks are added here: whatever getPropertyValues throws reaches the caller unchanged,
    // and a null instance fails with a NullPointerException.
    return instance.getPropertyValues(property).getValues();
  } //getPropertyValues()

  /**
   * Returns the property values in a List.
   *
   * @param model semantic model
   * @param instanceName name of the instance
   * @param propertyName name of the property
   * @return the values of the property
   * @throws NotOperableState [inherited]
   * @throws IllegalOperation [inherited]
   * @throws NoSuchElementException if the model does not contain the instance or the property
   */
  public static List<? extends Object> getPropertyValues(
      ISemanticModel model,
      String instanceName,
      String propertyName
      ) throws 
      NotOperableState,
      IllegalOperation,
      NoSuchElementException,
      BadObjectType {
    // The receiver is evaluated before the argument, so an unknown instance name fails before the
    // property name is looked up.
    return
      model.getInstance(instanceName)
        .getPropertyValues(model.getProperty(propertyName))
      .getValues();
  } //getPropertyValues()

  /**
   * Removes the value of the property given in argument.
   *
   * @param instance instance to update
   * @param property property to be updated
   * @param value value to remove
   * @return true if the value has been properly removed else false if the value is not included
   * @throws NotOperableState [inherited]
   * @throws IllegalOperation [inherited]
   * @throws ConstraintCheckingException [inherited]
   * @see IInstance#getPropertyValues(IProperty)
   * @see IPropertyValues#removeValue(Object)
   */
  public static boolean removePropertyValue(
      IInstance instance,
      IProperty property,
      Object value
      ) throws NotOperableState, IllegalOperation, ConstraintCheckingException {
    // The boolean comes straight from removeValue; a value that is not present gives false rather
    // than an exception.
    return instance.getPropertyValues(property).removeValue(value);
  } //removePropertyValue()

  /**
   * Removes the value of the property given in argument.
   *
   * @param model semantic model
   * @param instanceName name of the instance to update
   * @param propertyName name of the property to be updated
   * @param value value to remove
   * @return true if the value has been properly removed else false if the value is not included
   * @throws NotOperableState [inherited]
   * @throws IllegalOperation [inherited]
   * @throws ConstraintCheckingException [inherited]
   * @throws NoSuchElementException if the model does not contain the instance or the property
   * @see ISemanticModel#getInstance(String)
   * @see IInstance#getPropertyValues(IProperty)
   * @see IPropertyValues#removeValue(Object)
   */
  public static boolean removePropertyValue(
      ISemanticModel model,
      String instanceName,
      String propertyName,
      Object value
      ) throws
      NotOperableState,
      IllegalOperation,
      ConstraintCheckingException,
      NoSuchElementException,
      BadObjectType {
    // The instance is resolved before the property, so a missing instance is the failure reported
    // when both names are unknown.
    return
      model.getInstance(instanceName)
        .getPropertyValues(model.getProperty(propertyName))
      .removeValue(value);
  } //removePropertyValue()

  /**
   * Removes all values of the property given in argument.
   *
   * @param instance instance to update
   * @param property property to be updated
   * @return the result of the removal of all values
   * @throws NotOperableState [inherited]
   * @throws IllegalOperation [inherited]
   * @throws ConstraintCheckingException [inherited]
   * @see IInstance#getPropertyValues(IProperty)
   * @see IPropertyValues#removeAllValues()
   */
  public static boolean removePropertyAllValues(
      IInstance instance,
      IProperty property
      ) throws NotOperableState, IllegalOperation, ConstraintCheckingException {
    // The result of removeAllValues is returned as is; this method does not interpret it.
    return instance.getPropertyValues(property).removeAllValues();
  } //removePropertyAllValues()

  /**
   * Removes all values of the property given in argument.
   *
   * @param model semantic model
   * @param instanceName name of the instance to update
   * @param propertyName name of the property to be updated
   * @return the result of the removal of all values
   * @throws NotOperableState [inherited]
   * @throws IllegalOperation [inherited]
   * @throws ConstraintCheckingException [inherited]
   * @throws NoSuchElementException if the model does not contain the instance or the property
   * @see ISemanticModel#getInstance(String)
   * @see IInstance#getPropertyValues(IProperty)
   * @see IPropertyValues#removeAllValues()
   */
  public static boolean removePropertyAllValues(
      ISemanticModel model,
      String instanceName,
      String propertyName
      ) throws NotOperableState, IllegalOperation, ConstraintCheckingException,
      NoSuchElementException,
      BadObjectType {
    // The lookup order is the same as in the other name-based overloads: instance first, then
    // property.
    return
      model.getInstance(instanceName)
        .getPropertyValues(model.getProperty(propertyName))
      .removeAllValues();
  } //removePropertyAllValues()

  /**
   * Returns the value of the functional property.
   *
   * @param instance the instance to read
   * @param property property to be read
   * @return value of the functional property
   * @throws NotOperableState instance or concept is not correctly initialized
   * @throws IllegalOperation [inherited]
   * @throws BadObjectType the property is not functional
   * @see IFunctionalPropertyValue#getValue()
   */
  public static Object getFunctionalValue(
      IInstance instance,
      IProperty property
      ) throws NotOperableState, IllegalOperation, BadObjectType {
    final String PREFIX = "Accelerator::getFunctionalValue - ";
    // The runtime kind of the values object tells the property's cardinality; only a functional
    // one holds a single value.
    IPropertyValues values = instance.getPropertyValues(property);
    // The type is checked before the cast, so a set or list property gives BadObjectType naming
    // the property instead of a ClassCastException.
    if (!(values instanceof IFunctionalPropertyValue)) {
      final String MSG = PREFIX + "Specified property is not functional : " + property;
      // The failure is logged before it is thrown, so it is recorded even if the caller catches
      // the exception and goes on.
      LOGGER.error(MSG);
      throw new BadObjectType(MSG);
    } //if
    return ((IFunctionalPropertyValue)values).getValue();
  } //getFunctionalValue()

  /**
   * Returns the value of the functional property.
   *
   * @param model semantic model
   * @param instanceName name of the instance to read
   * @param propertyName name of the property to be read
   * @return value of the functional property
   * @throws NotOperableState instance or concept is not correctly initialized
   * @throws IllegalOperation [inherited]
   * @throws BadObjectType the property is not functional
   * @throws NoSuchElementException if the model does not contain the instance or the property
   * @see IFunctionalPropertyValue#getValue()
   */
  public static Object getFunctionalValue(
      ISemanticModel model,
      String instanceName,
      String propertyName
      ) throws NotOperableState, IllegalOperation, BadObjectType,
      NoSuchElementException,
      BadObjectType{
    // Delegates to the instance overload so the functional check lives in one place; the instance
    // is resolved before the property.
    return
      getFunctionalValue(
        model.getInstance(instanceName),
        model.getProperty(propertyName));
  } //getFunctionalValue()

  /**
   * Sets the value of the property given in argument.<br>
   * A check is performed before the value is set. If new property value does not satisfy one or more
   * constraints then the change of value is not performed and an <code>Exception</code> 
   * is thrown.<br><br>
   *
   * @param instance instance to update
   * @param property property to be updated
   * @param value the new value for the property value
   * @throws NotOperableState instance or concept is not correctly initialized
   * @throws IllegalOperation [inherited]
   * @throws BadObjectType the property is not functional
   * @throws ConstraintBadValueType [inherited]
   * @see IFunctionalPropertyValue#setValue(Object)
   */
  public static void setFunctionalValue(
      IInstance instance,
      IProperty property,
      Object value
      ) throws NotOperableState, IllegalOperation, BadObjectType,
      ConstraintBadValueType {
    final String PREFIX = "Accelerator::setFPropertyValue - ";
    // This mirrors getFunctionalValue: the cast below is reached only for functional values, and
    // nothing is changed before setValue runs.
    IPropertyValues values = instance.getPropertyValues(property);
    if (!(values instanceof IFunctionalPropertyValue)) {
      final String MSG = PREFIX + "Specified property is not functional : " + property;
      LOGGER.error(MSG);
      throw new BadObjectType(MSG);
    } //if
    ((IFunctionalPropertyValue)values).setValue(value);
  } //setFunctionalValue()

  /**
   * Sets the value of the property given in argument.<br>
   * A check is performed before the value is set. If new property value does not satisfy one or more
   * constraints then the change of value is not performed and an <code>Exception</code> 
   * is thrown.<br><br>
   *
   * @param model semantic model
   * @param instanceName name of the instance to update
   * @param propertyName name of the property to be updated
   * @param value the new value for the property value
   * @throws NotOperableState instance or concept is not correctly initialized
   * @throws IllegalOperation [inherited]
   * @throws BadObjectType the property is not functional
   * @throws ConstraintBadValueType [inherited]
   * @throws NoSuchElementException if the model does not contain the instance or the property
   * @see IFunctionalPropertyValue#setValue(Object)
   */
  public static void setFunctionalValue(
      ISemanticModel model,
      String instanceName,
      String propertyName,
      Object value) throws NotOperableState, IllegalOperation, BadObjectType, ConstraintBadValueType,
      NoSuchElementException,
      BadObjectType {
    // Missing names fail with NoSuchElementException before the functional check in the instance
    // overload is reached.
    setFunctionalValue(
      model.getInstance(instanceName),
      model.getProperty(propertyName),
      value);
  } //setFunctionalValue()

  /**
   * Adds the specified value to the set property.<br>
   * A check is performed before the value is set. If new property value does not satisfy one or more
   * constraints then the change of value is not performed and an <code>Exception</code> is thrown.<br><br>
   *
   * @param instance instance to update
   * @param property property to be updated
   * @param value value of the property to add
   * @throws NotOperableState instance or concept is not correctly initialized
   * @throws IllegalOperation [inherited]
   * @throws ConstraintCheckingException [inherited]
   * @see IInstance#getPropertyValues(IProperty)
   * @see ISetPropertyValues#addValue(Object)
   */
  public static void addSetValue(
      IInstance instance,
      IProperty property,
      Object value) throws NotOperableState, IllegalOperation, ConstraintCheckingException {
    final String PREFIX = "Accelerator::addSetValue - ";
    // This overload's throws clause does not list BadObjectType, so for this to compile it must be
    // unchecked or a subtype of a declared exception.
    IPropertyValues values = instance.getPropertyValues(property);
    // Only set-valued properties accept addValue here; list and functional properties are rejected
    // before any change is made.
    if (!(values instanceof ISetPropertyValues)) {
      final String MSG = PREFIX + "Specified property is not of type set : " + property;
      LOGGER.error(MSG);
      throw new BadObjectType(MSG);
    } //if
    ((ISetPropertyValues)values).addValue(value);
  } //addSetValue()

  /**
   * Adds the specified value to the set property.<br>
   * A check is performed before the value is set. If new property value does not satisfy one or more
   * constraints then the change of value is not performed and an <code>Exception</code> is thrown.<br><br>
   *
   * @param model semantic model
   * @param instanceName instance name of the instance to update
   * @param propertyName property name to be updated
   * @param value value of the property to add
   * @throws NotOperableState instance or concept is not correctly initialized
   * @throws IllegalOperation [inherited]
   * @throws ConstraintCheckingException [inherited]
   * @throws NoSuchElementException if the model does not contain the instance or the property
   * @see ISemanticModel#getInstance(String)
   * @see IInstance#getPropertyValues(IProperty)
   * @see ISetPropertyValues#addValue(Object)
   */
  public static void addSetValue(
      ISemanticModel model,
      String instanceName,
      String propertyName,
      Object value
      ) throws NotOperableState, IllegalOperation, ConstraintCheckingException, NoSuchElementException,
      BadObjectType {
    // The instance is looked up before the property, and both lookups happen before the set check.
    addSetValue(
      model.getInstance(instanceName),
      model.getProperty(propertyName),
      value);
  } //addSetValue()

  /**
   * Inserts the specified value of the property at the specified index in
   * the list.<br>
   * A check is performed before the value is set. If new property value does not satisfy one or more
   * constraints then the change of value is not performed and an <code>Exception</code> is thrown.<br><br>
   *
   * @param instance instance to update
   * @param property property to be updated
   * @param value the value to insert at the specified index
   * @param index index at which the value is to be inserted
   * @throws NotOperableState instance or concept is not correctly initialized
   * @throws IllegalOperation [inherited]
   * @throws BadObjectType the property is not of type list
   * @throws ConstraintCheckingException [inherited]
   * @see IListPropertyValues#addValueAt(Object, int)
   */
  public static void addListValueAt(
      IInstance instance,
      IProperty property,
      Object value,
      int index
      ) throws NotOperableState, IllegalOperation, ConstraintCheckingException {
    final String PREFIX = "Accelerator::addListValueAt - ";
    // The index is not checked here; its range is left to addValueAt.
    IPropertyValues values = instance.getPropertyValues(property);
    // The kind is checked before the cast, so a non-list property gives BadObjectType and the list
    // is not touched.
    if (!(values instanceof IListPropertyValues)) {
      final String MSG = PREFIX + "Specified property is not of type list : " + property;
      LOGGER.error(MSG);
      throw new BadObjectType(MSG);
    } //if
    ((IListPropertyValues)values).addValueAt(value, index);
  } //addListValueAt()

  /**
   * Inserts the specified value of the property at the specified index in
   * the list.<br>
   * A check is performed before the value is set. If new property value does not satisfy one or more
   * constraints then the change of value is not performed and an <code>Exception</code> is thrown.<br><br>
   *
   * @param model semantic model
   * @param instanceName name of the instance to update
   * @param propertyName name of the property to be updated
   * @param value the value to insert at the specified index
   * @param index index at which the value is to be inserted
   * @throws NotOperableState instance or concept is not correctly initialized
   * @throws IllegalOperation [inherited]
   * @throws BadObjectType the property is not of type list
   * @throws ConstraintCheckingException [inherited]
   * @throws NoSuchElementException if the model does not contain the instance or the property
   * @see IListPropertyValues#addValueAt(Object, int)
   */
  public static void addListValueAt(
      ISemanticModel model,
      String instanceName,
      String propertyName,
      Object value,
      int index
      ) throws NotOperableState, IllegalOperation, ConstraintCheckingException,
      NoSuchElementException,
      BadObjectType {
    // Delegates so the list-kind check stays in one place; the instance is resolved before the
    // property.
    addListValueAt(
      model.getInstance(instanceName),
      model.getProperty(propertyName),
      value,
      index);
  } //addListValueAt()

  /**
   * Removes the value of the property at the specified index in
   * the list.<br>
   * A check is performed before the value is removed. If new property value does not satisfy one or more
   * constraints then the change of value is not performed and an <code>Exception</code> is thrown.<br><br>
   *
   * @param instance instance to update
   * @param property property to be updated
   * @param index index at which the value is to be removed
   * @return the value removed from the list
   * @throws NotOperableState instance or concept is not correctly initialized
   * @throws IllegalOperation [inherited]
   * @throws BadObjectType the property is not of type list
   * @throws ConstraintCheckingException [inherited]
   * @see IListPropertyValues#removeValueAt(int)
   */
  public static Object removeListValueAt(
      IInstance instance,
      IProperty property,
      int index
      ) throws NotOperableState, IllegalOperation, ConstraintCheckingException {
    final String PREFIX = "Accelerator::removeListValueAt - ";
    // Any constraint check or rejection of the index happens inside removeValueAt, not in this
    // helper.
    IPropertyValues values = instance.getPropertyValues(property);
    if (!(values instanceof IListPropertyValues)) {
      final String MSG = PREFIX + "Specified property is not of type list : " + property;
      LOGGER.error(MSG);
      throw new BadObjectType(MSG);
    } //if
    // The value removed from the list is handed back to the caller unchanged.
    return ((IListPropertyValues)values).removeValueAt(index);
  } //removeListValueAt()

  /**
   * Removes the value of the property at the specified index in
   * the list.<br>
   * A check is performed before the value is removed. If new property value does not satisfy one or more
   * constraints then the change of value is not performed and an <code>Exception</code> is thrown.<br><br>
   *
   * @param model semantic model
   * @param instanceName name of the instance to update
   * @param propertyName name of the property to be updated
   * @param index index at which the value is to be removed
   * @return the value removed from the list
   * @throws NotOperableState instance or concept is not correctly initialized
   * @throws IllegalOperation [inherited]
   * @throws BadObjectType the property is not of type list
   * @throws ConstraintCheckingException [inherited]
   * @throws NoSuchElementException if the model does not contain the instance or the property
   * @see IListPropertyValues#removeValueAt(int)
   */
  public static Object removeListValueAt(
      ISemanticModel model,
      String instanceName,
      String propertyName,
      int index
      ) throws NotOperableState, IllegalOperation, ConstraintCheckingException,
      NoSuchElementException,
      BadObjectType {
    // The instance is resolved before the property, then the call is handed to the instance
    // overload.
    return
      removeListValueAt(
        model.getInstance(instanceName), model.getProperty(propertyName), index);
  } //removeListValueAt()

} //class Accelerator
