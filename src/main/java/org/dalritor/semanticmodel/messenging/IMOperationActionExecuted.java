package org.dalritor.semanticmodel.messenging;

import org.dalritor.semanticmodel.IActionProcess;

/**
 * Execucao de acao
 */
public interface IMOperationActionExecuted extends IModelOperation {

	/**
	 * processo de acao
	 * @return
	 */
	IActionProcess getActionProcess();
}
