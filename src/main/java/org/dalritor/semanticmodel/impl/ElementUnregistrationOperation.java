package org.dalritor.semanticmodel.impl;

/**
 * Operation recording the unregistration of an element from its model.
 */
class ElementUnregistrationOperation extends Operation {
  static final String NAME = "OModel_ElementUnregistration";

  /**
   * @param modelElement the element which has been unregistered
   */
  public ElementUnregistrationOperation(ModelElement modelElement) {
    super(modelElement);
  } //ElementUnregistrationOperation()

  /**
   * {@inheritDoc}<br>
   * <p>
   * Registers the element in its semantic model again.
   * </p>
   */
  @Override
  public void revertOperation(OperationHandle handle) {
    final String PREFIX = NAME + "::revertOperation - ";
    try {
      // The element is re-registered in the model it reports now, under the handle given to the
      // revert.
      this.element.getSemanticModel().rollbackUnregistration(this.element, handle);
    } catch (RuntimeException ex) {
      final String MSG =
        PREFIX + "Unable to re-register the element : " + ex;
      // The exception is logged and rethrown as is, so the revert failure reaches the caller.
      logger.severe(MSG);
      throw ex;
    } //try
  } //revertOperation()
} //ElementUnregistrationOperation
