package org.dalritor.semanticmodel;

/**
 * For some data structures, the iterator might need to span on a long-term, even if data structure is lock free or its iterator, grants users a way to properly release synchronized permission.
 */
public interface ISynchronizedIterable<T> extends Iterable<T> {
	/**
	 * Narrows Iterable.iterator to return an ISynchronizedIterator, which has its own
	 * releaseSynchronization.
	 */
	ISynchronizedIterator<T> iterator() throws UnsupportedOperationException;
	
	/**
	 * Release synchronization resources, like locks to ensure data piece only in this thread.
	 */
	void releaseSynchronization();
	
}
