package org.dalritor.modeldescription;

import java.util.LinkedList;
import java.util.List;

import org.dalritor.semanticmodel.ECollectionCategory;

/**
 * Model that represents a property.
 */
public class PropertyModel extends ElementModel implements ICollectionModel {

	/**
	 * Creates a new empty instance of the PropertyModel class.
	 */
	public PropertyModel() {
		// The lists start empty and the range starts as a concept range on the top concept, so a
		// property that never gets a range is still written with one. The property type stays null
		// here, and the writer writes a null type as a list property.
		this.domains = new LinkedList<String>();
		this.parentProperties = new LinkedList<String>();
		this.defaultValues = new LinkedList<Value>();
		this.range = new ConceptRange("http://www.dalritor.org/MicroConcept#TopConcept");
	}

	/**
	 * Creates a new instance of the PropertyModel class with the specified uri.
	 * 
	 * @param uri
	 *            Indicates the uri of the new property model.
	 * @param propertyType
	 *            Indicates the collection category for the new property model.
	 */
	public PropertyModel(String uri, ECollectionCategory propertyType) {
		// This sets up the same starting state as the no-argument constructor, but takes the
		// collection category from the caller. A null category is accepted and is written as a
		// list property.
		super(uri);
		this.propertyType = propertyType;
		this.domains = new LinkedList<String>();
		this.parentProperties = new LinkedList<String>();
		this.defaultValues = new LinkedList<Value>();
		this.range = new ConceptRange("http://www.dalritor.org/MicroConcept#TopConcept");
	}

	private ECollectionCategory propertyType;
	private List<String> domains;
	private Range range;
	private List<String> parentProperties;
	/**
	 * Zero means no lower bound, and the writer writes minCardinality only when it is above 0.
	 */
	private int minCardinality = 0;
	/**
	 * -1 means no upper bound, and the writer writes maxCardinality only when the value differs
	 * from -1. Any other value, including other negatives, is stored and written as given.
	 */
	private int maxCardinality = -1;
	private List<Value> defaultValues;
	/**
	 * A false value is never written; only true produces an inverseFunctional triple.
	 */
	private boolean inverseFunctional;
	/**
	 * A null inverse property or aggregation means the writer emits no inverseOf triple and no
	 * aggregation node.
	 */
	private String inverseProperty;
	private PropertyAggregation propertyAggregation;

	/**
	 * Gets the collection category of this property.
	 * <p>
	 * A property is typically defined as a collection, and can have a collection category that defines the cardinality of the property.
	 * </p>
	 * <p>
	 * An element may be a Functional when it doesn't allows duplicates and is ordered, a Set when it doesn't allow duplicates and isn't
	 * ordered, or a List when it allows duplicates and is ordered.
	 * </p>
	 * 
	 * @return The collection category for the property.
	 */
	@Override
	public ECollectionCategory getPropertyType() {
		return this.propertyType;
	}

	/**
	 * Sets the collection category of this property.
	 * <p>
	 * A property is typically defined as a collection, and can have a collection category that defines the cardinality of the property.
	 * </p>
	 * <p>
	 * An element may be a Functional when it doesn't allows duplicates and is ordered, a Set when it doesn't allow duplicates and isn't
	 * ordered, or a List when it allows duplicates and is ordered.
	 * </p>
	 * 
	 * @param propertyType
	 *            The collection category for the property.
	 */
	public void setPropertyType(ECollectionCategory propertyType) {
		this.propertyType = propertyType;
	}

	/**
	 * Adds a new domain concept to the property domain.
	 * 
	 * @param domain
	 *            Indicates the domain concept uri to add for the property.
	 */
	public void addDomain(String domain) {
		// Duplicate domain uris are ignored, checked with String.equals through a linear scan.
		// This keeps each domain written once.
		if (!this.domains.contains(domain)) {
			this.domains.add(domain);
		}
	}

	/**
	 * Removes a domain concept from the property domain.
	 * 
	 * @param domain
	 *            Indicates the domain concept uri to remove for the property.
	 */
	public void removeDomain(String domain) {
		// Removes at most the first match, and does nothing if the uri is absent.
		this.domains.remove(domain);
	}

	/**
	 * Removes all the domain concepts for this property.
	 */
	public void clearDomains() {
		this.domains.clear();
	}

	/**
	 * Gets an enumerable list with the domain concepts uris for this property.
	 * 
	 * @return The list with the domain concepts uris for the property.
	 */
	public List<String> getDomains() {
		// Returns the internal list itself, so additions made through it skip the duplicate check
		// in addDomain.
		return this.domains;
	}

	/**
	 * Gets the range property of the property.
	 * <p>
	 * A property must have a range element that indicates the allowed value types.
	 * </p>
	 * <p>
	 * A range can be defined to a specific concept or concept type. A concept type means any concept that is a sub concept of the
	 * System#Type concept.
	 * </p>
	 * <p>
	 * A property can be a literal property, when it has a direct value. A literal property indicates the literal type that it must contain.
	 * </p>
	 * 
	 * @return The range for this predicate in this property.
	 */
	@Override
	public Range getRange() {
		return this.range;
	}

	/**
	 * Sets the range property of the property.
	 * <p>
	 * A property must have a range element that indicates the allowed value types.
	 * </p>
	 * <p>
	 * A range can be defined to a specific concept or concept type. A concept type means any concept that is a sub concept of the
	 * System#Type concept.
	 * </p>
	 * <p>
	 * A property can be a literal property, when it has a direct value. A literal property indicates the literal type that it must contain.
	 * </p>
	 * 
	 * @param range
	 *            The range for this predicate in this property.
	 */
	public void setRange(Range range) {
		// A null range is accepted here; the writer then omits rdfs:range for this property.
		this.range = range;
	}

