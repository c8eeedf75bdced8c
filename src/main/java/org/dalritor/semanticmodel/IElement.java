package org.dalritor.semanticmodel;

/**
 * All of descendants gives information on model state, but also helps make things happen.
 * All the model elements that can be used to provide informations are elements.
 * Informations holders like properties values, can only exists as extensions of other elements, they are all elements. Elements are always translated to models, model changes can be tracked, but for data elements they should never needed to be known.
 */
public interface IElement {
	/**
	 * @return If the element has been loaded and is part of the model (precondition : not removed).
	 */
	EOperationalStatus getOperationalStatus();
}
