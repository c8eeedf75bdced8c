package org.dalritor.semanticmodel.impl;

/**
 * The kind of operation a synchronization handle stands for.
 */
enum ESynchronizationGoal {
	/**
	 * One call on a model element; it cannot contain other operations.
	 */
	ElementaryOperation,

	/**
	 * A read operation, a read/write operation or a transaction opened by a caller; it may contain
	 * nested operations and gets a token.
	 */
	ComplexOperation
}
