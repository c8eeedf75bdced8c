package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/** Checks that the derived concepts of an operable concept are initialized. */
class DerivedConceptsConstraint extends Constraint {
  static final String NAME = "UCConcept_DerivedConcepts";

  Concept concept = null;

  public DerivedConceptsConstraint(Concept concept) {
    super(concept);
    this.concept = concept;
  } //DerivedConceptsConstraint()

  @Override
  public boolean isSatisfied() {
    // A concept that is not yet operable always passes; its derived concepts are checked only once
    // it is operable.
    if (!this.concept.isOperable()) return true;
    // The check itself is done by checkDerivedConcepts, and its result is the verdict.
    return this.concept.checkDerivedConcepts();
  } //isSatisfied()

  /**
   * Creates the exception if this constraint has failed.
   *
   * @return the exception which explains the constraint has failed.
   */
  @Override
  public ConstraintCheckingException createException() {
    final String MSG = "Derived concepts have not been correctly initialized for concept " + this.concept;
    return new ConstraintBadInitialization(MSG);
  } //createException()
} //class DerivedConceptsConstraint
