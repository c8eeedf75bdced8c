package org.dalritor.semanticmodel.messenging;

import org.dalritor.semanticmodel.IListPropertyValues;

/**
 * Exclusao em propriedades lista
 */
public interface IMOperationListPropertyRemove extends IModelOperation {

	/**
	 * Propriedade atualizada
	 * @return
	 */
	IListPropertyValues getPropertyValues();
	
	/**
	 * valor excluido
	 * @return
	 */
	Object getRemovedValue();
	
	/**
	 * posicao excluido
	 * @return
	 */
	int getRemovedValuePosition();
}
