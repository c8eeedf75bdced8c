package org.dalritor.semanticmodel;

import org.dalritor.actiondescription.ActionMapDescription;
import org.dalritor.exceptions.RessourceNotFoundException;
import org.dalritor.modeldescription.ModelDescription;

/**
 * This sub-type of ISemanticModel allow it's main kernel to perform tasks like processing from model to semantic module : listening, version recognition and or automatic graphic render. This interface allow to initialize the model, i.e. load an XML description of semantic model in memory.
 */
public interface IModelDescriptionLoader extends ISemanticModel {
	/**
	 * Loads a model description into memory, clear all the model already loaded.
	 * @param model A model description.
	 * @param actionMap The action update descriptors that allows library to read documents created with new semantic model versions and still manipulate it with old semantic model libraries..
	 * @throws IllegalArgumentException if the action map does not contains all the action map desribed in model.
	 * @throws RessourceNotFoundException if a resource used in descriptions cannot be retreived.
	 */
	void loadModelDescription(ModelDescription model,ActionMapDescription actionMap) throws IllegalArgumentException, RessourceNotFoundException;
}
