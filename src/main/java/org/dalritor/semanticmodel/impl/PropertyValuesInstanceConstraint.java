package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/** Checks that operable property values are linked to their instance. */
class PropertyValuesInstanceConstraint extends Constraint {
  static final String NAME = "UCPropertyValues_Instance";

  PropertyValues values = null;

  public PropertyValuesInstanceConstraint(PropertyValues values) {
    super(values);
    this.values = values;
  } //PropertyValuesInstanceConstraint()

  @Override
  public boolean isSatisfied() {
    // Values that are not yet operable always pass; the link to the instance is required only once
    // they are operable.
    if (!this.values.isOperable()) return true;
    // The link itself is checked by checkSourceInstance; this class only gates the check on
    // operability.
    return this.values.checkSourceInstance();
  } //isSatisfied()

  /**
   * Creates the exception if this constraint has failed.
   *
   * @return the exception which explains the constraint has failed.
   */
  @Override
  public ConstraintCheckingException createException() {
    final String MSG =
      "The property values " + this.values
      + " has not been correctly linked to the instance " + this.values.getInstance();
    return new ConstraintBadInitialization(MSG);
  } //createException()
} //class PropertyValuesInstanceConstraint
