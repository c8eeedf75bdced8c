package org.dalritor.persistence;

import com.hp.hpl.jena.datatypes.xsd.XSDDatatype;
import com.hp.hpl.jena.rdf.model.Bag;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.Resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.dalritor.framework.DateTime;
import org.dalritor.framework.Duration;
import org.dalritor.framework.logging.Logger;
import org.dalritor.modeldescription.ActionModel;
import org.dalritor.modeldescription.ConceptModel;
import org.dalritor.modeldescription.ConceptRange;
import org.dalritor.modeldescription.ConceptTypeRange;
import org.dalritor.modeldescription.DefaultValueRestriction;
import org.dalritor.modeldescription.ElementModel;
import org.dalritor.modeldescription.ElementValue;
import org.dalritor.modeldescription.EnumerationModel;
import org.dalritor.modeldescription.InstanceModel;
import org.dalritor.modeldescription.LiteralRange;
import org.dalritor.modeldescription.LiteralValue;
import org.dalritor.modeldescription.MaxCardinalityRestriction;
import org.dalritor.modeldescription.MinCardinalityRestriction;
import org.dalritor.modeldescription.ModelDescription;
import org.dalritor.modeldescription.OntologyModel;
import org.dalritor.modeldescription.ParameterDomainModel;
import org.dalritor.modeldescription.ParameterModel;
import org.dalritor.modeldescription.PropertyAggregation;
import org.dalritor.modeldescription.PropertyModel;
import org.dalritor.modeldescription.PropertyRestriction;
import org.dalritor.modeldescription.Range;
import org.dalritor.modeldescription.RangeRestriction;
import org.dalritor.modeldescription.Value;
import org.dalritor.modeldescription.ValuesList;
import org.dalritor.semanticmodel.EActionType;
import org.dalritor.semanticmodel.ECollectionCategory;
import org.dalritor.semanticmodel.ELiteralType;
import org.dalritor.semanticmodel.EParameterFlowType;

/**
 * Model writer that generates a RDF description in the MicroConcept model.
 */
class MicroConceptModelWriter implements ISemanticModelWriter {

	/**
	 * Initializes a new instance of the MicroConceptModelWriter class.
	 */
	public MicroConceptModelWriter() {
		// The logger is used only when closing the in-memory stream fails in the string overload.
		this.logger = new Logger(this);
	}

	/**
	 * Generates the RDF Semantic model corresponding to the semantic model.
	 * 
	 * @param model
	 *            The model that will be written.
	 * @param output
	 *            The outputstream where the model will be written.
	 * @throws IOException
	 *             If the model could not be written.
	 * @throws NullPointerException
	 *             If the model is set to null.
	 */
	@Override
	public void saveMicroConceptModel(ModelDescription model,
			OutputStream output) throws IOException {
		// The null check runs before the RDF model is replaced, so a rejected call leaves the
		// previous model in place.
		if (model == null) {
			throw new NullPointerException();
		}

		// Creates the model
		this.rdfModel = ModelFactory.createDefaultModel();
		// A new RDF model is built on every call, so nothing carries over between saves. The
		// prefixes only shorten the RDF/XML output; they do not change the triples.
		this.rdfModel.setNsPrefix("smc", "http://www.dalritor.org/MicroConcept#");
		this.rdfModel.setNsPrefix("xsd", "http://www.w3.org/2001/XMLSchema#");

		// Creates the instances for every element
		for (ElementModel element : model.getElements()) {
			// Add the ontologies
			if (element instanceof OntologyModel) {
				// These checks are separate ifs, not else-if, so an element that is an instance of
				// several model types is written once for each of them.
				saveOntology((OntologyModel) element);
			}

			// Add the concepts
			if (element instanceof ConceptModel) {
				saveConcept((ConceptModel) element);
			}

			// Add the properties
			if (element instanceof PropertyModel) {
				this.savePropertyModel((PropertyModel) element);
			}

			// Add the parameters
			if (element instanceof ParameterModel) {
				this.saveParameter((ParameterModel) element);
			}

			// Add the actions
			if (element instanceof ActionModel) {
				this.saveAction((ActionModel) element);
			}

			// Add the enumerations
			if (element instanceof EnumerationModel) {
				this.saveEnumeration((EnumerationModel) element);
			}

			// Add the instances
			if (element instanceof InstanceModel) {
				this.saveInstance((InstanceModel) element);
			}
		}

		// Saves the model to the output stream
		rdfModel.write(output, "RDF/XML-ABBREV");
	}

