package org.dalritor.semanticmodel;

import org.dalritor.exceptions.IllegalOperation;

/**
 * Base of every element that is addressed by URI and carries per-language labels and descriptions.
 */
public interface INamedElement extends IElement {
	/**
	 * @return A String that is the unique identifier of the current element.
	 */
	String getLocalID() throws IllegalOperation;
	/**
	 * Both identifier getters declare IllegalOperation, so callers must handle it.
	 * ISemanticModel.extractLocalID splits a URI at its last '/'.
	 */
	String getURI() throws IllegalOperation;
	
	/** 
	 * @param language The associated language defined into langauges.rdf.
	 * @return A label for the current elment, either if it is from an old version of the element.
	 */
	String getLocalLabel(String language);
	
	/** 
	 * @param language The associated language defined into langauges.rdf.
	 * @return A description for the current elment, either if it is from an old version of the element.
	 */
	String getDescription(String language);
	
	/**
	 * @return The parent ontology that contains the current element.
	 */
	IOntology getParentOntology();
}
