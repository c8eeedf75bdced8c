/*
 * Browses the zoo model through the ISemanticModel API. Listing calls take a flag: false gives
 * direct members and true adds transitive ones, e.g. Dog's base concepts are Animal alone with
 * false, and also include the top concept with true. Other tests check that typed lookups refuse
 * the wrong element kind with BadObjectType, the URI split and merge helpers, and the default and
 * range checks on a new instance. The last two tests check property inheritance: a property with
 * several unrelated bases shares one value object with each, while a base reached by two unrelated
 * properties of one concept makes the kernel start fail.
 */
package org.dalritor.semanticmodel;

import static org.dalritor.semanticmodel.ZooModel.NS;
import static org.dalritor.semanticmodel.ZooModel.toSet;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.dalritor.exceptions.BadObjectType;
import org.dalritor.kernel.impl.ModuleRun;
import org.dalritor.modeldescription.LiteralRange;
import org.dalritor.modeldescription.ModelDescription;
import org.dalritor.modeldescription.PropertyModel;
import org.junit.jupiter.api.Test;

class BrowseModelTest {

	@Test
	void listsDirectAndTransitiveElements() throws Throwable {
		ZooModel.run(controller -> {
			ISemanticModel model = controller.getSemanticModel();
			IOntology zoo = model.getOntology("http://example.org/zoo");
			IConcept animal = model.getConcept(NS + "Animal");
			IConcept dog = model.getConcept(NS + "Dog");
			IEnumeration color = model.getEnumeration(NS + "Color");

			assertEquals(Set.of(animal, dog), toSet(zoo.getConcepts(false)));
			assertEquals(Set.of(color), toSet(zoo.getEnumerations(false)));
			assertEquals(Set.of(model.getAction(NS + "Feed")), toSet(zoo.getActions(false)));
			assertEquals(Set.of(model.getActionParameter(NS + "amount"), model.getActionParameter(NS + "eaten")),
					toSet(zoo.getActionParameters(false)));
			assertEquals(Set.of(model.getInstance(NS + "rex"), model.getEnumerationItem(NS + "Red"),
					model.getEnumerationItem(NS + "Green")), toSet(zoo.getInstances(false)));
			// The eight properties are name, legs, color, sound, bark, growl, weights and tricks;
			// action parameters are listed separately.
			assertEquals(8, toSet(zoo.getProperties(false)).size());
			assertTrue(toSet(zoo.getChildren(false)).containsAll(Set.of(animal, dog, color)));
			// The model may list other ontologies, so only the presence of zoo is checked.
			assertEquals(Set.of(zoo), toSet(model.getOntologies(false)).stream().filter(o -> o == zoo).collect(java.util.stream.Collectors.toSet()));
			// Animal belongs to the zoo ontology, not directly to the model, so it appears only in
			// the transitive listing.
			assertFalse(toSet(model.getConcepts(false)).contains(animal));
			assertTrue(toSet(model.getConcepts(true)).containsAll(Set.of(animal, dog)));
			assertFalse(toSet(model.getConcepts(true)).contains(color));
			// Literal types count as types in the transitive listing.
			assertTrue(toSet(model.getTypes(true)).stream().anyMatch(t -> t instanceof ILiteral));

			assertEquals(Set.of(animal), dog.getBaseConcepts(false));
			assertTrue(dog.getBaseConcepts(true).containsAll(Set.of(animal, model.getConcept(ISemanticModel.URI_TOPCONCEPT))));
			assertEquals(Set.of(dog), animal.getDerivedConcepts(false));
			IProperty bark = model.getProperty(NS + "bark");
			IProperty sound = model.getProperty(NS + "sound");
			IProperty growl = model.getProperty(NS + "growl");
			// Dog's direct properties are the four whose domain is Dog.
			assertEquals(Set.of(bark, growl, model.getProperty(NS + "tricks"), model.getProperty(NS + "weights")),
					dog.getProperties(false));
			// 8 = Dog's 4 own properties + name, legs, color and sound inherited from Animal.
			assertEquals(8, dog.getProperties(true).size());
			assertEquals(Set.of(model.getProperty(NS + "color")), color.getSourceProperties(false));
			// Feed's domain is Animal, so Dog gets it only transitively.
			assertEquals(Set.of(), dog.getActions(false));
			assertEquals(Set.of(model.getAction(NS + "Feed")), dog.getActions(true));
			// rex is a Dog, so Animal has it only as a transitive instance.
			assertEquals(Set.of(), toSet(animal.getConceptInstances(false)));
			assertEquals(Set.of(model.getInstance(NS + "rex")), toSet(animal.getConceptInstances(true)));
			assertEquals(Set.of(bark), growl.getBaseProperties(false));
			// growl derives from bark, which derives from sound, so the transitive set adds sound.
			assertEquals(Set.of(bark, sound), growl.getBaseProperties(true));
			assertEquals(Set.of(bark), sound.getDerivedProperties(false));
			assertEquals(Set.of(bark, growl), sound.getDerivedProperties(true));
			assertEquals(2, color.getItems().size());
		});
	}

