/*
 * Loads an OWL ontology from the test resources into a model description and starts the kernel on
 * it through ModuleRun. A running module must then find a concept by its URI in the semantic
 * model. The result reaches the test thread through an AtomicReference, since the body runs on a
 * kernel thread.
 */
package org.dalritor.kernel.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicReference;

import org.dalritor.actiondescription.ActionMap;
import org.dalritor.actiondescription.ActionMapDescription;
import org.dalritor.modeldescription.ModelDescription;
import org.dalritor.persistence.SemanticModelLoaderFactory;
import org.dalritor.semanticmodel.IConcept;
import org.junit.jupiter.api.Test;

class KernelStartTest {

	static final String NS = "http://example.org/home#";

	@Test
	void moduleFindsConceptOfTheLoadedModel() throws Throwable {
		// The path is relative, so it resolves against the working directory the tests run in.
		ModelDescription model = SemanticModelLoaderFactory.createModelLoader().loadOWLModel("src/test/resources/home.owl");
		ActionMapDescription actions = new ActionMapDescription();
		actions.addActionMap(new ActionMap(NS + "Clean", NS + "Room", (semanticModel, process) -> { }));
		AtomicReference<String> found = new AtomicReference<String>();
		ModuleRun.run(model, actions, controller -> {
			IConcept kitchen = controller.getSemanticModel().getConcept(NS + "Kitchen");
			found.set(kitchen.getURI());
		});
		assertEquals(NS + "Kitchen", found.get());
	}
}
