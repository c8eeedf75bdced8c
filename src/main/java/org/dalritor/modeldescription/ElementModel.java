package org.dalritor.modeldescription;

import java.util.HashMap;
import java.util.Map;

/**
 * All versions of model descriptions of SemanticModel elements extend
 * this ElementModel class.
 */
public abstract class ElementModel
{
	private String uri;
	private Map<String, String> labels;
	private Map<String, String> descriptions;

	/**
	* This method gets the Ontology model associated to an element model.
	* Ontology models do not have such a reference to the ontology (they
	* are self contained ontologies.
	*/
	public String getOntology() 
	{
		int index1 = uri.lastIndexOf('#');
		int index2 = uri.lastIndexOf('/');
		int index = Math.max(index1, index2);
		
		// No separator: the uri has no ontology part.
		if (index < 0)
			return null;
		
		return uri.substring(0, index);
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getLabel(String localization) {
		return labels.get(localization);
	}

	/**
	 * A null value removes the localization instead of storing null.
	 */
	public void setLabel(String localization, String value) {
		if (value == null)
			labels.remove(localization);
		else
			labels.put(localization, value);
	}

	/**
	 * Live entry view; later label changes show through it.
	 */
	public Iterable<Map.Entry<String, String>> getLabels() {
		return labels.entrySet();
	}

	public String getDescription(String localization) {
		return descriptions.get(localization);
	}

	public void setDescription(String localization, String value) {
		if (value == null)
			descriptions.remove(localization);
		else
			descriptions.put(localization, value);
	}

	public void clearLocalizationInformation() {
		labels.clear();
		descriptions.clear();
	}

	public Iterable<Map.Entry<String, String>> getDescriptions() {
		return descriptions.entrySet();
	}

	/**
	 * Leaves uri null; ModelDescription.addElement rejects such an element.
	 */
	protected ElementModel() {
		labels = new HashMap<String, String>();
		descriptions = new HashMap<String, String>();
	}

	protected ElementModel(String uri) {
		this.uri = uri;
		labels = new HashMap<String, String>();
		descriptions = new HashMap<String, String>();
	}
}
