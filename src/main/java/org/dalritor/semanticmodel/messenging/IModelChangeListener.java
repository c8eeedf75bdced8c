package org.dalritor.semanticmodel.messenging;

import java.util.List;

import org.dalritor.kernel.messenging.IMessageListener;

/**
 * Servico de ouvir mensagens para processo de alteracao do modelo
 */
public interface IModelChangeListener extends IMessageListener {

	/**
	 * transacao
	 * @param transaction
	 */
	void modelChange(List<IModelOperation> transaction);
	
}
