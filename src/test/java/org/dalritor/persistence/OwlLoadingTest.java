/*
 * Loads an OWL file from the test resources through the loader factory and checks that each
 * element kind comes back as the matching model class with its links intact. The kinds covered are
 * concepts with parents and labels, functional and set properties with literal ranges, an
 * enumeration with its items, an action with an input parameter, and an instance with literal
 * values. A second test expects loading to fail with an IOException when a functional property has
 * no domain. Every lookup uses a full URI built from NS, so the file's namespace must match it
 * exactly.
 */
package org.dalritor.persistence;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;

import org.dalritor.modeldescription.ActionModel;
import org.dalritor.modeldescription.ConceptModel;
import org.dalritor.modeldescription.EnumerationModel;
import org.dalritor.modeldescription.InstanceModel;
import org.dalritor.modeldescription.LiteralRange;
import org.dalritor.modeldescription.LiteralValue;
import org.dalritor.modeldescription.ModelDescription;
import org.dalritor.modeldescription.ParameterDomainModel;
import org.dalritor.modeldescription.ParameterModel;
import org.dalritor.modeldescription.PropertyModel;
import org.dalritor.modeldescription.Value;
import org.dalritor.modeldescription.ValuesList;
import org.dalritor.semanticmodel.ECollectionCategory;
import org.dalritor.semanticmodel.ELiteralType;
import org.dalritor.semanticmodel.EParameterFlowType;
import org.junit.jupiter.api.Test;

class OwlLoadingTest {

	/**
	 * Namespace of every element in home.owl; lookups append the local name, e.g. NS + "Kitchen".
	 */
	static final String NS = "http://example.org/home#";

	@Test
	void loadsEveryElementKindFromOwl() throws IOException {
		// Every later check reads from this one loaded model; a failed load ends the test with the
		// IOException.
		ModelDescription model = SemanticModelLoaderFactory.createModelLoader().loadOWLModel("src/test/resources/home.owl");

		ConceptModel kitchen = (ConceptModel) model.getElement(NS + "Kitchen");
		// Parent concepts come back as URI strings, not as model objects.
		assertEquals(List.of(NS + "Room"), kitchen.getParentConcepts());
		assertEquals("Kitchen", kitchen.getLabel("en"));
		assertTrue(model.getElement(NS + "Room") instanceof ConceptModel);

		PropertyModel area = (PropertyModel) model.getElement(NS + "area");
		assertEquals(ECollectionCategory.Functional, area.getPropertyType());
		assertEquals(List.of(NS + "Room"), area.getDomains());
		// The range is cast to LiteralRange, so a non-literal range fails here with a
		// ClassCastException rather than an assertion.
		assertEquals(ELiteralType.Decimal, ((LiteralRange) area.getRange()).getLiteralType());
		PropertyModel tags = (PropertyModel) model.getElement(NS + "tags");
		assertEquals(ECollectionCategory.Set, tags.getPropertyType());
		assertEquals(ELiteralType.String, ((LiteralRange) tags.getRange()).getLiteralType());

		EnumerationModel color = (EnumerationModel) model.getElement(NS + "Color");
		// Items are compared as an ordered list, so the loader must keep Red before Green.
		assertEquals(List.of(NS + "Red", NS + "Green"), color.getEnumerationItems());
		// Each enumeration item is also loaded as an instance whose type URI is the enumeration.
		assertEquals(NS + "Color", ((InstanceModel) model.getElement(NS + "Red")).getTypeUri());

		assertTrue(model.getElement(NS + "Clean") instanceof ActionModel);
		ParameterModel minutes = (ParameterModel) model.getElement(NS + "minutes");
		assertEquals(ECollectionCategory.Functional, minutes.getPropertyType());
		assertEquals(ELiteralType.Integer, ((LiteralRange) minutes.getRange()).getLiteralType());
		// Only the first parameter domain is checked.
		ParameterDomainModel domain = minutes.getDomains().iterator().next();
		assertEquals(NS + "Clean", domain.getAction());
		assertEquals(EParameterFlowType.Input, domain.getFlowType());

		InstanceModel kitchen1 = (InstanceModel) model.getElement(NS + "kitchen1");
		assertEquals(NS + "Kitchen", kitchen1.getTypeUri());
		// 12.5 is boxed to a Double and compared with equals, so the decimal literal must load as
		// a Double value.
		assertEquals(12.5, valueOf(kitchen1, NS + "area"));
		assertEquals("cosy", valueOf(kitchen1, NS + "tags"));
	}

	@Test
	void functionalPropertyWithoutDomainIsRefused() {
		assertThrows(IOException.class,
				() -> SemanticModelLoaderFactory.createModelLoader().loadOWLModel("src/test/resources/nodomain.owl"));
	}

	/**
	 * Scans the entries for an exact URI match and returns the raw value of the first value in
	 * that list, or null when the instance has no entry for the property. The first value is cast
	 * to LiteralValue.
	 */
	static Object valueOf(InstanceModel instance, String property) {
		for (java.util.Map.Entry<String, ValuesList> entry : instance.getPropertiesValues()) {
			if (entry.getKey().equals(property)) {
				Value value = entry.getValue().getValues().get(0);
				return ((LiteralValue) value).getValue();
			}
		}
		return null;
	}
}
