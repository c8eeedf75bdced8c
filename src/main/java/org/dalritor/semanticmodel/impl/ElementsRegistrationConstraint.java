package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/** Checks that the values of a collection are registered in the model. */
class ElementsRegistrationConstraint extends Constraint implements SemanticNode {
  static final String NAME = "UCCollectionValues_ElementsRegistration";

  CollectionValues collection = null;

  public ElementsRegistrationConstraint(CollectionValues collectionValues) {
    // The base class is given the collection's owning element, or null when no collection is
    // passed; the collection is kept for the check.
    super((collectionValues != null ? collectionValues.getElement() : null));
    this.collection = collectionValues;
  } //ElementsRegistrationConstraint()

  @Override
  public boolean isSatisfied() {
    // Operability is taken from the owning element, not from the collection, so an element that is
    // not operable always passes.
    if (!this.element.isOperable()) return true;
    return this.collection.checkElementsRegistration();
  } //isSatisfied()

  /**
   * Creates the exception if this constraint has failed.
   *
   * @return the exception which explains the constraint has failed.
   */
  @Override
  public ConstraintCheckingException createException() {
    final String MSG =
      "Some values of the collection has not been registered in model. " + this.element;
    return new ConstraintBadInitialization(MSG);
  } //createException()
} //class ElementsRegistrationConstraint
