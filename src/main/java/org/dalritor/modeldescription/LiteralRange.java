/*
 * Range over a literal type with optional lower and upper bounds, each marked inclusive or
 * exclusive. Bounds are plain Objects stored without checking them against the literal type or
 * each other, and with no setters every field is fixed at construction; the no-argument form
 * leaves all of them null or false.
 */
package org.dalritor.modeldescription;

import org.dalritor.semanticmodel.ELiteralType;

public class LiteralRange
	extends Range
{
	private ELiteralType literalType;

	public ELiteralType getLiteralType() {
		return literalType;
	}

	private Object minValue;

	public Object getMinValue() {
		return minValue;
	}

	private boolean minimalValueInclusive;

	public boolean isMinimalValueInclusive() {
		return minimalValueInclusive;
	}

	private Object maxValue;

	public Object getMaxValue() {
		return maxValue;
	}

	private boolean maximalValueInclusive;

	public boolean isMaximalValueInclusive() {
		return maximalValueInclusive;
	}

	public LiteralRange() {
		super();
	}

	/**
	 * Create an unrestricted range definition for the given literal type.
	 */
	public LiteralRange(ELiteralType literalType) {
		super();
		this.literalType = literalType;
	}

	/**
	 * Creates a range definition for bounded range on any literal type.
	 */
	public LiteralRange(ELiteralType literalType, Object minValue,
			boolean minimalValueInclusive, Object maxValue,
			boolean maximalValueInclusive) {
		// Example: (type, 0, true, 10, false) describes values from 0 up to, but excluding, 10.
		super();
		this.literalType = literalType;
		this.minValue = minValue;
		this.minimalValueInclusive = minimalValueInclusive;
		this.maxValue = maxValue;
		this.maximalValueInclusive = maximalValueInclusive;
	}
}
