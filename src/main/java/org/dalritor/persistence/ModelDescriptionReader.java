/*
 * Turns an RDF graph written in the MicroConcept vocabulary into a ModelDescription.
 * readModelDescription visits every resource that carries an rdf:type, looks at its type URI and
 * hands it to one reader per element kind (ontology, concept, property, parameter, action,
 * enumeration), or to readInstance when the type is none of those. Each reader builds its element
 * model, fills in labels and comments through readAnnotations, and turns nested nodes into values,
 * ranges and restrictions through toValue, toRange and readRestriction before adding the element
 * to the shared result. Malformed structures are mostly reported as IOException.
 */
package org.dalritor.persistence;

import com.hp.hpl.jena.rdf.model.Bag;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.NodeIterator;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;

import java.io.IOException;

import org.dalritor.framework.Date;
import org.dalritor.framework.DateTime;
import org.dalritor.framework.Duration;
import org.dalritor.framework.Time;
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
import org.dalritor.semanticmodel.EActionType;
import org.dalritor.semanticmodel.ECollectionCategory;
import org.dalritor.semanticmodel.ELiteralType;
import org.dalritor.semanticmodel.EParameterFlowType;

/**
 * Reads one graph per readModelDescription call, keeping the graph and the result in fields so the
 * private readers can reach them without passing them along; a second call replaces both.
 */
class ModelDescriptionReader {

	/**
	 * Result under construction; every reader appends its element here.
	 */
	private ModelDescription model;
	/**
	 * Graph being read, used by the readers to create the predicates they look up.
	 */
	private Model rdfModel;
	/**
	 * When true, an instance is read only if its type resource is itself typed
	 * MicroConcept#Concept; when false, every resource whose type is not a reserved MicroConcept
	 * kind is read as an instance.
	 */
	private boolean requireConceptType = true;
	
	/**
	 * Must be called before readModelDescription to affect it, since readInstance reads the flag
	 * during the walk.
	 */
	void setRequireConceptType(boolean value) {
		this.requireConceptType = value;
	}
	
	/**
	 * Builds a new ModelDescription from every typed resource in the graph, in the order Jena
	 * lists them, and returns it.
	 */
	ModelDescription readModelDescription(Model rdfModel) throws IOException {
		this.model = new ModelDescription();
		this.rdfModel = rdfModel;

		Property p = rdfModel.createProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
		// Each subject appears once in this listing even if it has several rdf:type statements.
		ResIterator elements = rdfModel.listResourcesWithProperty(p);
		while(elements.hasNext()){
			Resource elementResource = elements.nextResource();
			// getProperty yields a single type statement, so for a resource with several types
			// only one of them decides which reader handles it.
			Resource elementTypeResource = elementResource.getProperty(p).getResource(); 

			String elementType = elementTypeResource.getURI();
			
			// The tests run in order and the final else catches every other type URI, so a
			// resource whose type is a user concept becomes an instance.
			if( elementType.equals("http://www.dalritor.org/MicroConcept#Ontology") ) {
				readOntology(elementResource);
			} else if( elementType.equals("http://www.dalritor.org/MicroConcept#Concept") ) {
				readConcept(elementResource);
			} else if( elementType.equals("http://www.dalritor.org/MicroConcept#FunctionalProperty") ) {
				readProperty(elementResource, ECollectionCategory.Functional);
			} else if( elementType.equals("http://www.dalritor.org/MicroConcept#SetProperty") ) {
				readProperty(elementResource, ECollectionCategory.Set);
			} else if( elementType.equals("http://www.dalritor.org/MicroConcept#ListProperty") ) {
				readProperty(elementResource, ECollectionCategory.List);
			} else if( elementType.equals("http://www.dalritor.org/MicroConcept#FunctionalParameter") ) {
				readParameter(elementResource, ECollectionCategory.Functional);
			} else if( elementType.equals("http://www.dalritor.org/MicroConcept#SetParameter") ) {
				readParameter(elementResource, ECollectionCategory.Set);
			} else if( elementType.equals("http://www.dalritor.org/MicroConcept#ListParameter") ) {
				readParameter(elementResource, ECollectionCategory.List);
			} else if( elementType.equals("http://www.dalritor.org/MicroConcept#Action")) {
				readAction(elementResource);
			} else if( elementType.equals("http://www.dalritor.org/MicroConcept#Enumeration")) {
				readEnumeration(elementResource);
			} else {
				readInstance(elementResource, elementTypeResource);
			}
		}
		return model;
	}

