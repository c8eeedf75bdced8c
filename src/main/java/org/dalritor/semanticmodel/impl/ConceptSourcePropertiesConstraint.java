/*
 * Checks that a concept's source properties have been set up correctly, skipping concepts that are
 * not operable. When the check fails it builds a ConstraintBadInitialization whose message names
 * the concept.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

class ConceptSourcePropertiesConstraint extends Constraint
{
  static
  final String constraintName = "UCConcept_SourceProperties";
  
  Concept concept = null;
  
  public
  ConceptSourcePropertiesConstraint(Concept concept)
  {
    super(concept);
    
    this.concept = concept;
  }
  
  
  /* override */
  public
  boolean isSatisfied()
  {
    // A concept that is not operable counts as satisfied, so checkSourceProperties is only
    // consulted for operable concepts.
    if  (concept.isOperable() == false)
    {
      return (true);
    }
    
    return (concept.checkSourceProperties());
  } // isSatisfied()
  
  
  @Override
  public
  ConstraintCheckingException createException()
  {
    final String errorTxt;
    errorTxt = "Related properties have not been correctly initialized for concept " + concept;
    
    return (new ConstraintBadInitialization(errorTxt));
  } // ConstraintCheckingException createException()
} // class ConceptSourcePropertiesConstraint
