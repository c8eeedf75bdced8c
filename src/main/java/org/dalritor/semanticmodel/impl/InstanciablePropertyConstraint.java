/*
 * Holds when a property can be instantiated. Non-operable properties pass without the check, and a
 * failure is reported as a ConstraintBadInitialization that names the property.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

class InstanciablePropertyConstraint extends Constraint
{
  static
  final String constraintName = "UCProperty_Instanciable";
  
  Property property = null;
  
  public
  InstanciablePropertyConstraint(Property property)
  {
    super(property);
    
    this.property = property;
  }
  
  
  /* override */
  public
  boolean isSatisfied()
  {
    // A property that is not operable is treated as satisfied, so isInstanciable is only asked of
    // operable properties.
    if  (property.isOperable() == false)
    {
      return (true);
    }
    
    return (property.isInstanciable());
  } // isSatisfied()
  
  
  @Override
  public
  ConstraintCheckingException createException()
  {
    final String errorTxt;
    errorTxt = "Current property is not instanciable !? " + property;
    
    return (new ConstraintBadInitialization(errorTxt));
  } // ConstraintCheckingException createException()
} // class InstanciablePropertyConstraint
