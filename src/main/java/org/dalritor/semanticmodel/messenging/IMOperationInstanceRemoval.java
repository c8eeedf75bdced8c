package org.dalritor.semanticmodel.messenging;

import org.dalritor.semanticmodel.IInstance;

/**
 * Operacao de remocao de instancia
 */
public interface IMOperationInstanceRemoval extends IModelOperation {

	/**
	 * instancia removida
	 * @return
	 */
	IInstance getInstance();
}
