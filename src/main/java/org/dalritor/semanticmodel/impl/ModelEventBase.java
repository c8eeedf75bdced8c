/*
 * Abstract base for model events: an Operation bound to a model element whose subclasses must
 * supply the message payload through createOperation and its recipients through
 * getMessageDestinations.
 */
package org.dalritor.semanticmodel.impl;

import java.util.Set;

import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.semanticmodel.messenging.IModelOperation;

abstract class ModelEventBase extends Operation 
{
  protected
  ModelEventBase(ModelElement modelElement)
  {
    super(modelElement);
  }  
  
  
  @Override // Operation
  public
  abstract 
  IModelOperation createOperation();


  @Override // Operation
  public
  abstract
  Set<IMessageDestination> getMessageDestinations();  
} // class ModelEventBase extends Operation
