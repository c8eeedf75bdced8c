package org.dalritor.semanticmodel;

import java.util.Iterator;

/**
 * For some data structures, the iterator might need to span on a long-term, even if data structure is lock free, grants users a way to properly release synchronized permission.
 */
public interface ISynchronizedIterator<T> extends Iterator<T>{
	/**
	 * Release synchronization resources, like locks to ensure data piece only in this thread.
	 */
	void releaseSynchronization();
	
}
