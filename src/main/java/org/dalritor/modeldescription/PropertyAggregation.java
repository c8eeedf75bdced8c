/*
 * Describes how a property is aggregated: an operator from the nested enum, the aggregated
 * property string and an optional source string. The two-argument constructor requires operator
 * and property and leaves the source null; the three-argument one requires all three; a missing
 * one throws NullPointerException. The no-argument constructor and the setters impose no such
 * checks, so any field may be null.
 */
package org.dalritor.modeldescription;

public class PropertyAggregation
{
	private PropertyAggregationOperator aggregationOperator;

	public PropertyAggregationOperator getAggregationOperator() {
		return aggregationOperator;
	}

	public void setAggregationOperator(
			PropertyAggregationOperator aggregationOperator) {
		this.aggregationOperator = aggregationOperator;
	}

	private String aggregatedProperty;

	public String getAggregatedProperty() {
		return aggregatedProperty;
	}

	public void setAggregatedProperty(String aggregatedProperty) {
		this.aggregatedProperty = aggregatedProperty;
	}

	private String aggregatedFrom;

	public String getAggregatedFrom() {
		return aggregatedFrom;
	}

	public void setAggregatedFrom(String aggregatedFrom) {
		this.aggregatedFrom = aggregatedFrom;
	}
 
	/**
	 * Eight operators; they are only named here, and no code in this class applies them.
	 */
	public enum PropertyAggregationOperator {
		Union, Sum, Count, CountDifferent, Minimum, Maximum, Average, InverseOf
	}

	public PropertyAggregation ()
	{
	}
	
	public PropertyAggregation(PropertyAggregationOperator operator, String aggregatedProperty)
	{
		if ((operator == null) || (aggregatedProperty == null))
			throw new NullPointerException();
		
		this.aggregationOperator = operator;
		this.aggregatedProperty = aggregatedProperty;
	}

	public PropertyAggregation(PropertyAggregationOperator operator, String aggregatedProperty, String aggregatedFrom)
	{
		if ((operator == null) || (aggregatedProperty == null) || (aggregatedFrom == null))
			throw new NullPointerException();
		
		this.aggregationOperator = operator;
		this.aggregatedProperty = aggregatedProperty;
		this.aggregatedFrom = aggregatedFrom;
	}
}
