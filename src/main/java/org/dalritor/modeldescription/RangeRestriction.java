package org.dalritor.modeldescription;

/**
 * Restricts a property range.
 */
public class RangeRestriction extends PropertyRestriction {

	/**
	 * This field is null after the no-argument constructor. The writer then writes the restriction
	 * without a restrictedRange triple.
	 */
	private Range range;

	/**
	 * Gets the range for property in the restriction.
	 * 
	 * @return The range for the referenced property.
	 */
	public Range getRange() {
		return this.range;
	}

	/**
	 * Sets the range for property in the restriction.
	 * 
	 * @param range
	 *            The range for the property.
	 */
	public void setRange(Range range) {
		this.range = range;
	}

	/**
	 * Initializes a new instance of the RangeRestriction class.
	 */
	public RangeRestriction() {
	}

	/**
	 * Initializes a new instance of the RangeRestriction class with the specified property being restricted and the range it has.
	 * 
	 * @param onProperty
	 *            The property that will be having the restriction.
	 * @param range
	 *            The range for the restricted property.
	 * @throws NullPointerException
	 *             If the property being restricted is set to null or the range is set to null.
	 */
	public RangeRestriction(String onProperty, Range range) {
		// The super constructor checks onProperty first, so a null onProperty throws before the
		// range is checked.
		super(onProperty);
		if (range == null) {
			throw new NullPointerException();
		}

		this.range = range;
	}

}