	/**
	 * Gets the minimum cardinality of the property.
	 * 
	 * @return The minimum cardinality of the property.
	 */
	@Override
	public int getMinCardinality() {
		return this.minCardinality;
	}

	/**
	 * Gets the maximum cardinality of the property.
	 * 
	 * @return The maximum cardinality of the property, -1 if the cardinality is unbounded.
	 */
	@Override
	public int getMaxCardinality() {
		return this.maxCardinality;
	}

	/**
	 * Sets the minimum cardinality of the property.
	 * 
	 * @param minCardinality
	 *            The minimum cardinality of the property.
	 */
	public void setMinCardinality(int minCardinality) {
		this.minCardinality = minCardinality;
	}

	/**
	 * Sets the maximum cardinality of the property.
	 * 
	 * @param maxCardinality
	 *            The maximum cardinality of the property, or -1 if the cardinality is unbounded.
	 */
	public void setMaxCardinality(int maxCardinality) {
		// Pass -1 to make the maximum unbounded.
		this.maxCardinality = maxCardinality;
	}

	/**
	 * Adds a new item to the list of default values for this property.
	 * 
	 * @param value
	 *            The new default value for the property.
	 */
	public void addDefaultValue(Value value) {
		// Duplicates are detected with Value.equals, so equal values are kept only once.
		if (!this.defaultValues.contains(value)) {
			this.defaultValues.add(value);
		}
	}

	/**
	 * Removes an item to the list of default values for this property.
	 * 
	 * @param value
	 *            The default value to remove from the property.
	 */
	public void removeDefaultValue(Value value) {
		this.defaultValues.remove(value);
	}

	/**
	 * Gets the list of default values for this property.
	 * 
	 * @return The list of default values for the property.
	 */
	@Override
	public List<Value> getDefaultValues() {
		// Returns the internal list itself, not a copy.
		return this.defaultValues;
	}

	/**
	 * Adds a new parent property uri to the property.
	 * <p>
	 * A property derivation implies that any triple instance that exists with this predicate must also exists with the parent predicate
	 * indicated ( with the same subject and object ).
	 * </p>
	 * 
	 * @param parentProperty
	 *            Indicates the uri of the property to add as a parent property.
	 */
	public void addParentProperty(String parentProperty) {
		// Duplicate parent uris are ignored, so each subPropertyOf triple is written once.
		if (!this.parentProperties.contains(parentProperty)) {
			this.parentProperties.add(parentProperty);
		}
	}

	/**
	 * Removes a parent property uri from the property.
	 * 
	 * @param parentProperty
	 *            Indicates the uri of the property to remove as a parent property.
	 */
	public void removeParentProperty(String parentProperty) {
		this.parentProperties.remove(parentProperty);
	}

	/**
	 * Removes all the parent properties from the property.
	 */
	public void clearParentProperties() {
		this.parentProperties.clear();
	}

	/**
	 * Gets the enumeration of parent properties in the property.
	 * 
	 * @return The enumeration of the parent properties uri for the property.
	 */
	public List<String> getParentProperties() {
		// Returns the internal list itself, so additions made through it skip the duplicate check.
		return this.parentProperties;
	}

	/**
	 * Gets a value indicating if the property is inverse functional.
	 * <p>
	 * A property is inverse functional, when it is a 1:1 reference, that includes also the inverse of the property. This indicates that
	 * the object, referenced, has no other incoming references from this subject
	 * </p>
	 * 
	 * @return A value indicating if the property represents a one to one relation of subject to object and the inverse relation also exists.
	 */
	public boolean isInverseFunctional() {
		return this.inverseFunctional;
	}

	/**
	 * Sets a value indicating if the property is inverse functional.
	 * <p>
	 * A property is inverse functional, when it is a 1:1 reference, that includes also the inverse of the property. This indicates that
	 * the object, referenced, has no other incoming references from this subject
	 * </p>
	 * 
	 * @param inverseFunctional
	 *            A value indicating if the property represents a one to one relation of subject to object and the inverse relation also
	 *            exists.
	 */
	public void setInverseFunctional(boolean inverseFunctional) {
		this.inverseFunctional = inverseFunctional;
	}

	/**
	 * Gets a value indicating the source of the inverse property.
	 * <p>
	 * A property can be indicated as the inverse of another property.
	 * </p>
	 * <p>
	 * In this case, the source of the inverse property must be the object, as subject if must be the inverse property object.
	 * </p>
	 * 
	 * @return A value indicating the source of the inverse property.
	 */
	public String getInverseProperty() {
		return this.inverseProperty;
	}

	/**
	 * Sets a value indicating the source of the inverse property.
	 * <p>
	 * A property can be indicated as the inverse of another property.
	 * </p>
	 * <p>
	 * In this case, the source of the inverse property must be the object, as subject if must be the inverse property object.
	 * </p>
	 * 
	 * @param inverseProperty
	 *            A value indicating the source of the inverse property.
	 */
	public void setInverseProperty(String inverseProperty) {
		this.inverseProperty = inverseProperty;
	}

	/**
	 * Gets the aggregation configuration of this property.
	 * 
	 * @return The aggregation configuration of this property.
	 */
	public PropertyAggregation getPropertyAggregation() {
		return this.propertyAggregation;
	}

	/**
	 * Sets the aggregation configuration of this property.
	 * 
	 * @param propertyAggregation
	 *            The aggregation configuration of this property.
	 */
	public void setPropertyAggregation(PropertyAggregation propertyAggregation) {
		this.propertyAggregation = propertyAggregation;
	}

}
