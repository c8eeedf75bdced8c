/*
 * Read-only view of a collection-shaped model: category, range, cardinality bounds and default
 * values.
 */
package org.dalritor.modeldescription;

import java.util.List;

import org.dalritor.semanticmodel.ECollectionCategory;

public interface ICollectionModel {

	ECollectionCategory getPropertyType();

	Range getRange();

	int getMinCardinality();

	int getMaxCardinality();

	List<Value> getDefaultValues();

}
