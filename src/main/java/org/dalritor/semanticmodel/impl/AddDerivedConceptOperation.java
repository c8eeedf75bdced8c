/*
 * Records that a derived concept was added to a concept, so that the step can be undone. The
 * constructor rejects null arguments and stores both concepts. revertOperation later asks the
 * concept to roll back that addition, and logs and rethrows any runtime failure.
 */
package org.dalritor.semanticmodel.impl;

class AddDerivedConceptOperation extends Operation
{
  static
  final String operationName = "OConcept_AddDerivedConcept";
  
  Concept concept = null;
  
  Concept derivedConcept = null;
  
  public
  AddDerivedConceptOperation(Concept concept, Concept derived)
  {
    // The concept reaches the Operation constructor before the null check runs, because the super
    // call must come first.
    super(concept);
    
    final String nameFunction = operationName + "::OAddBaseConcept - ";
    
    if  (  (concept == null)
        || (derived == null)
        )
    {
      final String errorTxt = nameFunction + "(concept == null) || (derived == null) !?";
      logger.severe(errorTxt);
      throw new IllegalArgumentException(errorTxt);
    }
    
    
    this.concept = concept;
    this.derivedConcept = derived;
  }


  @Override // Operation
  public
  void revertOperation(OperationHandle opHandle)
  {
    final String nameFunction = operationName + "::revertOperation - ";
    
    try
    {
      concept.rollbackAddDerivedConcept(derivedConcept);
    }
    catch (RuntimeException runtimeException)
    {
      String stringBuffer =
          nameFunction
        + "Unable to remove derived concept "
        + derivedConcept
        + " from the concept "
        + concept
        + " : "
        + runtimeException
        ;
      logger.severe(stringBuffer);
      // The same exception is rethrown after logging, so the caller sees that the rollback failed
      // and does not treat the revert as done.
      throw (runtimeException);
    }
  } // void revertOperation(OperationHandle opHandle)
} // class AddDerivedConceptOperation
