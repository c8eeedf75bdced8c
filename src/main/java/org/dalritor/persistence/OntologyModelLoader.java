package org.dalritor.persistence;

import com.hp.hpl.jena.ontology.AnnotationProperty;
import com.hp.hpl.jena.ontology.DatatypeProperty;
import com.hp.hpl.jena.ontology.EnumeratedClass;
import com.hp.hpl.jena.ontology.Individual;
import com.hp.hpl.jena.ontology.ObjectProperty;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.ontology.OntResource;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
import org.dalritor.modeldescription.ModelDescription;
import org.dalritor.modeldescription.ParameterDomainModel;
import org.dalritor.modeldescription.ParameterModel;
import org.dalritor.modeldescription.PropertyModel;
import org.dalritor.semanticmodel.ECollectionCategory;
import org.dalritor.semanticmodel.ELiteralType;
import org.dalritor.semanticmodel.EParameterFlowType;

/**
 * Loads a semantic model written in OWL or in the MicroConcept RDF format
 */
class OntologyModelLoader implements ISemanticModelLoader
{
	private Logger logger = new Logger(this);
	private final String w3cUriPrefix = "http://www.w3.org";
	/**
	 * The "microconcept" segment here is lowercase. URI strings compare case-sensitively, so this
	 * does not equal MicroConceptVocabulary.actionClass, whose namespace uses "MicroConcept".
	 */
	private final String actionUri = "http://www.dalritor.org/microconcept#Action";
	private final String defaultValueUri = "http://www.dalritor.org/microconcept#defaultValue";
	/**
	 * validate is passed only to the MicroConcept reader, as its concept-type requirement. The OWL
	 * loading methods never read it.
	 */
	private boolean validate = true;

	/**
	 * Only affects loads started after the call.
	 */
	void setValidate(boolean value) {
		validate = value;
	}

	public OntologyModelLoader() {
	}

	@Override
	public ModelDescription loadMicroConceptModel(String inputFile) throws IOException
	{
		Model model = ModelFactory.createDefaultModel();
		FileInputStream is = new FileInputStream(inputFile);
		try {
			model.read(is,null);
		} finally {
			// Closed whether or not the read succeeded; a failure to close is swallowed.
			try { is.close(); } catch (IOException e) { }
		}
		
		ModelDescriptionReader reader = new ModelDescriptionReader();
		reader.setRequireConceptType(validate);
		return reader.readModelDescription(model);
	}

	@Override
	public ModelDescription loadMicroConceptModel(InputStream input) throws IOException
	{
		// The caller's stream is not closed here; the caller keeps ownership of it.
		Model model = ModelFactory.createDefaultModel();
		model.read(input,null);
		
		ModelDescriptionReader reader = new ModelDescriptionReader();
		reader.setRequireConceptType(validate);
		return reader.readModelDescription(model);
	}

