package org.dalritor.semanticmodel.impl;

/**
 * Undo record for removing an instance from a concept; reverting it registers the instance in the
 * concept again.
 */
class ConceptUnregisterInstanceOperation extends Operation {
  static final String NAME = "OConcept_UnregisterInstance";

  //properties
  //=================================================
  /** concept from which the instance has been unregistered */
  Concept concept = null;
  /** instance which has been unregistered */
  Instance instance = null;

  //constructors
  //=================================================
  /**
   * @param concept concept from which the instance has been unregistered
   * @param instance instance which has been unregistered
   */
  public ConceptUnregisterInstanceOperation(Concept concept, Instance instance) {
    super(concept);
    final String PREFIX = NAME + "::OAddBaseConcept - ";
    // Both references are required because revertOperation uses them without further checks.
    if ((concept == null) || (instance == null)) {
      final String MSG = PREFIX + "(concept == null) || (instance == null) !?";
      logger.severe(MSG);
      throw new IllegalArgumentException(MSG);
    } //if
    this.concept = concept;
    this.instance = instance;
  } //ConceptUnregisterInstanceOperation()

  //functions
  //=================================================
  /**
   * {@inheritDoc}<br>
   * <p>
   *  Registers the unregistered instance in the concept again.
   * </p>
   */
  @Override
  public void revertOperation(OperationHandle handle) {
    final String PREFIX = NAME + "::revertOperation - ";
    try {
      // The re-registration runs under the handle given to the revert, not a handle of its own.
      this.concept.registerAsInstance(this.instance, handle);
    }  catch (RuntimeException ex) {
      final String MSG =
        PREFIX + "Unable to register instance " + this.instance
        + " from the concept " + this.concept + " : " + ex;
      // The exception is logged and rethrown unchanged, so the caller still sees the original
      // failure; checked exceptions are not caught here.
      logger.severe(MSG);
      throw ex;
    } //try
  } //revertOperation()
} //class ConceptUnregisterInstanceOperation
