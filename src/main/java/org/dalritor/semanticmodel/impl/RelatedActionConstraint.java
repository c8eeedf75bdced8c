package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/** Checks that the action of an operable process is initialized. */
class RelatedActionConstraint extends Constraint {
  static final String NAME = "UCActionProcess_RelatedAction";

  //properties
  //========================================================
  ActionProcess process = null;

  //constructors
  //========================================================
  public RelatedActionConstraint(ActionProcess process) {
    super(process);
    this.process = process;
  } //RelatedActionConstraint()

  //functions
  //========================================================
  @Override
  public boolean isSatisfied() {
    // A process that is not yet operable always passes, whatever the state of its action.
    if (!this.process.isOperable()) return true;
    // Evaluating this constraint calls updateOperationalStatus, and the boolean it returns decides
    // whether the constraint is satisfied.
    return this.process.updateOperationalStatus();
  } //isSatisfied()

  /**
   * Creates the exception if this constraint has failed.
   *
   * @return the exception which explains the constraint has failed.
   */
  @Override
  public ConstraintCheckingException createException() {
    final String MSG = "Action is not correctly initialized for process " + this.process;
    return new ConstraintBadInitialization(MSG);
  } //createException()
} //RelatedActionConstraint
