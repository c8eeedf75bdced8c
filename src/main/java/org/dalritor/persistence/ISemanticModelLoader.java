package org.dalritor.persistence;

import java.io.IOException;
import java.io.InputStream;

import org.dalritor.modeldescription.ModelDescription;

/**
 * Interface to load the semantic model.
 */
public interface ISemanticModelLoader {

	/**
	 * Loads a semantic model from the MicroConcept model.
	 * 
	 * @param filePath
	 *            The file path to the semantic model.
	 * @return The semantic model.
	 * @throws IOException
	 *             If the model could not be loaded.
	 */
	ModelDescription loadMicroConceptModel(String filePath) throws IOException;

	/**
	 * Loads a semantic model from the MicroConcept model.
	 * 
	 * @param inputStream
	 *            The input stream with the semantic model.
	 * @return The semantic model.
	 * @throws IOException
	 *             If the model could not be loaded.
	 */
	ModelDescription loadMicroConceptModel(InputStream inputStream)
			throws IOException;

	/**
	 * Loads a semantic model from an OWL ontology.
	 * 
	 * @param filePath
	 *            The file path to the owl ontology.
	 * @return The semantic model.
	 * @throws IOException
	 *             If the model could not be loaded.
	 */
	ModelDescription loadOWLModel(String filePath) throws IOException;

	/**
	 * Loads a semantic model from an OWL ontology.
	 * 
	 * @param inputStream
	 *            The input stream with the OWL ontology.
	 * @return The semantic model.
	 * @throws IOException
	 *             If the model could not be loaded.
	 */
	ModelDescription loadOWLModel(InputStream inputStream) throws IOException;

}
