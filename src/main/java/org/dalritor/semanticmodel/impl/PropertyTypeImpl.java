package org.dalritor.semanticmodel.impl;

import org.dalritor.semanticmodel.IPropertyType;

/**
 * Default implementation of Property type.
 */
class PropertyTypeImpl extends NamedElementType implements IPropertyType {
  /** The enabled flag. */
  static final boolean ENABLED = true;
  static final String TYPE_NAME = "PropertyType";

  /**
   * Creates the property type with the given name.
   *
   * @param typeName the name of type
   */
  public PropertyTypeImpl(String typeName) {
    super(typeName);
  } //PropertyTypeImpl()

  /**
   * Returns true if the type accepts the value given in parameter.
   *
   * @param instance the instance value
   * @return true if the value is accepted else false
   */
  @Override boolean acceptsValue(Object instance) {
    final String PREFIX = TYPE_NAME;
    // Null is rejected with an exception rather than answered with false, so a null value is never
    // reported as merely not being a property.
    if (instance == null) {
      final String MSG = "instance == null !?";
      logger.severe(MSG);
      throw new IllegalArgumentException(MSG);
    } //if
    // The test is instanceof, so subclasses of Property are accepted as well.
    return instance instanceof Property;
  } //acceptsValue()
} //class PropertyTypeImpl