        @Override
        public ModelDescription loadOWLModel(String inputFile) throws IOException
        {
	    // An IOException is rethrown unchanged. Any other exception, such as the RuntimeException
	    // from processProperty or a ClassCastException, becomes an IOException carrying only the
	    // message. The cause is logged but not chained.
	    try {
		ModelDescription description = new ModelDescription();

		// using Jena's ontological model API, which manipulates OWL as a special case of RDF.
		OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM, null);
		FileInputStream is = new FileInputStream(inputFile);
		try {
			model.read(is,null);
		} finally {
			is.close();
		}

		populateDescription(model,description);
			
		return description;
	    } catch (IOException e) {
		logger.error(e.getMessage(), e);
		throw e;
	    } catch (Exception e) {
		logger.error(e.getMessage(), e);
		throw new IOException(e.getMessage());
	    }
	}

	/**
	 * Unlike the file variant, exceptions are neither logged nor wrapped, so runtime exceptions
	 * reach the caller as they are.
	 */
	@Override
	public ModelDescription loadOWLModel(InputStream input) throws IOException
	{
		ModelDescription description = new ModelDescription();

		// using Jena's ontological model API, which manipulates OWL as a special case of RDF.
		OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM, null);
		model.read(input,null);

		populateDescription(model,description);
			
		return description;
	}
	
	/**
	 * Order matters. Classes must be registered first, because processProperty looks up each
	 * property's domain element. Properties must come before annotation properties, which fetch
	 * the registered PropertyModel. Individuals come last and merge into instances already created
	 * for enumeration items.
	 */
	@SuppressWarnings("unchecked")
	private void populateDescription(OntModel model, ModelDescription description) throws IOException
	{
		// build concept descriptions from ontology classes
		ExtendedIterator<OntClass> classes = model.listClasses();
		while (classes.hasNext()) {
			processClass(classes.next(),description);
		}
		
		// build property descriptions from ontology properties
		ExtendedIterator<DatatypeProperty> datatypeProperties = model.listDatatypeProperties();
		while (datatypeProperties.hasNext()) {
			processProperty(datatypeProperties.next(),description);
		}
		ExtendedIterator<ObjectProperty> objectProperties = model.listObjectProperties();
		while (objectProperties.hasNext()) {
			processProperty(objectProperties.next(),description);
		}

		// load annotation properties (they force a concept type range on the matching property)
		ExtendedIterator<AnnotationProperty> annotationProperties = model.listAnnotationProperties();
		while (annotationProperties.hasNext()) {
			processAnnotationProperty(annotationProperties.next(),description);
		}
		
		// build instance descriptions from ontology individuals
		ExtendedIterator<Individual> individuals = model.listIndividuals();
		while (individuals.hasNext()) {
			processIndividual(individuals.next(),description);
		}
	}

	/**
	 * Only language-tagged labels are copied; untagged ones are skipped. When a resource has
	 * several labels in one language, the last one listed is the one passed last to setLabel.
	 */
	private void copyLabels(OntResource source, ElementModel target)
	{
		for (ExtendedIterator<?> labels = source.listLabels(null);labels.hasNext();) {
			Literal label = (Literal)labels.next();
			String language = label.getLanguage();
			if (language==null || language.isEmpty()) {
				continue;
			}
			target.setLabel(language,label.getString());
		}		
	}

	/**
	 * Same rule as copyLabels: comments without a language tag are dropped.
	 */
	private void copyComments(OntResource source, ElementModel target)
	{
		for (ExtendedIterator<?> comments = source.listComments(null);comments.hasNext();) {
			Literal comment = (Literal)comments.next();
			String language = comment.getLanguage();
			if (language==null || language.isEmpty()) {
				continue;
			}
			target.setDescription(language,comment.getString());
		}		
	}
	
	private void processClass(OntClass clazz, ModelDescription description) throws IOException
	{
		// get the class uri
		String uri = clazz.getURI();
		if (uri==null) {
			// it's an anonymous class : return
			return;
		}
		
		// skip w3c root concepts
		if (uri.startsWith(w3cUriPrefix)) {
			return;
		}

		// skip the root concept
		if (uri.equals(actionUri)) {
			// it's one of the roots
			return;
		}

		// An enumeration reached through an equivalent class is registered under this class's URI,
		// not under the equivalent's URI, which may be anonymous.
		if (!clazz.isEnumeratedClass()) {
			// if the class is not an enumeration, check if it has an equivalent class which could be an enumeration
			OntClass equivClass  = clazz.getEquivalentClass();
			if (equivClass != null) {
				if (equivClass.isEnumeratedClass()) {
					// create the enumeration using the uri from the equivalent class
					processEnumeration(equivClass.asEnumeratedClass(), clazz.getURI(), description);
				} else {
					throw new IOException("Error with concept : "+uri+"; "+
							"Equivalent classes are not supported except for enumeration classes");
				}
			} else {
				// it's a normal class
				processConcept(clazz,description);
			}
		} else {
			// class is an enumeration
			processEnumeration(clazz.asEnumeratedClass(), clazz.getURI(), description);
		}
	}

	/**
	 * A class is an action if any of its listed superclasses has the URI actionUri. Actions get no
	 * parent concepts and no default-value restrictions.
	 */
	private void processConcept(OntClass clazz, ModelDescription description) throws IOException
	{
		// check if it's an action by checking if it is a subclass of the "action" root
		for (ExtendedIterator<OntClass> iter=clazz.listSuperClasses();iter.hasNext();) {
			String parentUri = iter.next().getURI();
			if (parentUri!=null && parentUri.equals(actionUri)) {
				// it's an action
				processAction(clazz,description);
				return;
			}
		}
		
		// not an action : create a simple concept
		ConceptModel concept = new ConceptModel(clazz.getURI());
		copyLabels(clazz,concept);
		copyComments(clazz,concept);
		
		// Anonymous superclasses such as restrictions, and W3C classes, are not recorded as
		// parents.
		for (ExtendedIterator<OntClass> superClasses = clazz.listSuperClasses();superClasses.hasNext();) {
			String superClassUri = superClasses.next().getURI();
			if (superClassUri==null || superClassUri.startsWith(w3cUriPrefix)) {
				// anonymous or pure rdf concepts, ignore it!
				continue;
			} else {
				concept.addParentConcept(superClassUri);
			}
		}
		// The concept is registered before its restrictions are read. Restrictions are then added
		// to the same registered object.
		description.addElement(concept);
		
		// load property restrictions
		for (StmtIterator stmts = clazz.listProperties(); stmts.hasNext();) {
			Statement stmt = stmts.nextStatement();
			String predicateUri = stmt.getPredicate().getURI();
			if (predicateUri.startsWith(w3cUriPrefix))
				continue;
			
			// The literal must be a string of the form "propertyUri;value". For example, "p;42"
			// gives property "p" and value "42", and "p;a;b" keeps only "a". A literal without ";"
			// throws ArrayIndexOutOfBoundsException.
			if (predicateUri.equals(defaultValueUri)) {
				// load default value restriction, encoded as "propertyUri;value"
				String literalValue = (String)stmt.getLiteral().getValue();
				String[] parts=literalValue.split(";");
				String propertyUri=parts[0];
				String value=parts[1];
				concept.addPropertyRestriction(new DefaultValueRestriction(propertyUri,new ElementValue(value)));
			}
		}
	}

	private void processAction(OntClass clazz, ModelDescription description)
	{
		ActionModel action = new ActionModel(clazz.getURI());
		copyLabels(clazz,action);
		copyComments(clazz,action);
		description.addElement(action);
	}
	
	private void processEnumeration(EnumeratedClass clazz, String originalUri, ModelDescription description)
	{
		EnumerationModel enumeration = new EnumerationModel(originalUri);
		// Each oneOf item becomes an InstanceModel typed with the enumeration URI. These items are
		// registered before the enumeration itself.
		for (ExtendedIterator<?> iterator = clazz.listOneOf();iterator.hasNext();) {
			OntResource iValue = (OntResource)iterator.next();
			// create an instance for the enumeration item
			InstanceModel enumValue = new InstanceModel(iValue.getURI(),enumeration.getUri());
			enumeration.addEnumerationItem(enumValue.getUri());
			description.addElement(enumValue);
		}
		description.addElement(enumeration);
	}	
	
	/**
	 * This method only decides between property and parameter. For that choice it uses the first
	 * non-W3C operand of a union domain. The domain element must already be registered by
	 * processClass.
	 */
	private void processProperty(OntProperty property, ModelDescription description) throws IOException
	{
		//get the domain
		OntResource ontDomain = property.getDomain();
		String domain = null;
		if (ontDomain != null) {
			OntClass ontDomClass = ontDomain.asClass();
			if (ontDomClass.isUnionClass()) {
				// take the first non-w3c operand of the union
				for (RDFNode operand : ontDomClass.asUnionClass().getOperands().asJavaList()) {
					if (!((Resource)operand).getURI().startsWith(w3cUriPrefix)) {
						domain = ((Resource)operand).getURI();
						break;
					}
				}
			} else {
				if (!ontDomain.getURI().startsWith(w3cUriPrefix)) {
					domain = ontDomain.getURI();
				}
			}
		}

		// if the domain is an action, then create a parameter, else create a primitive property
		if (domain != null) {
			// A domain that is not registered, or that is an enumeration or an instance, falls
			// through to the RuntimeException.
			ElementModel elem = description.getElement(domain);
			if (elem instanceof ConceptModel) {
				addPropertyModel(property, description);
			} else if (elem instanceof ActionModel) {
				addParameterModel(property, description);
			} else {
				// should not happen.
				throw new RuntimeException();
			}
		} else {
			// With no usable domain, the property is treated as a plain property.
			addPropertyModel(property, description);
		}
	}
	
	private void addPropertyModel(OntProperty property, ModelDescription description) throws IOException
	{
		ECollectionCategory collType = ECollectionCategory.Set;
		if (property.isFunctionalProperty()) {
			collType = ECollectionCategory.Functional;
		}
		// Transitive overrides functional. A property that is both becomes a List, so the
		// functional checks below do not apply to it.
		if (property.isTransitiveProperty()) {
			collType = ECollectionCategory.List;
		}
		PropertyModel propModel = new PropertyModel(property.getURI(),collType);

		boolean domainProvided = false;
		OntResource ontDomain = property.getDomain();
		if (ontDomain != null) {
			OntClass ontDomClass = ontDomain.asClass();
			if (ontDomClass.isUnionClass()) {
				// Unlike the classification in processProperty, every non-W3C operand of a union
				// is added as a domain.
				for (RDFNode operand : ontDomClass.asUnionClass().getOperands().asJavaList()) {
					if (!((Resource)operand).getURI().startsWith(w3cUriPrefix)) {
						propModel.addDomain(((Resource)operand).getURI());
						domainProvided = true;
					}
				}
			} else {
				if (!ontDomain.getURI().startsWith(w3cUriPrefix)) {
					propModel.addDomain(ontDomain.getURI());
					domainProvided = true;
				}
			}
		}

		// set the range
		OntResource range =property.getRange();
		// A datatype property with no range defaults to String. Otherwise its range must be one of
		// the XSD types accepted by toLiteralType, or an IOException is thrown.
		if (property.isDatatypeProperty()) {
			if (range == null) {
				propModel.setRange( new LiteralRange(ELiteralType.String));
			} else {
				ELiteralType xsdType = toLiteralType(property.getRange().getURI());
				propModel.setRange( new LiteralRange(xsdType));
			}
		} else {
			// An object property whose range is missing or is a W3C class gets no range set.
			if (range != null && !range.getURI().startsWith(w3cUriPrefix)) {
				// set the range to range concept
				propModel.setRange(new ConceptRange(range.getURI()));
			}
		}

		
		//set the parent properties (dependencies)
		boolean hasParentProperties = false;
		for (ExtendedIterator<?> superProperties = property.listSuperProperties();superProperties.hasNext();) {
			propModel.addParentProperty(((OntProperty)superProperties.next()).getURI());
			hasParentProperties = true;
		}
		
		//set other property attributes
		if (property.isInverseFunctionalProperty()) {
			propModel.setInverseFunctional(true);
		}
		if (property.isObjectProperty() && property.getInverse() != null) {
			propModel.setInverseProperty(property.getInverse().getURI());
		}

		//perform a validity check
		//- a functional property cannot have a parent property
		//- the domain of a functional property must be provided
		if (propModel.getPropertyType() == ECollectionCategory.Functional) {
			if (hasParentProperties) {
				throw new IOException("Error with property " +propModel.getUri() +"; " +
						"Functional properties can't have parent properties.");
			}

			if (!domainProvided) {
				throw new IOException("Error with property " +propModel.getUri() +"; " +
						"Functional properties must have an explicit domain that is not the top concept.");
			}
		}
		description.addElement(propModel);
	}

	private void addParameterModel(OntProperty property, ModelDescription description) throws IOException
	{
		// Same collection rule as addPropertyModel: transitive wins over functional.
		ECollectionCategory collType = ECollectionCategory.Set;
		if (property.isFunctionalProperty()) {
			collType = ECollectionCategory.Functional;
		}
		if (property.isTransitiveProperty()) {
			collType = ECollectionCategory.List;
		}
		ParameterModel paramModel = new ParameterModel(property.getURI(),collType);

		boolean domainProvided = false;
		OntResource ontDomain = property.getDomain();
		if (ontDomain != null) {
			OntClass ontDomClass = ontDomain.asClass();
			if (ontDomClass.isUnionClass()) {
				for (RDFNode operand : ontDomClass.asUnionClass().getOperands().asJavaList()) {
					if (!((Resource)operand).getURI().startsWith(w3cUriPrefix)) {
						// Every parameter domain is recorded with the Input flow type.
						paramModel.addDomain(new ParameterDomainModel(((Resource)operand).getURI(),EParameterFlowType.Input));
						domainProvided = true;
					}
				}
			} else {
				if (!ontDomain.getURI().startsWith(w3cUriPrefix)) {
					paramModel.addDomain(new ParameterDomainModel(ontDomain.getURI(),EParameterFlowType.Input));
					domainProvided = true;
				}
			}
		}

		// set the range (it should be provided)
		OntResource range = property.getRange();
		if (property.isDatatypeProperty()) {
			if (range == null) {
				paramModel.setRange( new LiteralRange(ELiteralType.String));
			} else {
				ELiteralType xsdType = toLiteralType(property.getRange().getURI());
				paramModel.setRange( new LiteralRange(xsdType));
			}
		} else {
			if (range != null && !range.getURI().startsWith(w3cUriPrefix)) {
				paramModel.setRange(new ConceptRange(range.getURI()));
			}
		}
		
		// perform a validity check
		if (paramModel.getPropertyType() == ECollectionCategory.Functional &&
				!domainProvided) {
			throw new IOException("Error with property " +paramModel.getUri() +"; " +
					"Functional properties must have an explicit domain that is not the top concept");
		}
		
		//add the parameter model as an element		
		description.addElement(paramModel);
	}

	private void processAnnotationProperty(AnnotationProperty property, ModelDescription description) throws IOException
	{
		// If the current property is one of the default value restriction, just return
		// Else, get the corresponding element and set its range as a concept range.
		String propertyUri = property.getURI();
		if (propertyUri.equals(defaultValueUri)) {
			return;
		}
		
		// get the corresponding element
		PropertyModel element = (PropertyModel)description.getElement(propertyUri);
		
		// throw an exception if the corresponding property was not found
		if (element == null) {
			throw new IOException("Invalid annotation property : "+propertyUri);
		}
		
		// force the range as a concept type range
		element.setRange(new ConceptTypeRange());	
	}	
	
	private void processIndividual(Individual individual, ModelDescription description) throws IOException
	{
		// find the one-and-only non-w3c class, checking if there are other
		String instanceUri = individual.getURI();
		String instanceType = null;
		// Only direct classes are considered, and W3C types are ignored. Two or more remaining
		// types are rejected.
		for (ExtendedIterator<OntClass> classes = individual.listOntClasses(true); classes.hasNext();) {
			String typeUri = classes.next().getURI();
			if (typeUri.startsWith(w3cUriPrefix)) {
				continue;
			}
			if (instanceType != null) {
				throw new IOException("Instance "+instanceUri+" has several types");
			}
			instanceType = typeUri;
		}
		
		// An individual with only W3C types, or with none, is silently skipped.
		if (instanceType == null) {
			// the instance has no type
			// skip it.
			return;
		}
		
		// first check if we already have an instance with the same URI
		// if yes, add property values to the existing instance,
		// else create the instance and add property values
		InstanceModel instance = null;
		// An existing InstanceModel, such as an enumeration item, keeps its original type;
		// instanceType is not applied to it. Values are added to it.
		ElementModel element = description.getElement(instanceUri);
		boolean needToRegister = false;
		if (element != null) {
			if (element instanceof InstanceModel) {
				instance = (InstanceModel)element;
			} else {
				throw new IOException("The element "+instanceUri+" is registered twice with different types");
			}
		} else {
			instance = new InstanceModel(instanceUri,instanceType);
			needToRegister = true;
		}
		
		// W3C predicates such as rdf:type, labels and comments are not stored as property values.
		for (StmtIterator stmts = individual.listProperties(); stmts.hasNext();) {
			Statement stmt = stmts.nextStatement();
			String predicateUri = stmt.getPredicate().getURI();
			if (predicateUri.startsWith(w3cUriPrefix))
				continue;
			instance.addPropertyValue(predicateUri,ModelDescriptionReader.toValue(stmt.getObject()));
		}
		
		if (needToRegister) {
			description.addElement(instance);
		}
	}

	static ELiteralType toLiteralType(String xsdType) throws IOException {
		if (!xsdType.startsWith(MicroConceptVocabulary.xsdNamespace)) {
			throw new IOException("Unknown literal type:"+xsdType);
		}

		String typeName = xsdType.substring(MicroConceptVocabulary.xsdNamespace.length());
		// Only these exact local names are mapped. For example, "int" and "long" both give
		// Integer, while "integer" or "decimal" fall through to the exception below.
		if (typeName.equals("int") || typeName.equals("long")) {
			return ELiteralType.Integer;
		}
		else if (typeName.equals("float") || typeName.equals("double")) {
			return ELiteralType.Decimal;
		}
		else if (typeName.equals("string")) {
			return ELiteralType.String;
		}
		else if (typeName.equals("boolean")) {
			return ELiteralType.Boolean;
		}
		else if (typeName.equals("date")) {
			return ELiteralType.Date;
		}
		else if (typeName.equals("time")) {
			return ELiteralType.Time;
		}
		else if (typeName.equals("dateTime")) {
			return ELiteralType.DateTime;
		}
		else if (typeName.equals("duration")) {
			return ELiteralType.Duration;
		}		
		
		throw new IOException("Unknown literal type:"+xsdType);
	}
	
}
