/*
 * Builds a model description holding an ontology, concepts with restrictions, properties, an
 * enumeration with its instances, an action, parameters and an instance with literal and element
 * values. Saving it in the micro-concept format and loading it back must give the same model, once
 * through returned text and once through an output stream. Models are compared by describe's
 * per-URI text, which writes the fields in a fixed order. It sorts labels, descriptions, parameter
 * domains and values, so only those orders may change in the round trip.
 */
package org.dalritor.persistence;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.dalritor.framework.Date;
import org.dalritor.framework.DateTime;
import org.dalritor.framework.Duration;
import org.dalritor.framework.Time;
import org.dalritor.modeldescription.*;
import org.dalritor.semanticmodel.EActionType;
import org.dalritor.semanticmodel.ECollectionCategory;
import org.dalritor.semanticmodel.ELiteralType;
import org.dalritor.semanticmodel.EParameterFlowType;
import org.junit.jupiter.api.Test;

class MicroConceptRoundTripTest {

	static final String NS = "http://example.org/shop#";

	static ModelDescription sampleModel() {
		ModelDescription model = new ModelDescription();
		OntologyModel ontology = new OntologyModel("http://example.org/shop");
		ontology.setLabel("en", "Shop");
		model.addElement(ontology);

		ConceptModel product = new ConceptModel(NS + "Product");
		product.setDescription("fr", "Un produit");
		model.addElement(product);
		ConceptModel book = new ConceptModel(NS + "Book");
		book.addParentConcept(NS + "Product");
		// Book restricts properties two ways: a default value for price and a minimum count for
		// tags.
		book.addPropertyRestriction(new DefaultValueRestriction(NS + "price", new LiteralValue(10.0)));
		book.addPropertyRestriction(new MinCardinalityRestriction(NS + "tags", 1));
		model.addElement(book);

		PropertyModel price = new PropertyModel(NS + "price", ECollectionCategory.Functional);
		price.addDomain(NS + "Product");
		price.setRange(new LiteralRange(ELiteralType.Decimal));
		// price has its own default of 1.5 alongside Book's restriction default of 10.0, so both
		// ways of giving a default are saved.
		price.addDefaultValue(new LiteralValue(1.5));
		model.addElement(price);
		PropertyModel tags = new PropertyModel(NS + "tags", ECollectionCategory.Set);
		tags.addDomain(NS + "Product");
		// Two domains check that a property with several domains comes back whole.
		tags.addDomain(NS + "Book");
		tags.setRange(new LiteralRange(ELiteralType.String));
		tags.setMaxCardinality(5);
		model.addElement(tags);
		PropertyModel chapters = new PropertyModel(NS + "chapters", ECollectionCategory.List);
		chapters.addDomain(NS + "Book");
		// A concept range, where the other properties use literal ranges.
		chapters.setRange(new ConceptRange(NS + "Product"));
		chapters.addParentProperty(NS + "tags");
		// Parent property and inverse-functional flag are both fields describe compares.
		chapters.setInverseFunctional(true);
		model.addElement(chapters);

		EnumerationModel color = new EnumerationModel(NS + "Color");
		for (String item : new String[] { NS + "Red", NS + "Blue" }) {
			color.addEnumerationItem(item);
			// Each enumeration item is also added as an instance typed by the enumeration.
			model.addElement(new InstanceModel(item, NS + "Color"));
		}
		model.addElement(color);

		ActionModel sell = new ActionModel(NS + "Sell");
		sell.addDomain(NS + "Product");
		sell.setActionType(EActionType.Physical);
		sell.addInputRestriction(new MaxCardinalityRestriction(NS + "quantity", 3));
		sell.addOutputRestriction(new RangeRestriction(NS + "receipt", new LiteralRange(ELiteralType.String)));
		model.addElement(sell);
		ParameterModel quantity = new ParameterModel(NS + "quantity", ECollectionCategory.Functional);
		quantity.addDomain(new ParameterDomainModel(NS + "Sell", EParameterFlowType.Input));
		quantity.setRange(new LiteralRange(ELiteralType.Integer));
		quantity.addDefaultValue(new LiteralValue(1L));
		model.addElement(quantity);
		ParameterModel receipt = new ParameterModel(NS + "receipt", ECollectionCategory.List);
		receipt.addDomain(new ParameterDomainModel(NS + "Sell", EParameterFlowType.Output));
		// Output is added before Input, while describe keys domains by flow type name, so the
		// order added doesn't matter.
		receipt.addDomain(new ParameterDomainModel(NS + "Sell", EParameterFlowType.Input));
		// This range kind carries no fields, so describe's range shows only its class name.
		receipt.setRange(new ConceptTypeRange());
		receipt.setMinCardinality(1);
		model.addElement(receipt);

		InstanceModel book1 = new InstanceModel(NS + "book1", NS + "Book");
		book1.setLabel("en", "First book");
		book1.addPropertyValue(NS + "price", new LiteralValue(12.5));
		book1.addPropertyValue(NS + "tags", new LiteralValue("novel"));
		// Two values for one property; describe sorts them, giving [String novel, String used].
		book1.addPropertyValue(NS + "tags", new LiteralValue("used"));
		book1.addPropertyValue(NS + "pages", new LiteralValue(320L));
		book1.addPropertyValue(NS + "signed", new LiteralValue(true));
		book1.addPropertyValue(NS + "published", new LiteralValue(Date.parseDate("2015-03-07Z")));
		book1.addPropertyValue(NS + "opens", new LiteralValue(Time.parseTime("09:30:00Z")));
		book1.addPropertyValue(NS + "sold", new LiteralValue(DateTime.parseDateTime("2016-01-02T10:20:30Z")));
		// Long, Boolean, Date, Time, DateTime and Duration values; describe prints each with its
		// class name, so a value read back as another Java type fails the comparison.
		book1.addPropertyValue(NS + "loan", new LiteralValue(Duration.parseDuration("P02DT03H")));
		// An element value points by URI to the enumeration item Red.
		book1.addPropertyValue(NS + "color", new ElementValue(NS + "Red"));
		model.addElement(book1);
		return model;
	}

