package org.dalritor.semanticmodel;

/**
 * Only as marker, can have min and max values.
 */
public interface IBoundedLiteral extends ILiteral {
	/**
	 * Can be of another type than current object, but should at least be comparable with current values, but that would explain the creation of another object interface.		 
	 * @return The minimum allowed value, or null if it is not bounded (-infinite). 
	 */
	Object getMinValue();
	
	/**
	 * Can be of another type than current object, but should at least be comparable with current values, but that would explain the creation of another object interface.
	 * @return The maximum allowed value, or null if it is not bounded (+infinite).
	 */
	Object getMaxValue();
}