	/**
	 * Generates the RDF Semantic model corresponding to the semantic model.
	 * 
	 * @param model
	 *            The model that will be written.
	 * @return A string with the MicroConcept model that corresponds to the semantic model. The generated
	 *         MicroConcept model will be written in RDF.
	 * @throws IOException
	 *             If the model could not be written.
	 * @throws NullPointerException
	 *             If the model is set to null.
	 */
	@Override
	public String saveMicroConceptModel(ModelDescription model)
			throws IOException {
		// The null check runs first, so no stream is created for a null model.
		if (model == null) {
			throw new NullPointerException();
		}

		// Create the stream to write to
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		saveMicroConceptModel(model, stream);

		// Return the string of the stream, which holds RDF/XML in UTF-8
		String modelString = new String(stream.toByteArray(), StandardCharsets.UTF_8);
		// The string is already built before the close. A close failure is only logged and does
		// not change the returned text.
		try {
			stream.close();
		} catch (IOException e) {
			this.logger.error("An exception occurred", e);
		}
		return modelString;
	}

	private Logger logger;
	private Model rdfModel;

	/**
	 * The ontology is written as a resource typed smc:Ontology, carrying only its labels and
	 * comments.
	 */
	private void saveOntology(OntologyModel ontologyModel) {
		// Creates the ontology type resource
		Resource ontology = this.rdfModel
				.createResource("http://www.dalritor.org/MicroConcept#Ontology");

		// Add the properties for the ontology
		Resource ontologyInstance = this.rdfModel.createResource(
				ontologyModel.getUri(), ontology);
		addAnnotations(ontologyInstance, ontologyModel);
	}

	/**
	 * Each parent concept becomes an rdfs:subClassOf triple. Each restriction becomes its own
	 * blank node, linked to the concept through smc:restriction.
	 */
	private void saveConcept(ConceptModel conceptModel) {
		// Create the member elements of the concept model
		Resource concept = this.rdfModel
				.createResource("http://www.dalritor.org/MicroConcept#Concept");
		Property subClassOf = this.rdfModel
				.getProperty("http://www.w3.org/2000/01/rdf-schema#subClassOf");

		// Add the properties for the concept
		Resource conceptInstance = this.rdfModel.createResource(
				conceptModel.getUri(), concept);
		addAnnotations(conceptInstance, conceptModel);
		for (String parentConcept : conceptModel.getParentConcepts()) {
			conceptInstance.addProperty(subClassOf,
					this.rdfModel.createResource(parentConcept));
		}

		// Write every restriction to the model
		for (PropertyRestriction restriction : conceptModel
				.getPropertyRestrictions()) {
			// Writes the restriction to the model
			Resource restrictionInstance = saveRestriction(restriction);
			Property restrictionProperty = this.rdfModel
					.createProperty("http://www.dalritor.org/MicroConcept#restriction");
			conceptInstance.addProperty(restrictionProperty,
					restrictionInstance);
		}
	}

