package org.dalritor.modeldescription;

public class OntologyModel
	extends ElementModel
{
	/**
	* This method gets the Ontology model associated to an element model.
	* Ontology models do not have such a reference to the ontology (they
	* are self contained ontologies.
	*/
	@Override
	public String getOntology() 
	{
		// An ontology is its own ontology, so its URI is not split like other elements'.
		return null;
	}

	public OntologyModel() {
		super();
	}

	public OntologyModel(String uri) {
		super(uri);
	}
}
