package org.dalritor.semanticmodel;

/**
 * The different basic types of SemByScratch MicroModel.
 */
public enum ELiteralType {
	/**
	 * Names line up with the URI_LITERAL_ suffixes declared in ISemanticModel.
	 */
	Integer,
	Decimal,
	String,
	Boolean,
	Duration,
	Time,
	Date,
	DateTime
}
