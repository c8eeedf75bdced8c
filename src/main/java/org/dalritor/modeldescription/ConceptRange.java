/*
 * Range naming one concept by string; only the one-argument constructor rejects null, with
 * NullPointerException, while setConcept accepts it.
 */
package org.dalritor.modeldescription;

public class ConceptRange
	extends Range
{
	private String concept;

	public String getConcept() {
		return concept;
	}

	public void setConcept(String concept) {
		this.concept = concept;
	}

	public ConceptRange() {
		super();
	}

	public ConceptRange(String concept) {
		super();
		if (concept == null)
			throw new NullPointerException();
		this.concept = concept;
	}
}
