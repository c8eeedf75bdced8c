package org.dalritor.semanticmodel.impl;

import org.dalritor.semanticmodel.IConceptType;

/**
 * Default implementation of Concept type.
 */
class ConceptTypeImpl extends NamedElementType implements IConceptType {
  /** The enabled flag. */
  static final boolean ENABLED = true;
  static final String TYPE_NAME = "ConceptType";

  /**
   * Creates the concept type with the given name.
   *
   * @param typeName the name of type
   */
  public ConceptTypeImpl(String typeName) {
    super(typeName);
  }

  /**
   * Returns true if the type accepts the value given in parameter.
   *
   * @param instance the instance value
   * @return true if the value is accepted else false
   */
  @Override boolean acceptsValue(Object instance) {
    // Null is rejected with an exception rather than answered with false, so a null value is never
    // reported as merely not being a concept.
    final String PREFIX = TYPE_NAME;
    if (instance == null) {
      final String MSG = "instance == null !?";
      logger.severe(MSG);
      throw new IllegalArgumentException(MSG);
    } //if
    // The test is instanceof, so subclasses of Concept are accepted as well.
    return instance instanceof Concept;
  } //acceptsValue()
} //class ConceptTypeImpl