	/**
	 * The restriction is written as a blank node (a null uri) typed smc:PropertyRestriction, with
	 * onProperty first and then the fields of its subtype.
	 */
	private Resource saveRestriction(PropertyRestriction restriction) {
		// Create the property restriction instance
		Resource restrictionInstance = this.rdfModel.createResource(null,
				this.rdfModel.createResource("http://www.dalritor.org/MicroConcept#PropertyRestriction"));

		// Write the property being restricted
		restrictionInstance
				.addProperty(this.rdfModel
						.createProperty("http://www.dalritor.org/MicroConcept#onProperty"),
						this.rdfModel.createResource(restriction.getOnProperty()));

		// Adds the aspects of the specific restriction
		if (restriction instanceof DefaultValueRestriction) {
			// Add the default value for the restriction
			Value value = ((DefaultValueRestriction) restriction)
					.getDefaultValue();
			addValue(restrictionInstance, this.rdfModel
					.createProperty("http://www.dalritor.org/MicroConcept#default"), value);
		} else if (restriction instanceof MinCardinalityRestriction) {
			// Add the min cardinality for the restriction
			long minCardinality = ((MinCardinalityRestriction) restriction)
					.getMinCardinality();
			restrictionInstance
					.addLiteral(
							this.rdfModel
									.createProperty("http://www.dalritor.org/MicroConcept#minCardinality"),
							minCardinality);
		} else if (restriction instanceof MaxCardinalityRestriction) {
			// Add the max cardinality for the restriction
			long maxCardinality = ((MaxCardinalityRestriction) restriction)
					.getMaxCardinality();
			restrictionInstance
					.addLiteral(
							this.rdfModel
									.createProperty("http://www.dalritor.org/MicroConcept#maxCardinality"),
							maxCardinality);
		} else if (restriction instanceof RangeRestriction) {
			// Add the restricted range for the restriction
			Range range = ((RangeRestriction) restriction).getRange();
			Property restrictedRange = this.rdfModel
					.getProperty("http://www.dalritor.org/MicroConcept#restrictedRange");
			// A range restriction without a range still gets its type and onProperty triples, but
			// no restrictedRange.
			if (range != null) {
				String rangeResource = this.rangeToUri(range);
				restrictionInstance.addProperty(restrictedRange,
						this.rdfModel.createResource(rangeResource));
			}
		} else {
			// Any other restriction subtype throws an unchecked exception, which ends the whole
			// save.
			throw new RuntimeException();
		}

		return restrictionInstance;

	}

