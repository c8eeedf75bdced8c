package org.dalritor.semanticmodel;

import java.util.Set;

/**
 * A concept is only an abstract layer, to be utilised, creation of instance and associated manipulation is required. Concept feature allows to deactivate action and properties linked to a concept, while instances of the concept still exists.
 * Actions and properties interfaces are derived from this interface, and the concept cannot be derived from class that inherits from this interface.
 */
public interface IConceptFeature extends INamedElement {
	/**
	 * @return A set of the concepts defined as domains of the current concept feature, may not return empty set. Concept features with no domain cannot be deactivated by a concept. To enable the use of a property for other concepts, add the concept to it's domain
	 */
	Set<? extends IConcept> getDomains();	
	
	/**
	 * @param concept The concept that instance may or may not have on of their instances functionalities turn off.
	 * @return true is the concept is a domain of the current concept feature, or at least on of its base concepts (except if the feature has no domains at all).
	 */
	boolean isApplicableToConcept(IConcept concept);
}
