package org.dalritor.modeldescription;

/**
 * Model of a property restriction.
 */
public abstract class PropertyRestriction {

	/**
	 * This field is null after the no-argument constructor until setOnProperty is called. The
	 * setter does not reject null the way the constructor does.
	 */
	private String onProperty;

	/**
	 * Gets the property which is restricted.
	 * 
	 * @return The property which will be restricted.
	 */
	public String getOnProperty() {
		return this.onProperty;
	}

	/**
	 * Sets the property which is restricted.
	 * 
	 * @param onProperty
	 *            The property that will be restricted.
	 */
	public void setOnProperty(String onProperty) {
		this.onProperty = onProperty;
	}

	/**
	 * Initializes a new instance of the PropertyRestriction class.
	 */
	protected PropertyRestriction() {
	}

	/**
	 * Initializes a new instance of the PropertyRestriction class with the specified property which will have the restriction.
	 * 
	 * @param onProperty
	 *            The property which will be restricted.
	 * @throws NullPointerException
	 *             If the onProperty is set to null.
	 */
	protected PropertyRestriction(String onProperty) {
		// The constructor rejects null so that a restriction built this way always has a target
		// property.
		if (onProperty == null) {
			throw new NullPointerException();
		}

		this.onProperty = onProperty;
	}

}
