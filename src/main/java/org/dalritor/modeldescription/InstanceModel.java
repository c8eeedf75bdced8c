/*
 * Describes an instance element by its type URI and a map from property strings to ValuesList
 * objects. A list is created on the first value added for a property, and the property entry is
 * dropped once removal leaves its list empty, so through these methods the map holds no empty
 * lists.
 */
package org.dalritor.modeldescription;

import java.util.HashMap;
import java.util.Map;

public class InstanceModel
	extends ElementModel
{
	private Map<String, ValuesList> propertiesValues;
	private String typeUri;

	public String getTypeUri() {
		return typeUri;
	}

	public void setTypeUri(String typeUri) {
		this.typeUri = typeUri;
	}

	public InstanceModel() {
		super();
		propertiesValues = new HashMap<String, ValuesList>();
	}

	public InstanceModel(String uri, String typeUri) {
		super(uri);
		this.typeUri = typeUri;
		propertiesValues = new HashMap<String, ValuesList>();
	}

	/**
	 * Example: adding v1 and then v2 for p stores both in the single list created for p on the
	 * first call.
	 */
	public void addPropertyValue(String property, Value value)
	{
		ValuesList values = propertiesValues.get(property);
		if (values == null)
		{
			values = new ValuesList();
			propertiesValues.put(property, values);
		}
		values.add(value);
	}

	public void removePropertyValue(String property, Value value)
	{
		ValuesList values = propertiesValues.get(property);
		if (values != null)
		{
			values.remove(value);

			// If this property has no remaining values we can remove the
			// property definition:
			if (values.getValues().size() == 0)
				propertiesValues.remove(property);
		}
	}

	public Iterable<Map.Entry<String, ValuesList>> getPropertiesValues() {
		return propertiesValues.entrySet();
	}

	public void clearPropertiesValues() {
		propertiesValues.clear();
	}
}
