/*
 * Describes a parameter element and exposes it through ICollectionModel: a collection category, a
 * list of ParameterDomainModel entries, a range, cardinality bounds and default values. Both
 * constructors create the lists and set the range to a ConceptRange for one fixed concept URI, so
 * getRange is non-null until setRange replaces it. Domains are added even when equal ones exist,
 * while default values skip equal duplicates.
 */
package org.dalritor.modeldescription;

import java.util.LinkedList;
import java.util.List;

import org.dalritor.semanticmodel.ECollectionCategory;

public class ParameterModel 
	extends ElementModel
	implements ICollectionModel
{
	private ECollectionCategory propertyType;
	
	@Override
	public ECollectionCategory getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(
			ECollectionCategory propertyType) {
		this.propertyType = propertyType;
	}

	private List<ParameterDomainModel> domains;

	public void addDomain(ParameterDomainModel parameterDomain) {
		domains.add(parameterDomain);
	}

	public void removeDomain(ParameterDomainModel parameterDomain) {
		domains.remove(parameterDomain);
	}
	
	public void clearDomains() {
		domains.clear();
	}

	public Iterable<ParameterDomainModel> getDomains() {
		return domains;
	}

	private Range range;

	@Override
	public Range getRange() {
		return range;
	}

	public void setRange(Range range) {
		this.range = range;
	}

	private int minCardinality = 0;
	
	@Override
	public int getMinCardinality() {
		return minCardinality;
	}

	/**
	 * Defaults are 0 and -1; neither setter validates, so negative values or a minimum above the
	 * maximum are stored as given.
	 */
	private int maxCardinality = -1;
	
	@Override
	public int getMaxCardinality() {
		return maxCardinality;
	}

	public void setMinCardinality(int minCardinality) {
		this.minCardinality = minCardinality;
	}

	public void setMaxCardinality(int maxCardinality) {
		this.maxCardinality = maxCardinality;
	}
	
	private List<Value> defaultValues;

	public void addDefaultValue(Value defaultValue) {
		if (defaultValues.contains(defaultValue) == false)
			defaultValues.add(defaultValue);
	}

	public void removeDefaultValue(Value defaultValue) {
		defaultValues.remove(defaultValue);
	}

	/**
	 * Live list; edits by the caller bypass the duplicate check in addDefaultValue.
	 */
	@Override
	public List<Value> getDefaultValues() {
		return defaultValues;
	}

	public ParameterModel() {
		super();
		domains = new LinkedList<ParameterDomainModel>();
		defaultValues = new LinkedList<Value>();
		range = new ConceptRange("http://www.dalritor.org/MicroConcept#TopConcept");
	}

	/**
	 * The category may be null here; nothing checks it.
	 */
	public ParameterModel(String uri, ECollectionCategory propertyType) {
		super(uri);
		this.propertyType = propertyType;
		domains = new LinkedList<ParameterDomainModel>();
		defaultValues = new LinkedList<Value>();
		range = new ConceptRange("http://www.dalritor.org/MicroConcept#TopConcept");
	}
}
