package org.dalritor.semanticmodel;

/**
 * The different possible states of a semantic model element.
 */
public enum EOperationalStatus {
	/**
	 * The element is loaded and attached to model tree.
	 */
	Operational,
	
	/**
	 * The range, domains or other does not allow to have unsolve references, the element is detached but not removed.
	 */
	Inconsistent,
	
	/**
	 * The elements has been removed from the model, most of instances methods should throw if called, because the instance is not loaded anymore.
	 */
	Removed
	
}
