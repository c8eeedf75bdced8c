/*
 * Holds the string URIs used to describe semantic models: four namespace prefixes, full RDF/RDFS
 * predicate URIs, and MicroConcept class and predicate URIs built by appending a local name to the
 * MicroConcept namespace. All members are public static final Strings on a package-private class,
 * so only code in this package can reach them. Each value is a compile-time constant expression,
 * so Java inlines it into any class that reads it; code that uses these constants must be
 * recompiled after a value changes.
 */
package org.dalritor.persistence;

/* class regrouping the MicroConcept and RDF/RDFS terms used to describe semantic models */

class MicroConceptVocabulary
{

	//
	// Namespaces used in MicroConcept
	//
	
	public static final String microConceptNamespace="http://www.dalritor.org/MicroConcept#"; // main MicroConcept namespace
	/**
	 * OntologyModelLoader.toLiteralType rejects any type URI without this prefix, then compares
	 * the text after its length with names like "int". For example, xsdNamespace + "double" leaves
	 * "double" and maps to Decimal.
	 */
	public static final String xsdNamespace="http://www.w3.org/2001/XMLSchema#"; // xsd (for literal encodings)
	public static final String rdfNamespace="http://www.w3.org/1999/02/22-rdf-syntax-ns#"; // rdf
	public static final String rdfsNamespace="http://www.w3.org/2000/01/rdf-schema#"; // rdf-schema

	
	//
	// RDF/RDFS predicates
	//
	
	public static final String rdfType="http://www.w3.org/1999/02/22-rdf-syntax-ns#type";
	/**
	 * These predicates are spelled out in full rather than concatenated; each equals
	 * rdfsNamespace, or rdfNamespace for rdfType, plus its local name. Editing a namespace above
	 * does not update them.
	 */
	public static final String rdfsSubClassOf="http://www.w3.org/2000/01/rdf-schema#subClassOf";
	public static final String rdfsSubPropertyOf="http://www.w3.org/2000/01/rdf-schema#subPropertyOf";
	public static final String rdfsRange="http://www.w3.org/2000/01/rdf-schema#range";
	public static final String rdfsDomain="http://www.w3.org/2000/01/rdf-schema#domain";
	public static final String rdfsLabel="http://www.w3.org/2000/01/rdf-schema#label";
	public static final String rdfsComment="http://www.w3.org/2000/01/rdf-schema#comment";
	
	//
	// MicroConcept classes
	//
	
	public static final String ontologyClass=microConceptNamespace+"Ontology";
	/**
	 * Each class URI is microConceptNamespace plus a capitalised local name, so conceptClass is
	 * microConceptNamespace + "Concept". A change to the namespace moves every class and predicate
	 * below with it.
	 */
	public static final String conceptClass=microConceptNamespace+"Concept";
	public static final String propertyClass=microConceptNamespace+"Property";
	public static final String actionClass=microConceptNamespace+"Action";
	public static final String enumerationClass=microConceptNamespace+"Enumeration";
	public static final String propertyRestrictionClass=microConceptNamespace+"PropertyRestriction";
	public static final String functionalPropertyClass=microConceptNamespace+"FunctionalProperty";
	public static final String setPropertyClass=microConceptNamespace+"SetProperty";
	public static final String listPropertyClass=microConceptNamespace+"ListProperty";
	public static final String functionalParameterClass=microConceptNamespace+"FunctionalParameter";
	public static final String setParameterClass=microConceptNamespace+"SetParameter";
	public static final String listParameterClass=microConceptNamespace+"ListParameter";
	public static final String domainUnionClass=microConceptNamespace+"DomainUnion";
	public static final String propertyAggregationClass=microConceptNamespace+"PropertyAggregation";
	
	//
	// MicroConcept predicates
	//
	
	public static final String restrictionPredicate=microConceptNamespace+"restriction";
	/**
	 * Predicate URIs use lower-case local names, which keeps them distinct from the class URIs
	 * above in the same namespace.
	 */
	public static final String onPropertyPredicate=microConceptNamespace+"onProperty";
	public static final String minCardinalityPredicate=microConceptNamespace+"minCardinality";
	public static final String maxCardinalityPredicate=microConceptNamespace+"maxCardinality";
	public static final String defaultPredicate=microConceptNamespace+"default";
	public static final String restrictedRangePredicate=microConceptNamespace+"restrictedRange";
	public static final String domainConceptPredicate=microConceptNamespace+"domainConcept";
	public static final String inverseFunctionalPredicate=microConceptNamespace+"inverseFunctional";
	public static final String inverseOfPredicate=microConceptNamespace+"inverseOf";
	public static final String aggregationPredicate=microConceptNamespace+"aggregation";
	/**
	 * Holds the same string as propertyAggregationClass, so a string equality test matches either
	 * constant.
	 */
	public static final String propertyAggregationType=microConceptNamespace+"PropertyAggregation";
	public static final String aggregationOperatorPredicate=microConceptNamespace+"aggregationOperator";
	public static final String aggregatedFromPredicate=microConceptNamespace+"aggregatedFrom";
	public static final String aggregatedPropertyPredicate=microConceptNamespace+"aggregatedProperty";
	public static final String aggregatedInverseOfPredicate=microConceptNamespace+"aggregatedInverseOf";
	public static final String actionDomainPredicate=microConceptNamespace+"actionDomain";
	public static final String actionTypePredicate=microConceptNamespace+"actionType";
	public static final String inputRestrictionPredicate=microConceptNamespace+"inputRestriction";
	public static final String outputRestrictionPredicate=microConceptNamespace+"outputRestriction";
	public static final String enumerationItemsPredicate=microConceptNamespace+"enumerationItems";
	/**
	 * Like every constant here, this is an ordinary String.
	 */
	public static final String constantPredicate=microConceptNamespace+"constant";
	
	
}