	private void savePropertyModel(PropertyModel propertyModel)
			throws IOException {
		// Create the member elements of the property model
		Resource propertyInstance;
		// Only Functional and Set have their own types. List, null and any other category all
		// become ListProperty.
		if (propertyModel.getPropertyType() == ECollectionCategory.Functional) {
			Property property = this.rdfModel
					.getProperty("http://www.dalritor.org/MicroConcept#FunctionalProperty");
			propertyInstance = this.rdfModel.createResource(
					propertyModel.getUri(), property);
		} else if (propertyModel.getPropertyType() == ECollectionCategory.Set) {
			Property property = this.rdfModel
					.getProperty("http://www.dalritor.org/MicroConcept#SetProperty");
			propertyInstance = this.rdfModel.createResource(
					propertyModel.getUri(), property);
		} else {
			Property property = this.rdfModel
					.getProperty("http://www.dalritor.org/MicroConcept#ListProperty");
			propertyInstance = this.rdfModel.createResource(
					propertyModel.getUri(), property);
		}

		/* Add the properties for the property */
		// Add the basic attributes
		addAnnotations(propertyInstance, propertyModel);

		// Add the domains (if any)
		Iterable<String> domains = propertyModel.getDomains();
		Property domainProperty = this.rdfModel
				.getProperty("http://www.w3.org/2000/01/rdf-schema#domain");
		// A first pass counts the domains. No domain writes nothing. One domain is written
		// directly as rdfs:domain. Two or more are wrapped in a DomainUnion blank node, with one
		// domainConcept triple per domain.
		int domainCount = 0;
		String domain = null;
		for (String domainUri : domains) {
			domainCount++;
			domain = domainUri;
		}
		if (domainCount == 1) {
			// Add only the member of the collection
			propertyInstance.addProperty(domainProperty,
					this.rdfModel.createResource(domain));
		} else if (domainCount > 1) {
			// Create the union domain collection and add the collection to the property
			Property domainUnion = this.rdfModel
					.createProperty("http://www.dalritor.org/MicroConcept#DomainUnion");
			Resource domainUnionInstance = this.rdfModel.createResource(null,
					domainUnion);
			propertyInstance.addProperty(domainProperty, domainUnionInstance);

			// Add every domain to the list elements
			Property domainConcept = this.rdfModel
					.createProperty("http://www.dalritor.org/MicroConcept#domainConcept");
			// This second pass over the same list fills in the union node.
			for (String domainUri : domains) {
				domainUnionInstance.addProperty(domainConcept,
						this.rdfModel.createResource(domainUri));
			}
		}

		// Add the range
		Range range = propertyModel.getRange();
		Property rangeProperty = this.rdfModel
				.getProperty("http://www.w3.org/2000/01/rdf-schema#range");
		// A null range is skipped. A newly built PropertyModel carries the top concept range
		// instead of null.
		if (range != null) {
			String rangeResource = this.rangeToUri(range);
			propertyInstance.addProperty(rangeProperty,
					this.rdfModel.createResource(rangeResource));
		}

		// Add the parent properties (if any)
		Property subPropertyOf = this.rdfModel
				.getProperty("http://www.w3.org/2000/01/rdf-schema#subPropertyOf");
		for (String parentProperty : propertyModel.getParentProperties()) {
			propertyInstance.addProperty(subPropertyOf,
					this.rdfModel.createResource(parentProperty));
		}

		// Add every default value (if any)
		Property defaultValue = this.rdfModel
				.createProperty("http://www.dalritor.org/MicroConcept#default");
		for (Value value : propertyModel.getDefaultValues()) {
			addValue(propertyInstance, defaultValue, value);
		}

		// Add the cardinality info
		int minCardinality = propertyModel.getMinCardinality();
		int maxCardinality = propertyModel.getMaxCardinality();
		// The model defaults (min 0, max -1) produce no cardinality triples.
		if (minCardinality > 0) {
			propertyInstance.addLiteral(
					this.rdfModel.createProperty("http://www.dalritor.org/MicroConcept#minCardinality"),
					minCardinality);
		}
		if (maxCardinality != -1) {
			propertyInstance.addLiteral(
					this.rdfModel.createProperty("http://www.dalritor.org/MicroConcept#maxCardinality"),
					maxCardinality);
		}
		if (propertyModel.isInverseFunctional()) {
			propertyInstance.addLiteral(
					this.rdfModel.createProperty("http://www.dalritor.org/MicroConcept#inverseFunctional"),
					true);
		}

		// Add the inverse property
		String inverseProperty = propertyModel.getInverseProperty();
		if (inverseProperty != null) {
			propertyInstance.addProperty(
					this.rdfModel.createProperty("http://www.dalritor.org/MicroConcept#inverseOf"),
					this.rdfModel.createResource(inverseProperty));
		}

		// Add the property aggregation instance if any
		PropertyAggregation propertyAggregation = propertyModel
				.getPropertyAggregation();
		// The aggregation node is linked before its members are checked. A missing aggregated
		// property or a missing operator throws an IOException, which ends the whole save.
		if (propertyAggregation != null) {
			Resource aggregation = this.rdfModel
					.createResource(null, this.rdfModel
							.createResource("http://www.dalritor.org/MicroConcept#PropertyAggregation"));
			Property aggregationProperty = this.rdfModel
					.createProperty("http://www.dalritor.org/MicroConcept#aggregation");
			propertyInstance.addProperty(aggregationProperty, aggregation);

			// Add every member of the aggregation
			// Add the aggregated from
			if (propertyAggregation.getAggregatedFrom() != null) {
				Property aggregatedFrom = this.rdfModel
						.createProperty("http://www.dalritor.org/MicroConcept#aggregatedFrom");
				aggregation.addLiteral(aggregatedFrom,
						propertyAggregation.getAggregatedFrom());
			}

			// Add the aggregated property
			if (propertyAggregation.getAggregatedProperty() == null) {
				throw new IOException("Aggregated property for "
						+ propertyModel.getUri()
						+ " doesn't indicate the name of the aggregated property");
			}
			Property aggregatedProperty = this.rdfModel
					.createProperty("http://www.dalritor.org/MicroConcept#aggregatedProperty");
			aggregation.addLiteral(aggregatedProperty, propertyAggregation
					.getAggregatedProperty());

			// Add the aggregation operator
			if (propertyAggregation.getAggregationOperator() == null) {
				throw new IOException(
						"Aggregated property for "
								+ propertyModel.getUri()
								+ " doesn't indicate the aggregation operator");
			}
			Property aggregationOperator = this.rdfModel
					.createProperty("http://www.dalritor.org/MicroConcept#aggregationOperator");
			// The operator is stored by its enum constant name, so renaming a constant changes the
			// written text.
			String aggregationOperatorString = propertyAggregation
					.getAggregationOperator().name();
			aggregation.addLiteral(aggregationOperator,
					aggregationOperatorString);
		}
	}

