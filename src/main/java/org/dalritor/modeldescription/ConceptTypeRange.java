/*
 * Range subtype that declares no fields or methods of its own.
 */
package org.dalritor.modeldescription;

public class ConceptTypeRange
	extends Range
{
}
