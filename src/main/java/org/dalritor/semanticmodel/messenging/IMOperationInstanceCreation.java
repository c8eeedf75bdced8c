package org.dalritor.semanticmodel.messenging;

import org.dalritor.semanticmodel.IInstance;

/**
 * Operacao de criacao de nova instancia
 */
public interface IMOperationInstanceCreation extends IModelOperation {

	/**
	 * nova instancia
	 * @return
	 */
	IInstance getInstance();
}
