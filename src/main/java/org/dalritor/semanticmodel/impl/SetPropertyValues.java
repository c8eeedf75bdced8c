package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;
import org.dalritor.semanticmodel.ISetPropertyValues;

/**
 * Default implementation of set property values.
 */
class SetPropertyValues extends PropertyValues
    implements ISetPropertyValues {
  /** The enabled flag */
  static final boolean ENABLED = true;

  static final String NAME = "SetPropertyValues";

  //properties
  //=================================================
  /** container used to record the set of values */
  private SetCollectionValues store = null;

  //constructors
  //=================================================
  /**
   * @param instance instance owning the values
   * @param property property of the values
   */
  public SetPropertyValues(Instance instance, Property property) {
    super(instance, property);
    final String PREFIX = NAME + "::construct - ";
    // The store is built from this object and the inherited collection field; getValueContainer
    // returns this same store.
    this.store = new SetCollectionValues(this, this.collection);
  } //SetPropertyValues()

  //inherited property values implementation
  //=================================================
  /** {@inheritDoc} */
  @Override SetCollectionValues getValueContainer() {
    return this.store;
  } //getValueContainer()

  /** {@inheritDoc} */
  @Override
  public boolean addValue(Object value)  throws
      NotOperableState,
      IllegalThreadOperation,
      IllegalOperation,
      ConstraintCheckingException {
    final String PREFIX = NAME + "::addValueAt - ";
    boolean rollBack = true;
    // Every change to the store is made inside an operation opened in read-write mode;
    // endOperation in finally closes it on every exit path.
    OperationHandle handle = this.beginOperation(PREFIX, AccessMode.ReadWrite);
    try {
      // The handle is passed to the store so the addition is recorded under this operation.
      boolean added = this.store.addValue(value, handle);
      // The flag passed to endOperation stays true when addValue throws and becomes false once it
      // returns.
      rollBack = false;
      return added;
    } finally {
      this.endOperation(PREFIX, handle, rollBack);
    } //try

  } //addValue()
} //class SetPropertyValues
