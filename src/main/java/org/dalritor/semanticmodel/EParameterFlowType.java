/*
 * Marks whether an action parameter's domain or values are input or output.
 */
package org.dalritor.semanticmodel;

public enum EParameterFlowType {
	Input,
	Output
}
