package org.dalritor.semanticmodel.messenging;

/**
 * Operacao no modelo semantico
 */
public interface IModelOperation {

	/**
	 * tipo da operacao
	 */
	EModelOperationType getOperationType();
}
