/*
 * Builds a fresh ModelDescription of the zoo ontology used by the semanticmodel tests, and starts
 * kernel runs on it. It has Animal and Dog under Animal, properties on both kinds including a
 * bounded integer, an enumeration-valued property with a default, a chain of set properties, a
 * capped set and a list, a two-item Color enumeration, a Feed action on Animal with an integer
 * input amount and output eaten, and an instance rex named Rex. Each call to description builds
 * new objects, so a test can add elements without touching other tests.
 */
package org.dalritor.semanticmodel;

import java.util.HashSet;
import java.util.Set;

import org.dalritor.actiondescription.ActionMap;
import org.dalritor.actiondescription.ActionMapDescription;
import org.dalritor.kernel.impl.ModuleRun;
import org.dalritor.modeldescription.*;

/** Test helper: a small model with every element kind, and a kernel run on it. */
public class ZooModel {

	public static final String NS = "http://example.org/zoo#";

	public static ModelDescription description() {
		ModelDescription model = new ModelDescription();
		model.addElement(new ConceptModel(NS + "Animal"));
		ConceptModel dog = new ConceptModel(NS + "Dog");
		dog.addParentConcept(NS + "Animal");
		model.addElement(dog);

		model.addElement(property("name", ECollectionCategory.Functional, "Animal", new LiteralRange(ELiteralType.String)));
		model.addElement(property("legs", ECollectionCategory.Functional, "Animal",
				new LiteralRange(ELiteralType.Integer, 0L, true, 8L, true)));
		PropertyModel color = property("color", ECollectionCategory.Functional, "Animal", new ConceptRange(NS + "Color"));
		// Default applied to new instances, so a created dog starts with color Red.
		color.addDefaultValue(new ElementValue(NS + "Red"));
		model.addElement(color);
		model.addElement(property("sound", ECollectionCategory.Set, "Animal", new LiteralRange(ELiteralType.String)));
		PropertyModel bark = property("bark", ECollectionCategory.Set, "Dog", new LiteralRange(ELiteralType.String));
		// bark derives from sound, and growl below derives from bark, giving the chain growl,
		// bark, sound.
		bark.addParentProperty(NS + "sound");
		model.addElement(bark);
		PropertyModel growl = property("growl", ECollectionCategory.Set, "Dog", new LiteralRange(ELiteralType.String));
		growl.addParentProperty(NS + "bark");
		model.addElement(growl);
		PropertyModel weights = property("weights", ECollectionCategory.Set, "Dog", new LiteralRange(ELiteralType.Integer));
		// At most two values.
		weights.setMaxCardinality(2);
		model.addElement(weights);
		model.addElement(property("tricks", ECollectionCategory.List, "Dog", new LiteralRange(ELiteralType.String)));

		EnumerationModel colors = new EnumerationModel(NS + "Color");
		// Each item is both listed in the enumeration and added as an instance typed Color.
		for (String item : new String[] { "Red", "Green" }) {
			colors.addEnumerationItem(NS + item);
			model.addElement(new InstanceModel(NS + item, NS + "Color"));
		}
		model.addElement(colors);

		ActionModel feed = new ActionModel(NS + "Feed");
		feed.addDomain(NS + "Animal");
		model.addElement(feed);
		model.addElement(parameter("amount", EParameterFlowType.Input));
		model.addElement(parameter("eaten", EParameterFlowType.Output));

		InstanceModel rex = new InstanceModel(NS + "rex", NS + "Dog");
		rex.addPropertyValue(NS + "name", new LiteralValue("Rex"));
		model.addElement(rex);
		return model;
	}

	/**
	 * Both the property URI and its single domain are built from NS plus a local name.
	 */
	static PropertyModel property(String name, ECollectionCategory category, String domain, Range range) {
		PropertyModel property = new PropertyModel(NS + name, category);
		property.addDomain(NS + domain);
		property.setRange(range);
		return property;
	}

	static ParameterModel parameter(String name, EParameterFlowType flow) {
		ParameterModel parameter = new ParameterModel(NS + name, ECollectionCategory.Functional);
		// A parameter's domain names the action and the flow direction rather than a concept.
		parameter.addDomain(new ParameterDomainModel(NS + "Feed", flow));
		parameter.setRange(new LiteralRange(ELiteralType.Integer));
		return parameter;
	}

	/** An action map giving Feed the executor. */
	public static ActionMapDescription actions(IActionExecutor executor) {
		ActionMapDescription actions = new ActionMapDescription();
		// Feed is bound for Animal, so Dog instances such as rex run it with this executor.
		actions.addActionMap(new ActionMap(NS + "Feed", NS + "Animal", executor));
		return actions;
	}

	/** Runs the body in a module of a kernel started on this model, with an executor that does nothing. */
	public static void run(ModuleRun.Body body) throws Throwable {
		// A new description is built for every run.
		ModuleRun.run(description(), actions((model, process) -> { }), body);
	}

	/** Collects a synchronized listing and releases it. */
	public static <T> Set<T> toSet(ISynchronizedIterable<T> iterable) {
		Set<T> result = new HashSet<T>();
		try {
			for (T element : iterable)
				result.add(element);
		} finally {
			// Released in finally, so the listing is released even when iteration throws.
			iterable.releaseSynchronization();
		}
		return result;
	}
}
