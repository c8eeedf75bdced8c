package org.dalritor.semanticmodel.messenging;

import org.dalritor.semanticmodel.ISetPropertyValues;

/**
 * Exclusao em valor de Propriedades conjunto
 */
public interface IMOperationSetPropertyRemove extends IModelOperation {

	/**
	 * Propriedade atualizada
	 * @return
	 */
	ISetPropertyValues getPropertyValues();
	
	/**
	 * valor removido
	 * @return
	 */
	Object getRemovedValue();
}
