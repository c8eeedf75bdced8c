package org.dalritor.semanticmodel.messenging;

import java.util.List;

import org.dalritor.kernel.messenging.IMessage;

/**
 * Mensagem de modificacao do modelo
 */
public interface IModelChangeMessage extends IMessage {

	/**
	 * operacoes realizadas
	 * @return
	 */
	List<? extends IModelOperation> getTransaction();
}
