package org.dalritor.semanticmodel.impl;

import org.dalritor.semanticmodel.IType;

/**
 * This class is the root for classes that define a type that has a 
 * specific name.<BR>
 */
abstract class NamedElementType extends Feature 
                                implements IType
{
  public 
  NamedElementType(String name)
  {
    super(name);
  }
  
  
  /**
   * Each subclass decides which values belong to its type. TypedCollection uses this to validate
   * default values.
   */
  abstract
  boolean acceptsValue(Object value);


  /* override */
  public
  boolean isTypeOf(Object value)
  {
    final String nameFunction = "NamedElement::isTypeOf - ";

    Object valueToTest = value;
    
    // The finally block ends the read operation even if acceptsValue throws.
    OperationHandle opHandle = beginOperation(nameFunction, AccessMode.Read);
    try
    {
      return (acceptsValue(valueToTest));
    }
    finally
    {
      endOperation(nameFunction, opHandle, false);
    }
  }


  /**
   * Returns the value unchanged when it is accepted and null otherwise. No conversion is done at
   * this level.
   */
  Object tryConvertValue(Object value)
  {
    final String nameFunction = "NamedElement::__tryConvertValue - ";

    if  (acceptsValue(value))
    {
      return (value);
    }
    
    
    return (null);
  } // Object tryConvertValue(Object value)
} // class NamedElementType
