package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/** Checks that an operable action parameter is instanciable. */
class InstanciableParameterConstraint extends Constraint {
  static final String NAME = "UCAParameter_Instanciable";

  ActionParameter parameter = null;

  public InstanciableParameterConstraint(ActionParameter parameter) {
    super(parameter);
    this.parameter = parameter;
  } //InstanciableParameterConstraint()

  /**
   * Returns true if the parameter is instanciable.
   *
   * @return true if the parameter is instanciable
   */
  @Override
  public boolean isSatisfied() {
    // A parameter that is not yet operable always passes, so instanciability is enforced only once
    // the parameter is operable.
    if (!this.parameter.isOperable()) return true;
    return this.parameter.isInstanciable();
  } //isSatisfied()

  /**
   * Creates the exception if this constraint has failed.
   *
   * @return the exception which explains the constraint has failed.
   */
  @Override
  public ConstraintCheckingException createException() {
    final String MSG = "The parameter is not instanciable !? " + this.parameter;
    // The failure is reported as a bad initialization, as the other operability-gated constraints
    // report theirs.
    return new ConstraintBadInitialization(MSG);
  } //createException()
} //class InstanciableParameterConstraint