	/**
	 * This follows the same layout as savePropertyModel, but with parameter types and no parent,
	 * inverse or aggregation triples.
	 */
	private void saveParameter(ParameterModel parameterModel) {
		// Create the member elements of the parameters model
		Resource parameterInstance;
		if (parameterModel.getPropertyType() == ECollectionCategory.Functional) {
			Property property = this.rdfModel
					.getProperty("http://www.dalritor.org/MicroConcept#FunctionalParameter");
			parameterInstance = this.rdfModel.createResource(
					parameterModel.getUri(), property);
		} else if (parameterModel.getPropertyType() == ECollectionCategory.Set) {
			Property property = this.rdfModel
					.getProperty("http://www.dalritor.org/MicroConcept#SetParameter");
			parameterInstance = this.rdfModel.createResource(
					parameterModel.getUri(), property);
		} else {
			Property property = this.rdfModel
					.getProperty("http://www.dalritor.org/MicroConcept#ListParameter");
			parameterInstance = this.rdfModel.createResource(
					parameterModel.getUri(), property);
		}

		/* Add the properties for the parameter */
		// Add the basic attributes
		addAnnotations(parameterInstance, parameterModel);

		// Add the domains (if any)
		Iterable<ParameterDomainModel> domains = parameterModel.getDomains();
		Property domainProperty = this.rdfModel
				.getProperty("http://www.w3.org/2000/01/rdf-schema#domain");
		int domainCount = 0;
		ParameterDomainModel domain = null;
		for (ParameterDomainModel parameterDomain : domains) {
			domainCount++;
			domain = parameterDomain;
		}
		// A parameter domain uri is the action uri plus "/Input" or "/Output". For example, action
		// "act" with flow Input gives "act/Input".
		if (domainCount == 1) {
			// Add only the member of the collection
			String domainGenerated = domain.getAction() + "/";
			// Any flow type other than Input, including null, gives "Output".
			if (domain.getFlowType() == EParameterFlowType.Input) {
				domainGenerated = domainGenerated + "Input";
			} else {
				domainGenerated = domainGenerated + "Output";
			}
			parameterInstance.addProperty(domainProperty,
					this.rdfModel.createResource(domainGenerated));
		} else if (domainCount > 1) {
			// Create the union domain collection and add the collection to the parameter
			Property domainUnion = this.rdfModel
					.createProperty("http://www.dalritor.org/MicroConcept#DomainUnion");
			Resource domainUnionInstance = this.rdfModel.createResource(null,
					domainUnion);
			parameterInstance
					.addProperty(domainProperty, domainUnionInstance);

			// Add every domain to the list elements
			Property domainConcept = this.rdfModel
					.createProperty("http://www.dalritor.org/MicroConcept#domainConcept");
			for (ParameterDomainModel parameterDomain : domains) {
				String domainGenerated = parameterDomain.getAction() + "/";
				if (parameterDomain.getFlowType() == EParameterFlowType.Input) {
					domainGenerated = domainGenerated + "Input";
				} else {
					domainGenerated = domainGenerated + "Output";
				}
				domainUnionInstance.addProperty(domainConcept,
						this.rdfModel.createResource(domainGenerated));
			}
		}

		// Add the range
		Range range = parameterModel.getRange();
		Property rangeProperty = this.rdfModel
				.getProperty("http://www.w3.org/2000/01/rdf-schema#range");
		if (range != null) {
			String rangeResource = this.rangeToUri(range);
			parameterInstance.addProperty(rangeProperty,
					this.rdfModel.createResource(rangeResource));
		}

		// Add every default value (if any)
		Property defaultValue = this.rdfModel
				.createProperty("http://www.dalritor.org/MicroConcept#default");
		for (Value value : parameterModel.getDefaultValues()) {
			addValue(parameterInstance, defaultValue, value);
		}

		// Add the cardinality info
		int minCardinality = parameterModel.getMinCardinality();
		int maxCardinality = parameterModel.getMaxCardinality();
		if (minCardinality > 0) {
			parameterInstance
					.addLiteral(
							this.rdfModel
									.createProperty("http://www.dalritor.org/MicroConcept#minCardinality"),
							minCardinality);
		}
		if (maxCardinality != -1) {
			parameterInstance
					.addLiteral(
							this.rdfModel
									.createProperty("http://www.dalritor.org/MicroConcept#maxCardinality"),
							maxCardinality);
		}
	}

