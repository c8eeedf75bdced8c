package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/** Checks that the domains of an operable feature are initialized. */
class DomainsConstraint extends Constraint {
  static final String NAME = "UCCFeature_Domains";

  ConceptFeature feature = null;

  public DomainsConstraint(ConceptFeature feature) {
    super(feature);
    this.feature = feature;
  } //DomainsConstraint()

  @Override
  public boolean isSatisfied() {
    // A feature that is not yet operable always passes; its domains are checked only once it is
    // operable.
    if (!this.feature.isOperable()) return true;
    // The check itself is done by checkDomains, and its result is the verdict.
    return this.feature.checkDomains();
  } //isSatisfied()

  /**
   * Creates the exception if this constraint has failed.
   *
   * @return the exception which explains the constraint has failed.
   */
  @Override
  public ConstraintCheckingException createException() {
    final String MSG = "Domains have not been initialized for feature " + this.feature;
    return new ConstraintBadInitialization(MSG);
  } //createException()
} //class DomainsConstraint