	@Test
	void looksUpElementsByUriAndRefusesAnotherKind() throws Throwable {
		ZooModel.run(controller -> {
			ISemanticModel model = controller.getSemanticModel();
			assertEquals(NS + "Dog", model.getElement(NS + "Dog").getURI());
			assertEquals("Dog", model.getConcept(NS + "Dog").getLocalID());
			assertEquals(NS + "legs", model.getProperty(NS + "legs").getURI());
			assertEquals(NS + "Red", model.getEnumerationItem(NS + "Red").getURI());
			assertEquals(NS + "Feed", model.getAction(NS + "Feed").getURI());
			// An unknown URI gives null from getElement, while the typed getters below throw
			// BadObjectType for an element of another kind.
			assertNull(model.getElement(NS + "Cat"));
			assertThrows(BadObjectType.class, () -> model.getConcept(NS + "legs"));
			assertThrows(BadObjectType.class, () -> model.getProperty(NS + "Dog"));
			assertThrows(BadObjectType.class, () -> model.getEnumeration(NS + "Dog"));
			assertThrows(BadObjectType.class, () -> model.getInstance(NS + "Feed"));
			assertThrows(BadObjectType.class, () -> model.getAction(NS + "amount"));
			assertThrows(BadObjectType.class, () -> model.getActionParameter(NS + "rex"));
			assertThrows(BadObjectType.class, () -> model.getEnumerationItem(NS + "rex"));
		});
	}

	@Test
	void uriHelpersSplitAndMerge() throws Throwable {
		ZooModel.run(controller -> {
			ISemanticModel model = controller.getSemanticModel();
			assertEquals("Dog", model.extractLocalID(NS + "Dog"));
			assertEquals("http://example.org/zoo", model.extractParentURI(NS + "Dog"));
			// The parent URI drops the "#"; the part after it is split on "/", so "Dog/Tail"
			// yields "Dog" then "Tail". mergePartialPaths puts the "#" back.
			assertEquals(List.of("http://example.org/zoo", "Dog", "Tail"), model.extractIDPathElements(NS + "Dog/Tail"));
			assertEquals(NS + "Dog", model.mergePartialPaths("http://example.org/zoo", "Dog"));
		});
	}

	@Test
	void enumerationDefaultAndBoundedRangeApplyToNewInstances() throws Throwable {
		ZooModel.run(controller -> {
			ISemanticModel model = controller.getSemanticModel();
			// Creating pup applies Color's default Red to color.
			IInstance pup = model.getOntology("http://example.org/zoo").createInstance(model.getConcept(NS + "Dog"), "pup");
			IFunctionalPropertyValue color = (IFunctionalPropertyValue) pup.getPropertyValues(model.getProperty(NS + "color"));
			assertEquals(model.getEnumerationItem(NS + "Red"), color.getValue());
			IFunctionalPropertyValue legs = (IFunctionalPropertyValue) pup.getPropertyValues(model.getProperty(NS + "legs"));
			legs.setValue(4L);
			// 9 lies outside the 0 to 8 range of legs; the refused set leaves the earlier 4 in
			// place.
			assertThrows(org.dalritor.exceptions.ConstraintCheckingException.class, () -> legs.setValue(9L));
			assertEquals(4L, legs.getValue());
		});
	}

	/**
	 * Adds a set-of-strings property on Dog named NS + name, with each listed local name as a
	 * parent property.
	 */
	static void tag(ModelDescription description, String name, String... bases) {
		PropertyModel property = ZooModel.property(name, ECollectionCategory.Set, "Dog", new LiteralRange(ELiteralType.String));
		for (String base : bases)
			property.addParentProperty(NS + base);
		description.addElement(property);
	}

	@Test
	void aPropertyWithSeveralUnrelatedBasesSharesItsValuesWithAll() throws Throwable {
		ModelDescription description = ZooModel.description();
		// Ten independent groups, each with unrelated properties aN, bN and cN and a property tagN
		// that has all three as bases.
		for (int i = 0; i < 10; i++) {
			for (String base : new String[] { "a", "b", "c" })
				tag(description, base + i);
			tag(description, "tag" + i, "a" + i, "b" + i, "c" + i);
		}
		// The executor does nothing, since no action runs.
		ModuleRun.run(description, ZooModel.actions((model, process) -> { }), controller -> {
			ISemanticModel model = controller.getSemanticModel();
			IInstance rex = model.getInstance(NS + "rex");
			for (int i = 0; i < 10; i++)
				for (String base : new String[] { "a", "b", "c" })
					assertSame(rex.getPropertyValues(model.getProperty(NS + "tag" + i)),
							rex.getPropertyValues(model.getProperty(NS + base + i)), base + i);
		});
	}

	@Test
	void aBasePropertyOfTwoUnrelatedPropertiesOfOneConceptIsRefused() {
		ModelDescription description = ZooModel.description();
		for (int i = 0; i < 10; i++) {
			// leftN and rightN both derive from baseN with no link between them, so Dog has two
			// unrelated properties sharing one base.
			tag(description, "base" + i);
			tag(description, "left" + i, "base" + i);
			tag(description, "right" + i, "base" + i);
		}
		AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
		// The refusal reaches the default uncaught-exception handler, so the handler is swapped to
		// capture it and restored in finally so later tests keep the previous one.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failure.set(e));
		try {
			assertThrows(AssertionError.class, () -> ModuleRun.run(description, ZooModel.actions((model, process) -> { }), controller -> { }));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// The captured exception's message must name the inheritance conflict; it is shown as the
		// assertion message otherwise.
		assertTrue(failure.get().getMessage().contains("conflict in inheritence of property"), failure.get().getMessage());
	}
}
