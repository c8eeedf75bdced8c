package org.dalritor.persistence;

import java.io.IOException;
import java.io.OutputStream;

import org.dalritor.modeldescription.ModelDescription;

/**
 * Interface to write the semantic model.
 */
public interface ISemanticModelWriter {

	/**
	 * Writes a semantic model to a string representation with the MicroConcept model.
	 * 
	 * @param model
	 *            The model to write.
	 * @return The string with the semantic model.
	 * @throws IOException
	 *             If the model could not be written.
	 */
	String saveMicroConceptModel(ModelDescription model) throws IOException;

	/**
	 * Writes a semantic model with the MicroConcept model.
	 * 
	 * @param model
	 *            The model to write.
	 * @param outputStream
	 *            The output stream to save the semantic model.
	 * @throws IOException
	 *             If the model could not be written.
	 */
	void saveMicroConceptModel(ModelDescription model, OutputStream outputStream) throws IOException;

}
