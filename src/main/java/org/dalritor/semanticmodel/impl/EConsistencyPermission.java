package org.dalritor.semanticmodel.impl;

/**
 * Whether a complex read/write operation may leave constraints unsatisfied when it closes.
 */
enum EConsistencyPermission {
	/**
	 * Every constraint must be satisfied when the operation closes.
	 */
	AssertConsistency,

	/**
	 * Constraints may stay unsatisfied until an enclosing operation closes.
	 */
	InconsistencyAllowed
}