	@Test
	void savedModelReadsBackFromStringAndStream() throws IOException {
		ModelDescription model = sampleModel();
		// The expected summary comes from the model in memory, before any save.
		Map<String, String> expected = describe(model);

		String rdf = SemanticModelLoaderFactory.createModelWriter().saveMicroConceptModel(model);
		ModelDescription fromString = SemanticModelLoaderFactory.createModelLoader()
				.loadMicroConceptModel(new ByteArrayInputStream(rdf.getBytes(StandardCharsets.UTF_8)));
		assertEquals(expected, describe(fromString));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// This overload writes into the given stream instead of returning text.
		SemanticModelLoaderFactory.createModelWriter().saveMicroConceptModel(model, out);
		ModelDescription fromStream = SemanticModelLoaderFactory.createModelLoader()
				.loadMicroConceptModel(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(expected, describe(fromStream));
	}

	/** One line per element, with every field the formats carry, keyed by URI. */
	static Map<String, String> describe(ModelDescription model) {
		Map<String, String> result = new TreeMap<String, String>();
		for (ElementModel element : model.getElements()) {
			// The text starts with the simple class name, so an element read back as another kind
			// no longer matches. Labels and descriptions follow as key-sorted maps.
			StringBuilder text = new StringBuilder(element.getClass().getSimpleName());
			text.append(new TreeMap<String, String>(toMap(element.getLabels())));
			text.append(new TreeMap<String, String>(toMap(element.getDescriptions())));
			if (element instanceof ConceptModel) {
				ConceptModel concept = (ConceptModel) element;
				// Parent concepts and restrictions are appended in the order the model returns
				// them, unsorted.
				text.append(concept.getParentConcepts());
				for (PropertyRestriction restriction : concept.getPropertyRestrictions())
					text.append(restriction(restriction));
			} else if (element instanceof PropertyModel) {
				PropertyModel property = (PropertyModel) element;
				text.append(property.getPropertyType()).append(property.getDomains()).append(range(property.getRange()))
						.append(property.getParentProperties()).append(values(property.getDefaultValues()))
						.append(property.getMinCardinality()).append(property.getMaxCardinality())
						.append(property.isInverseFunctional());
			} else if (element instanceof ParameterModel) {
				ParameterModel parameter = (ParameterModel) element;
				text.append(parameter.getPropertyType()).append(range(parameter.getRange()))
						.append(values(parameter.getDefaultValues())).append(parameter.getMinCardinality())
						.append(parameter.getMaxCardinality());
				// Domains are keyed by flow type name, so receipt gives {Input=...#Sell,
				// Output=...#Sell} whatever order they were added in.
				TreeMap<String, String> domains = new TreeMap<String, String>();
				for (ParameterDomainModel domain : parameter.getDomains())
					domains.put(domain.getFlowType().name(), domain.getAction());
				text.append(domains);
			} else if (element instanceof ActionModel) {
				ActionModel action = (ActionModel) element;
				text.append(action.getDomains()).append(action.getActionType());
				for (PropertyRestriction restriction : action.getInputRestrictions())
					text.append("in:").append(restriction(restriction));
				for (PropertyRestriction restriction : action.getOutputRestrictions())
					text.append("out:").append(restriction(restriction));
			} else if (element instanceof EnumerationModel) {
				text.append(((EnumerationModel) element).getEnumerationItems());
			} else if (element instanceof InstanceModel) {
				InstanceModel instance = (InstanceModel) element;
				text.append(instance.getTypeUri());
				TreeMap<String, String> values = new TreeMap<String, String>();
				// Values are keyed by property URI and each list is sorted, so the order the
				// format returns them in is ignored.
				for (Map.Entry<String, ValuesList> entry : instance.getPropertiesValues())
					values.put(entry.getKey(), values(entry.getValue().getValues()));
				text.append(values);
			}
			// The map is keyed by URI, so a later element with the same URI replaces the earlier
			// one.
			result.put(element.getUri(), text.toString());
		}
		return result;
	}

	static Map<String, String> toMap(Iterable<Map.Entry<String, String>> entries) {
		// A repeated key keeps its last value.
		Map<String, String> map = new TreeMap<String, String>();
		for (Map.Entry<String, String> entry : entries)
			map.put(entry.getKey(), entry.getValue());
		return map;
	}

	static String restriction(PropertyRestriction restriction) {
		String text = restriction.getClass().getSimpleName() + " " + restriction.getOnProperty() + " ";
		if (restriction instanceof DefaultValueRestriction)
			return text + value(((DefaultValueRestriction) restriction).getDefaultValue());
		if (restriction instanceof MinCardinalityRestriction)
			return text + ((MinCardinalityRestriction) restriction).getMinCardinality();
		if (restriction instanceof MaxCardinalityRestriction)
			return text + ((MaxCardinalityRestriction) restriction).getMaxCardinality();
		// Anything else is treated as a RangeRestriction, and any other kind would fail this cast.
		return text + range(((RangeRestriction) restriction).getRange());
	}

	static String range(Range range) {
		if (range instanceof ConceptRange)
			return "concept " + ((ConceptRange) range).getConcept();
		if (range instanceof LiteralRange)
			return "literal " + ((LiteralRange) range).getLiteralType();
		// Other range kinds, such as ConceptTypeRange, show just their class name.
		return range.getClass().getSimpleName();
	}

	static String values(Iterable<Value> values) {
		java.util.List<String> texts = new java.util.ArrayList<String>();
		for (Value value : values)
			texts.add(value(value));
		// Sorting makes a set or list read back in another order still match.
		java.util.Collections.sort(texts);
		return texts.toString();
	}

	static String value(Value value) {
		if (value instanceof ElementValue)
			return "element " + ((ElementValue) value).getUri();
		Object literal = ((LiteralValue) value).getValue();
		// A literal prints as its class name plus its value, so the same digits held in another
		// Java type no longer match.
		return literal.getClass().getSimpleName() + " " + literal;
	}
}