	private void saveAction(ActionModel actionModel) {
		// Create the member elements of the action model
		Resource actionClass = this.rdfModel
				.createResource("http://www.dalritor.org/MicroConcept#Action");
		Resource action = this.rdfModel.createResource(actionModel.getUri(),
				actionClass);

		/* Add the properties for the action model */
		// Add some info to the action model
		addAnnotations(action, actionModel);
		// Add the domain for the action model
		Property actionDomain = this.rdfModel
				.createProperty("http://www.dalritor.org/MicroConcept#actionDomain");
		for (String domain : actionModel.getDomains()) {
			action.addProperty(actionDomain,
					this.rdfModel.createResource(domain));
		}
		// Add the type for the action model
		EActionType actionType = actionModel.getActionType();
		Property actionTypeProperty = this.rdfModel
				.createProperty("http://www.dalritor.org/MicroConcept#actionType");
		// The action type must be set, because name() is called on it without a null check.
		action.addLiteral(actionTypeProperty, actionType.name());

		// Write every input restriction to the model
		for (PropertyRestriction restriction : actionModel
				.getInputRestrictions()) {
			// Writes the restriction to the model
			Resource restrictionInstance = saveRestriction(restriction);
			Property inputRestriction = this.rdfModel
					.createProperty("http://www.dalritor.org/MicroConcept#inputRestriction");
			// Each input restriction gets its own blank node from saveRestriction.
			action.addProperty(inputRestriction, restrictionInstance);
		}

		// Write every output restriction to the model
		for (PropertyRestriction restriction : actionModel
				.getOutputRestrictions()) {
			// Writes the restriction to the model
			Resource restrictionInstance = saveRestriction(restriction);
			Property outputRestriction = this.rdfModel
					.createProperty("http://www.dalritor.org/MicroConcept#outputRestriction");
			action.addProperty(outputRestriction, restrictionInstance);
		}
	}

	private void saveEnumeration(EnumerationModel enumerationModel) {
		// Create the member elements of the enumeration model
		Resource enumerationClass = this.rdfModel
				.createResource("http://www.dalritor.org/MicroConcept#Enumeration");
		Resource enumeration = this.rdfModel.createResource(
				enumerationModel.getUri(), enumerationClass);

		/* Add the properties for the enumeration model */
		// Add some info to the enumeration model
		addAnnotations(enumeration, enumerationModel);

		// Write every item in the enumeration
		Bag bag = this.rdfModel.createBag();
		// Items go into an rdf:Bag, whose rdf:_1, rdf:_2, ... members follow insertion order. An
		// empty enumeration still gets an empty bag.
		for (String itemUri : enumerationModel.getEnumerationItems()) {
			Resource item = this.rdfModel.createResource(itemUri);
			bag.add(item);
		}
		Property enumerationProperty = this.rdfModel
				.createProperty("http://www.dalritor.org/MicroConcept#enumerationItems");
		enumeration.addProperty(enumerationProperty, bag);
	}

	private void saveInstance(InstanceModel instanceModel) {
		// Create the member elements of the instance model
		Resource instanceModelType = this.rdfModel
				.createResource(instanceModel.getTypeUri());
		// The instance is typed with its own type uri, not a MicroConcept class.
		Resource instance = this.rdfModel.createResource(instanceModel.getUri(),
				instanceModelType);

		/* Add the properties for the instance */
		// Add the basic attributes
		addAnnotations(instance, instanceModel);
		// Add every property to the root element
		for (Map.Entry<String, ValuesList> property : instanceModel
				.getPropertiesValues()) {
			String propertyUri = property.getKey();
			ValuesList values = property.getValue();
			// Each value becomes a separate triple. Values that produce the same triple collapse
			// into one, because an RDF model is a set of triples.
			for (Value value : values) {
				// Add the value to the object
				Property predicate = this.rdfModel.createProperty(propertyUri);
				addValue(instance, predicate, value);
			}
		}
	}

