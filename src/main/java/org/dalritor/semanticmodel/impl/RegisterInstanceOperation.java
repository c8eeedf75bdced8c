/*
 * Undo record for registering an instance with a concept. The constructor rejects a null concept
 * or instance with a logged IllegalArgumentException. revertOperation unregisters the instance
 * using the caller's operation handle, and logs and rethrows any runtime failure.
 */
package org.dalritor.semanticmodel.impl;

class RegisterInstanceOperation extends Operation
{
  static
  final String operationName = "OConcept_RegisterInstance";
  
  Concept concept = null;
  
  Instance instance = null;
  
  public
  RegisterInstanceOperation(Concept concept, Instance instance)
  {
    super(concept);
    
    final String nameFunction = operationName + "::OAddBaseConcept - ";
    
    if  (  (concept == null)
        || (instance == null)
        )
    {
      final String errorTxt = nameFunction + "(concept == null) || (instance == null) !?";
      logger.severe(errorTxt);
      throw new IllegalArgumentException(errorTxt);
    }
    
    
    this.concept = concept;
    this.instance = instance;
  }


  @Override // Operation
  public
  void revertOperation(OperationHandle opHandle)
  {
    final String nameFunction = operationName + "::revertOperation - ";
    
    try
    {
      // The handle is passed through so that the unregistration is carried out as part of the
      // operation being reverted.
      concept.unregisterInstance(instance, opHandle);
    }
    catch (RuntimeException runtimeException)
    {
      String stringBuffer =
          nameFunction
        + "Unable to unregister instance "
        + instance
        + " from the concept "
        + concept
        + " : "
        + runtimeException
        ;
      logger.severe(stringBuffer);
      // The original exception is rethrown unchanged so callers can tell that the revert did not
      // complete.
      throw (runtimeException);
    }
  } // void revertOperation(OperationHandle opHandle)
} // class RegisterInstanceOperation