	/**
	 * Wraps an ontology resource as an OntologyModel that carries only its URI and annotations.
	 */
	private void readOntology(Resource ontology) throws IOException {
		OntologyModel specificOntology = new OntologyModel(ontology.getURI());
		readAnnotations(specificOntology, ontology);
		model.addElement(specificOntology);
	}
	
	/**
	 * Builds a ConceptModel from a concept resource, adding one parent for each rdfs:subClassOf
	 * and one property restriction for each MicroConcept#restriction.
	 */
	private void readConcept(Resource resource) throws IOException {
		ConceptModel concept = new ConceptModel(resource.getURI());
		readAnnotations(concept, resource);
		
		StmtIterator classes = resource.listProperties(rdfModel.createProperty("http://www.w3.org/2000/01/rdf-schema#subClassOf"));
		while(classes.hasNext()){
			concept.addParentConcept(classes.nextStatement().getResource().getURI());
		}
		StmtIterator it = resource.listProperties(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#restriction"));
		while(it.hasNext()){
			concept.addPropertyRestriction(readRestriction(it.nextStatement().getResource()));
		}

		model.addElement(concept);
	}
	
	/**
	 * Turns one restriction node into a single restriction object; readConcept and readAction both
	 * rely on it, so a format change here affects concept restrictions as well as action input and
	 * output restrictions.
	 */
	private PropertyRestriction readRestriction(Resource restriction) throws IOException {
		Statement elementTypeStatement  = restriction.getProperty(rdfModel.createProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"));
		// A node with no rdf:type, or with a type other than MicroConcept#PropertyRestriction, is
		// rejected as an invalid file.
		if (elementTypeStatement == null) {
			throw new IOException("Invalid file");
		}
		
		String elementType = elementTypeStatement.getResource().getURI();
		if (!elementType.equals("http://www.dalritor.org/MicroConcept#PropertyRestriction")) {
			throw new IOException("Invalid file");
		}

		String onProperty = restriction.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#onProperty")).getResource().getURI();
		Statement defaultStatement = restriction.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#default"));
		Statement restrictedRangeStatement = restriction.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#restrictedRange"));
		Statement minCardinalityStatement = restriction.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#minCardinality"));
		Statement maxCardinalityStatement = restriction.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#maxCardinality"));

		// Only one restriction kind is returned, chosen in the order default, restrictedRange,
		// minCardinality, maxCardinality. A node holding both a default and a minCardinality
		// therefore yields only a DefaultValueRestriction, and the cardinality is dropped.
		if (defaultStatement != null) {
			Value defaultValue = toValue(defaultStatement.getObject());
			return new DefaultValueRestriction(onProperty, defaultValue);
		} else if (restrictedRangeStatement != null) {
			Range range = toRange(restrictedRangeStatement.getObject());
			return new RangeRestriction(onProperty, range);
		} else if (minCardinalityStatement != null) {
			int minCardinality = minCardinalityStatement.getInt();
			return new MinCardinalityRestriction(onProperty, minCardinality);
		} else if (maxCardinalityStatement != null) {
			int maxCardinality = maxCardinalityStatement.getInt();
			return new MaxCardinalityRestriction(onProperty, maxCardinality);
		} else {
			// Reached when the node has none of the four restricting predicates.
			throw new RuntimeException();
		}
	}

	/**
	 * Builds a PropertyModel of the given collection category from its domain, range, parents,
	 * defaults, cardinalities, inverse settings and optional aggregation.
	 */
	private void readProperty(Resource resource, ECollectionCategory category) throws IOException {
		PropertyModel property = new PropertyModel(resource.getURI(), category);
		readAnnotations(property, resource);

		// domain
		Property domainProperty = rdfModel.getProperty("http://www.w3.org/2000/01/rdf-schema#domain");
		
		// Counts the rdfs:domain statements first, because more than one is an error and exactly
		// one is read again through getProperty below.
		int statementNumber = 0; // If there are several domain statements
		StmtIterator domain = resource.listProperties(domainProperty);
		while(domain.hasNext()){
			statementNumber++;
			domain.next();
		}
		if(statementNumber > 1) {
			throw new IOException("The property " + property.getUri() + " has several domains in the rdf form." + "Use the domainUnion property instead");
		} else if (statementNumber == 1) {
			Property p = rdfModel.createProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
			Resource domainResource = resource.getProperty(domainProperty).getResource();
			Statement elementTypeStatement  = domainResource.getProperty(p);
			boolean singleDomain = true;
			// A domain resource with no rdf:type is accepted and treated as a single concept
			// domain.
			if(elementTypeStatement != null){
				String elementType = elementTypeStatement.getResource().getURI();
				// A DomainUnion node is not a domain itself; its MicroConcept#domainConcept values
				// are the domains, and each of them is added in the else branch below.
				if (elementType.equals("http://www.dalritor.org/MicroConcept#DomainUnion")) {
					singleDomain = false;
				}else if (elementType.equals("http://www.dalritor.org/MicroConcept#Concept") 
						|| elementType.equals("http://www.dalritor.org/MicroConcept#Action")) { 
					// do nothing
				} else {
					throw new IOException("Invalid domain " + elementType + " for property " + property.getUri());
				}
			}
			if( singleDomain ){
				property.addDomain(domainResource.getURI());
			} else {
				StmtIterator elements = domainResource.listProperties(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#domainConcept"));
				while(elements.hasNext()){
					property.addDomain(elements.nextStatement().getResource().getURI());
				}
			}
		}
		
		// range
		Property rangeProperty = rdfModel.getProperty("http://www.w3.org/2000/01/rdf-schema#range");
		// Same counting as for the domain: more than one rdfs:range fails, zero leaves the range
		// unset.
		statementNumber = 0; // If there are several range statements
		StmtIterator range = resource.listProperties(rangeProperty);
		while(range.hasNext()){
			statementNumber++;
			range.next();
		}
		if(statementNumber > 1) {
			throw new IOException("The property " + property.getUri() + " has several ranges");
		} else if (statementNumber == 1) {
			Statement rangeStatement = resource.getProperty(rangeProperty);
			property.setRange(toRange(rangeStatement.getObject()));
		}

		// parent
		StmtIterator parents = resource.listProperties(rdfModel.createProperty("http://www.w3.org/2000/01/rdf-schema#subPropertyOf"));
		while(parents.hasNext()){
			property.addParentProperty(parents.nextStatement().getResource().getURI());
		}

		// default
		StmtIterator defaults = resource.listProperties(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#default"));
		// Every MicroConcept#default statement adds one default value, so a property may have
		// several.
		while(defaults.hasNext()) {
			property.addDefaultValue(toValue(defaults.nextStatement().getObject()));
		}

		// min cardinality
		Statement minCardinalityStatement = resource.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#minCardinality"));
		if (minCardinalityStatement != null) {
			property.setMinCardinality(minCardinalityStatement.getInt());
		}
		
		// max cardinality
		Statement maxCardinalityStatement = resource.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#maxCardinality"));
		if (maxCardinalityStatement != null) {
			property.setMaxCardinality(maxCardinalityStatement.getInt());
		}

		// The property is added to the model at this point, and the inverse and aggregation
		// setters below still modify the same object afterwards.
		model.addElement(property);
		
		// inverseFonctional
		Statement inverseFonctionalStatement = resource.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#inverseFunctional"));
		if (inverseFonctionalStatement != null) {
			// The flag is only ever switched on here; a false literal leaves the property's
			// existing setting as it is.
			if (inverseFonctionalStatement.getBoolean()) {
				property.setInverseFunctional(true);
			}
		}

		// inverseOf
		Statement inverseOfStatement = resource.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#inverseOf"));
		if (inverseOfStatement != null) {		
			property.setInverseProperty(inverseOfStatement.getResource().getURI());
		}
		
		// aggregation
		Statement aggregationStatement = resource.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#aggregation"));
		if (aggregationStatement != null) {
			// The aggregation is attached to the property before its fields are read, so when one
			// of the required fields below is missing, the exception leaves the property holding
			// an aggregation that is only partly filled.
			PropertyAggregation propertyAggregation = new PropertyAggregation();
			property.setPropertyAggregation(propertyAggregation);
			Resource aggregationResource = aggregationStatement.getResource();

			// aggregated from
			Statement aggregatedFromStatement = aggregationResource.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#aggregatedFrom"));
			if( aggregatedFromStatement != null) {
				// aggregatedFrom is optional; aggregatedProperty and aggregationOperator are
				// required and their absence throws.
				propertyAggregation.setAggregatedFrom(aggregatedFromStatement.getString());
			}
			
			// aggregated property
			Statement aggregatedPropertyStatement = aggregationResource.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#aggregatedProperty"));
			if (aggregatedPropertyStatement == null) {
				throw new IOException("Aggregated property for " + property.getUri() +  " doesn't indicate the name of the aggregated property");
			} else {
				propertyAggregation.setAggregatedProperty(aggregatedPropertyStatement.getString());
			}
			
			// aggregation operator
			Statement aggregationOperatorStatement = aggregationResource.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#aggregationOperator"));
			if (aggregationOperatorStatement == null) {
				throw new IOException("Aggregated property for " + property.getUri() +  " doesn't indicate the aggregation operator");
			} else {
				// valueOf needs the literal to match an operator constant name exactly; any other
				// string throws IllegalArgumentException.
				propertyAggregation.setAggregationOperator(PropertyAggregation.PropertyAggregationOperator.valueOf(aggregationOperatorStatement.getString()));
			}
		}
	}
	
	/**
	 * Builds a ParameterModel the same way readProperty builds a property, except that each domain
	 * URI also records whether the parameter is an action input or an output.
	 */
	private void readParameter(Resource resource, ECollectionCategory category) throws IOException {
		ParameterModel parameter = new ParameterModel(resource.getURI(), category);
		readAnnotations(parameter, resource);

		// domain
		Property domainProperty = rdfModel.getProperty("http://www.w3.org/2000/01/rdf-schema#domain");
		
		int statementNumber = 0; // If there are several domain statements
		StmtIterator domain = resource.listProperties(domainProperty);
		while(domain.hasNext()){
			statementNumber++;
			domain.next();
		}
		// The error text says property although this is a parameter; the counting rule is the same
		// as in readProperty.
		if(statementNumber > 1) {
			throw new IOException("The property " + parameter.getUri() + " has several domains in the rdf form." + "Use the domainUnion property instead");
		} else if (statementNumber == 1) {
			Property p = rdfModel.createProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
			Resource domainResource = resource.getProperty(domainProperty).getResource();
			Statement elementTypeStatement  = domainResource.getProperty(p);
			boolean singleDomain = true;
			if(elementTypeStatement != null){
				String elementType = elementTypeStatement.getResource().getURI();
				if (elementType.equals("http://www.dalritor.org/MicroConcept#DomainUnion")) {
					singleDomain = false;
				}else if (elementType.equals("http://www.dalritor.org/MicroConcept#Concept") 
						|| elementType.equals("http://www.dalritor.org/MicroConcept#Action")) { 
					// do nothing
				} else {
					throw new IOException("Invalid domain " + elementType + " for property " + parameter.getUri());
				}
			}
			if( singleDomain ){
				String domainUri = domainResource.getURI();
				ParameterDomainModel parameterDomain;
				if (domainUri.endsWith("Input")) {
					parameterDomain = new ParameterDomainModel(domainUri.substring(0, domainUri.length()-6), EParameterFlowType.Input);
				} else if (domainUri.endsWith("Output")) {
					parameterDomain = new ParameterDomainModel(domainUri.substring(0, domainUri.length()-7), EParameterFlowType.Output);
				} else {
					throw new IOException("The parameter " + resource.getURI() + " has an invalid domain");
				}
				parameter.addDomain(parameterDomain);
			} else {
				// For a DomainUnion every listed domainConcept goes through the same suffix rule,
				// and the first URI that ends in neither suffix aborts the whole parameter.
				StmtIterator elements = domainResource.listProperties(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#domainConcept"));
				while(elements.hasNext()){
					String domainUri = elements.nextStatement().getResource().getURI();
					ParameterDomainModel parameterDomain;
					if (domainUri.endsWith("Input")) {
						parameterDomain = new ParameterDomainModel(domainUri.substring(0, domainUri.length()-6), EParameterFlowType.Input);
					} else if (domainUri.endsWith("Output")) {
						parameterDomain = new ParameterDomainModel(domainUri.substring(0, domainUri.length()-7), EParameterFlowType.Output);
					} else {
						throw new IOException("The parameter " + resource.getURI() + " has an invalid domain");
					}
					parameter.addDomain(parameterDomain);
				}
			}
		}
		
		// range
		Property rangeProperty = rdfModel.getProperty("http://www.w3.org/2000/01/rdf-schema#range");
		statementNumber = 0; // If there are several range statements
		StmtIterator range = resource.listProperties(rangeProperty);
		while(range.hasNext()){
			statementNumber++;
			range.next();
		}
		if(statementNumber > 1) {
			throw new IOException("The property " + parameter.getUri() + " has several ranges");
		} else if (statementNumber == 1) {
			Statement rangeStatement = resource.getProperty(rangeProperty);
			parameter.setRange(toRange(rangeStatement.getObject()));
		}

		// default
		StmtIterator defaults = resource.listProperties(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#default"));
		while(defaults.hasNext()) {
			parameter.addDefaultValue(toValue(defaults.nextStatement().getObject()));
		}

		// min cardinality
		Statement minCardinalityStatement = resource.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#minCardinality"));
		if (minCardinalityStatement != null) {
			parameter.setMinCardinality(minCardinalityStatement.getInt());
		}
		
		// max cardinality
		Statement maxCardinalityStatement = resource.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#maxCardinality"));
		if (maxCardinalityStatement != null) {
			parameter.setMaxCardinality(maxCardinalityStatement.getInt());
		}

		model.addElement(parameter);
	}

	/**
	 * Builds an ActionModel with its domain concepts, an optional action type and its input and
	 * output restrictions, each restriction parsed by readRestriction.
	 */
	private void readAction(Resource resource) throws IOException {
		ActionModel action = new ActionModel(resource.getURI());
		readAnnotations(action, resource);

		// domain
		StmtIterator actionDomains = resource.listProperties(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#actionDomain"));
		while(actionDomains.hasNext()){
			action.addDomain(actionDomains.nextStatement().getResource().getURI());
		}

		// action type
		Statement actionTypeStatement = resource.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#actionType"));
		if(actionTypeStatement != null){
			// The literal must be the exact name of an EActionType constant, otherwise valueOf
			// throws.
			action.setActionType(EActionType.valueOf(actionTypeStatement.getString()));
		}
		
		// input restrictions
		StmtIterator inputRestrictions = resource.listProperties(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#inputRestriction"));
		while(inputRestrictions.hasNext()) {
			action.addInputRestriction(readRestriction(inputRestrictions.nextStatement().getResource()));
		}
		
		// output restrictions
		StmtIterator outputRestrictions = resource.listProperties(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#outputRestriction"));
		while(outputRestrictions.hasNext()) {
			action.addOutputRestriction(readRestriction(outputRestrictions.nextStatement().getResource()));
		}
		
		model.addElement(action);
	}

	/**
	 * Reads an enumeration whose items sit in an RDF Bag under MicroConcept#enumerationItems; each
	 * item is registered on the enumeration and is also added to the model as an instance whose
	 * type is the enumeration URI.
	 */
	private void readEnumeration(Resource enumeration) throws IOException {
		EnumerationModel specificEnumeration = new EnumerationModel(enumeration.getURI());
		readAnnotations(specificEnumeration, enumeration);

		// enumeration items
		Bag rdfBag = enumeration.getProperty(rdfModel.createProperty("http://www.dalritor.org/MicroConcept#enumerationItems")).getBag();
		NodeIterator elements = rdfBag.iterator();
		while(elements.hasNext()) {
			RDFNode node = elements.nextNode();
			// Bag members must be resources; a literal item aborts the read.
			if (!node.isResource()) {
				throw new IOException();
			}
			Resource r = (Resource)node;
			specificEnumeration.addEnumerationItem(r.getURI());
			InstanceModel specificInstance = new InstanceModel(r.getURI(), enumeration.getURI());
			model.addElement(specificInstance);
		}
		
		// The item instances are added before the enumeration itself.
		model.addElement(specificEnumeration);
	}
	
	/**
	 * Builds an InstanceModel for a resource whose type was not one of the reserved MicroConcept
	 * kinds, or silently skips it when the concept check fails.
	 */
	private void readInstance(Resource resource, Resource type) {
		if (requireConceptType) {
			Statement elementTypeStatement  = type.getProperty(rdfModel.createProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"));
			// Each of these early returns drops the resource without an error. For example, with
			// the check enabled, a resource typed ex:Car is kept only if ex:Car itself has
			// rdf:type MicroConcept#Concept.
			if(elementTypeStatement == null) {
				return;
			}
			Resource elementTypeResource = elementTypeStatement.getResource();
			if (elementTypeResource == null) {
				return;
			}
			if (!elementTypeResource.getURI().equals("http://www.dalritor.org/MicroConcept#Concept")) {
				return;
			}
		}

		InstanceModel instance = new InstanceModel(resource.getURI(), type.getURI());
		readAnnotations(instance, resource);
		
		// values
		StmtIterator properties = resource.listProperties();
		while (properties.hasNext()) {
			Statement nextStatement = properties.nextStatement();
			
			String propertyUri = nextStatement.getPredicate().getURI();
			// rdf:type and the annotation predicates are already handled, so they are not stored
			// as property values.
			if (propertyUri.equals("http://www.w3.org/1999/02/22-rdf-syntax-ns#type") || propertyUri.equals("http://www.w3.org/2000/01/rdf-schema#label") || propertyUri.equals("http://www.w3.org/2000/01/rdf-schema#comment")) {
				continue; // skip it
			}
			
			Value v = toValue(nextStatement.getObject());
			// One value is added per statement, so a predicate that occurs three times yields
			// three values for the same property URI.
			instance.addPropertyValue(propertyUri, v);
		}
		
		model.addElement(instance);
	}

	/**
	 * Converts an RDF object node into a Value. Resources become ElementValue holding their URI,
	 * and literals become LiteralValue. This method is static and needs no reader state.
	 */
	static Value toValue(RDFNode node) {
		if (node.isResource()) {
			String uri = ((Resource)node).getURI();
			return new ElementValue(uri);
		} else {
			Literal literal = (Literal) node;
			Object javaObject = literal.getValue();
			String stringValue = literal.getLexicalForm();
			String type = literal.getDatatypeURI();
			
			Object value;
			// The XSD date and time types are parsed from the lexical form into framework types
			// instead of using Jena's own Java value.
			if("http://www.w3.org/2001/XMLSchema#date".equals(type)) {
				value = Date.parseDate(stringValue);
			} else if ("http://www.w3.org/2001/XMLSchema#time".equals(type)) {
				value = Time.parseTime(stringValue);
			} else if("http://www.w3.org/2001/XMLSchema#dateTime".equals(type)) {
				value = DateTime.parseDateTime(stringValue);
			} else if ("http://www.w3.org/2001/XMLSchema#duration".equals(type)) {
				value = Duration.parseDuration(stringValue);
			} else if (javaObject instanceof Float) {
				value = new Double(((Float) javaObject).floatValue());
			} else if (javaObject instanceof Integer) {
				value = new Long(((Integer) javaObject).intValue());
			} else {
				// Any other datatype keeps whatever object Jena produced, such as a String for a
				// plain literal.
				value = javaObject;
			}
			return new LiteralValue(value);
		}
	}

	/**
	 * Maps a range node to a Range object; the node is cast to Resource, so the range must be
	 * given as a URI resource.
	 */
	private Range toRange(RDFNode node) throws IOException {
		String rangeUri = ((Resource) node).getURI();
		Range range;
		// The bare MicroConcept#Concept URI means the value is a concept type, not an instance of
		// a concept.
		if(rangeUri.equals("http://www.dalritor.org/MicroConcept#Concept")) {
			// This is a concept type range
			range = new ConceptTypeRange();
		} else if(rangeUri.startsWith("http://www.w3.org/2001/XMLSchema#")){
			// This is a literal
			ELiteralType literalType = OntologyModelLoader.toLiteralType(rangeUri);
			range = new LiteralRange(literalType);
		} else {
			// This is a concept range
			range = new ConceptRange(rangeUri);
		}
		return range;
	}
	
	/**
	 * Copies rdfs:label values into labels and rdfs:comment values into descriptions, keyed by
	 * their language tag.
	 */
	private void readAnnotations(ElementModel element, Resource resource) {
		Property labelProperty = rdfModel.createProperty("http://www.w3.org/2000/01/rdf-schema#label");
		Property descriptionProperty = rdfModel.createProperty("http://www.w3.org/2000/01/rdf-schema#comment");

		// Labels
		StmtIterator labels = resource.listProperties(labelProperty);
		while (labels.hasNext()) {
			Statement labelStatement = labels.nextStatement();
			String language = labelStatement.getLanguage();
			// Labels without a language tag are ignored. When several labels share a tag, each is
			// passed to setLabel in iteration order, so what remains for that tag depends on
			// setLabel.
			if (language != null && !language.isEmpty()) {
				element.setLabel(language, labelStatement.getString());
			}
		}
		
		// Comment
		StmtIterator descriptions = resource.listProperties(descriptionProperty);
		while (descriptions.hasNext()) {
			Statement descriptionStatement = descriptions.nextStatement();
			String language = descriptionStatement.getLanguage();
			// Untagged comments are ignored in the same way as untagged labels.
			if (language != null && !language.isEmpty()) {
				element.setDescription(language, descriptionStatement.getString());
			}
		}
	}
}
