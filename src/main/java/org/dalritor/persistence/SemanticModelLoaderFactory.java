package org.dalritor.persistence;

/**
 * Static class to create instances of model loaders and writers.
 */
public class SemanticModelLoaderFactory {

	/**
	 * Creates a new instance of the model loader.
	 * <p>
	 * The model loader is used to load different definitions of model definitions to the model description structure.
	 * </p>
	 * 
	 * @return A new instance of the model loader.
	 */
	public static ISemanticModelLoader createModelLoader() {
		// Each call returns a new loader instance.
		return new OntologyModelLoader();
	}
	
	/**
	 * Creates a new instance of the model writer.
	 * <p>
	 * The model writer is used to convert model descriptions to different formats.
	 * </p>
	 * 
	 * @return A new instance of the model writer.
	 */
	public static ISemanticModelWriter createModelWriter() {
		// Each call returns a new writer. The writer keeps its RDF model in a field during a save,
		// so one instance should not run two saves at once.
		return new MicroConceptModelWriter();
	}

}
