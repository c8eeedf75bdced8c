package org.dalritor.semanticmodel;

import java.util.Set;

/**
 * Concept whose instances are exposed as items through getItems.
 */
public interface IEnumeration extends IConcept {
	/**
	 * @return The items of the current enumeration, means the instances.
	 */
	Set<? extends IInstance> getItems();
}