	/**
	 * The XSD type is chosen from the Java class of the value. Integer and Long both map to
	 * xsd:long, and Float and Double both map to xsd:double. The lexical form comes from toString,
	 * so Integer 42 is written as "42" typed xsd:long. Any other class leaves the type null.
	 */
	private void addValue(Resource resource, Property instanceProperty,
			Value value) {
		// Check if the value is a literal or an object
		if (value instanceof LiteralValue) {
			// Writes the literal value to the instance
			Object literalValue = ((LiteralValue) value).getValue();
			XSDDatatype xsdType = null;
			if (literalValue instanceof Integer || literalValue instanceof Long) {
				xsdType = XSDDatatype.XSDlong;
			} else if (literalValue instanceof Float
					|| literalValue instanceof Double) {
				xsdType = XSDDatatype.XSDdouble;
			} else if (literalValue instanceof String) {
				xsdType = XSDDatatype.XSDstring;
			} else if (literalValue instanceof Boolean) {
				xsdType = XSDDatatype.XSDboolean;
			} else if (literalValue instanceof org.dalritor.framework.Date) {
				xsdType = XSDDatatype.XSDdate;
			} else if (literalValue instanceof org.dalritor.framework.Time) {
				xsdType = XSDDatatype.XSDtime;
			} else if (literalValue instanceof DateTime) {
				xsdType = XSDDatatype.XSDdateTime;
			} else if (literalValue instanceof Duration) {
				xsdType = XSDDatatype.XSDduration;
			}
			String lexicalForm = null;
			if (literalValue != null) {
				lexicalForm = literalValue.toString();
			}
			Literal literal = this.rdfModel.createTypedLiteral(lexicalForm,
					xsdType);
			resource.addLiteral(instanceProperty, literal);
		} else if (value instanceof ElementValue) {
			// Writes the object value to the instance
			String elementValue = ((ElementValue) value).getUri();
			resource.addProperty(instanceProperty,
					this.rdfModel.createResource(elementValue));
		} else {
			// Any other Value subtype throws an unchecked exception, which ends the whole save.
			throw new RuntimeException();
		}
	}

	private String rangeToUri(Range range) {
		// Converts the range to the uri of its type
		String rangeValue;
		// A ConceptTypeRange is written as the generic smc:Concept, with no more specific concept.
		if (range instanceof ConceptRange) {
			// Add the concept as the range
			rangeValue = ((ConceptRange) range).getConcept();
		} else if (range instanceof LiteralRange) {
			// Add the literal type as the range
			rangeValue = literalTypeToUri(((LiteralRange) range)
					.getLiteralType());
		} else if (range instanceof ConceptTypeRange) {
			// Add the default concept
			rangeValue = "http://www.dalritor.org/MicroConcept#Concept";
		} else {
			throw new RuntimeException();
		}
		return rangeValue;
	}

	private String literalTypeToUri(ELiteralType type) {
		// Creates the equivalent range uri of an element of the ELiteralType
		// enumeration
		String rangeString;
		// This mapping matches the types used in addValue, so ranges and literal values agree. For
		// example, Integer gives xsd:long and Decimal gives xsd:double.
		if (type == ELiteralType.Integer) {
			rangeString = "long";
		} else if (type == ELiteralType.Decimal) {
			rangeString = "double";
		} else if (type == ELiteralType.String) {
			rangeString = "string";
		} else if (type == ELiteralType.Boolean) {
			rangeString = "boolean";
		} else if (type == ELiteralType.Date) {
			rangeString = "date";
		} else if (type == ELiteralType.Time) {
			rangeString = "time";
		} else if (type == ELiteralType.DateTime) {
			rangeString = "dateTime";
		} else if (type == ELiteralType.Duration) {
			rangeString = "duration";
		} else {
			// An unmapped or null literal type throws an unchecked exception.
			throw new RuntimeException();
		}

		// Returns the range string with the uri prefix
		return "http://www.w3.org/2001/XMLSchema#" + rangeString;
	}

	private void addAnnotations(Resource model, ElementModel element) {
		// Creates the annotation properties
		Property rdfsLabel = this.rdfModel.createProperty("http://www.w3.org/2000/01/rdf-schema#"
				+ "label");
		Property rdfsComment = this.rdfModel
				.createProperty("http://www.w3.org/2000/01/rdf-schema#" + "comment");

		// Add the labels to the element
		for (Map.Entry<String, String> label : element.getLabels()) {
			// The map key is used as the language tag and the value as the text, so each entry
			// becomes one language-tagged literal.
			model.addProperty(rdfsLabel, label.getValue(), label.getKey());
		}

		// Add the descriptions to the element
		for (Map.Entry<String, String> description : element.getDescriptions()) {
			model.addProperty(rdfsComment, description.getValue(),
					description.getKey());
		}
	}

}
