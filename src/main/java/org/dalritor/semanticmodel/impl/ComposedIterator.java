package org.dalritor.semanticmodel.impl;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;

/**
 * Iterates over a collection of iterators.<br>
 * <p>
 * The elements of each partial iterator are returned in turn, one partial
 * iterator after the other.
 * </p>
 *
 * @param <T> type of the iterated elements
 */
class ComposedIterator<T> implements Iterator<T> {
  /** The enabled flag */
  static final boolean ENABLED = true;

  static final String TYPE_NAME = "ComposedIterator";

  static ILogger LOGGER = new Logger(ComposedIterator.class);

  //properties
  //=============================================
  /** Iterator upon the set of iterator. */
  Iterator<? extends Iterator<? extends T>> iterators = null;

  /** The current iterator in use. */
  Iterator<? extends T> current = null;

  //constructors
  //=============================================
  /**
   * Creates the composed iterator given in argument.
   *
   * @param iterators iterator on the different partial iterators
   */
  public ComposedIterator(Iterator<? extends Iterator<? extends T>> iterators) {
    final String PREFIX = TYPE_NAME + "::construct - ";
    if (iterators == null) {
      final String MSG = PREFIX + "composedIterator == null !?";
      LOGGER.severe(MSG);
      throw new IllegalArgumentException(MSG);
    } //if
    // Partial iterators are pulled lazily; none is read when the object is built.
    this.iterators = iterators;
  } //construct()

  //Iterator implementation
  //=============================================
  /**
   * {@inheritDoc}<br>
   * <p>
   * Moves on through the partial iterators until one of them
   * returns an element.
   * </p>
   */
  @Override
  public T next() throws NoSuchElementException {
    // A null iterators field marks the whole sequence as exhausted, so later calls fail at once
    // without touching the source.
    if (this.iterators == null) {
      throw new NoSuchElementException();
    } //if
    // Empty partial iterators are skipped: with partials [] and [a], the first call drops the
    // empty one and returns a.
    while (true) {
      if (this.current == null) {
        try {
          this.current = this.iterators.next();
        } catch (NoSuchElementException ex) {
          // The outer iterator's NoSuchElementException is rethrown as this iterator's own
          // end-of-iteration signal.
          this.iterators = null;
          throw ex; //There are no more elements to return
        } //try
      } //if
      try {
        // A partial's exhaustion is detected by catching its NoSuchElementException rather than by
        // calling hasNext first.
        return this.current.next();
      } catch (NoSuchElementException ex) {
        this.current = null;
      } //try
    } //while
  } //next()

  /**
   * {@inheritDoc}<br>
   * <p>
   * Skips the exhausted partial iterators, so the current iterator is
   * updated by this method.
   * </p>
   */
  @Override
  public boolean hasNext() {
    if (this.iterators == null) {
      return false;
    } //if
    // hasNext moves current past empty partials, so the next call to next starts from a partial
    // known to have an element.
    while (true) {
      if (this.current == null) {
        try {
          this.current = this.iterators.next();
        } catch (NoSuchElementException ex) {
          this.iterators = null;
          return false; //There are no more elements to return
        } //try
      } //if
      if (this.current.hasNext()) {
        return true;
      } //if
      this.current = null;
    } //while
  } //hasNext()

  /**
   * {@inheritDoc}<br>
   * <p>
   * Remove operation is not allowed on this iterators.
   * </p>
   *
   * @throws UnsupportedOperationException the remove operation is not allowed on this iterator
   */
  @Override
  public void remove() throws UnsupportedOperationException {
    // Removal is refused even when the partial iterators support it.
    final String PREFIX = TYPE_NAME + "::remove - ";
    throw new UnsupportedOperationException(
        PREFIX + "Remove operation on this iterator is not allowed.");
  } //remove()
} //class ComposedIterator
