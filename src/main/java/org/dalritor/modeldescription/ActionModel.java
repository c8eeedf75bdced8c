/*
 * Describes an action element: an action type starting as Logical, plus ordered lists of domain
 * strings and of input and output property restrictions. Each add method scans its list with
 * contains, so a value equal to one already present is skipped and insertion order is kept; each
 * remove drops the first equal entry, if any.
 */
package org.dalritor.modeldescription;

import java.util.LinkedList;
import java.util.List;

import org.dalritor.semanticmodel.EActionType;

public class ActionModel
	extends ElementModel
{
	private EActionType actionType = EActionType.Logical;

	private List<String> domains = new LinkedList<String>();
	
	private List<PropertyRestriction> inputRestrictions = new LinkedList<PropertyRestriction>();

	private List<PropertyRestriction> outputRestrictions = new LinkedList<PropertyRestriction>();

	public ActionModel() {
		super();
	}

	public ActionModel(String uri) {
		super(uri);
	}

	public void addDomain(String domain)
	{
		if (domains.contains(domain) == false)
			domains.add(domain);
	}

	public void removeDomain(String domain)
	{
		domains.remove(domain);
	}

	/**
	 * Returns the live list; adding to it directly bypasses the duplicate check, and the same
	 * holds for both restriction getters.
	 */
	public List<String> getDomains() {
		return domains;
	}

	public EActionType getActionType() {
		return actionType;
	}

	/**
	 * Accepts null; nothing restores the Logical default.
	 */
	public void setActionType(EActionType actionType) {
		this.actionType = actionType;
	}

	public void addInputRestriction(PropertyRestriction restriction)
	{
		if (inputRestrictions.contains(restriction) == false)
			inputRestrictions.add(restriction);
	}

	public void removeInputRestriction(PropertyRestriction restriction)
	{
		inputRestrictions.remove(restriction);
	}

	public List<PropertyRestriction> getInputRestrictions() {
		return inputRestrictions;
	}

	public void addOutputRestriction(PropertyRestriction restriction)
	{
		if (outputRestrictions.contains(restriction) == false)
			outputRestrictions.add(restriction);
	}

	public void removeOutputRestriction(PropertyRestriction restriction)
	{
		outputRestrictions.remove(restriction);
	}

	public List<PropertyRestriction> getOutputRestrictions() {
		return outputRestrictions;
	}

}
