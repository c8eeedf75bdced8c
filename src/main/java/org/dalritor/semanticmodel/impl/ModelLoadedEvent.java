/*
 * Announces that a semantic model has finished loading. It keeps the model, sends the event to the
 * model's listeners, and carries a payload whose only content is the ModelLoaded operation type.
 */
package org.dalritor.semanticmodel.impl;

import java.util.Set;

import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.semanticmodel.messenging.EModelOperationType;
import org.dalritor.semanticmodel.messenging.IMOperationModelLoaded;
import org.dalritor.semanticmodel.messenging.IModelOperation;

class ModelLoadedEvent extends AbstractValueBase
{
  static
  final String operationName = "OModel_ModelLoaded";
  
  /**
   * Source of the destination set; getMessageDestinations asks it for its listeners on each call.
   */
  SemanticModel model = null;
  
  public
  ModelLoadedEvent(SemanticModel model)
  {
    super(model);
    final String nameFunction = operationName + "::construct - ";
    
    this.model = model;
  } // ModelLoadedEvent(Model model)

  
  @Override // AbstractValueBase
  public
  IModelOperation createOperation()
  {
    return (new ModelLoadedOperation());
  }
  
  
  @Override // AbstractValueBase
  public
  Set<IMessageDestination> getMessageDestinations()
  {
    // Recipients are fetched from the model when this is called, not captured at construction.
    return (model.getListeners());
  }
  
  
  /**
   * Has no fields, so every instance reports the same type and prints as "{MOperation " followed
   * by the ModelLoaded constant and "}".
   */
  class ModelLoadedOperation implements IMOperationModelLoaded 
  {
    @Override // IMOperationModelLoaded
    public
    EModelOperationType getOperationType()
    {
      return (EModelOperationType.ModelLoaded);
    }
    
    
    @Override
    public
    String toString()
    {
      return (  "{MOperation "
             +  EModelOperationType.ModelLoaded
             +  "}"
             );
    }
  } // class ModelLoadedOperation implements IMOperationModelLoaded
} // class ModelLoadedEvent
