package org.dalritor.semanticmodel.messenging;

import org.dalritor.semanticmodel.ISetPropertyValues;

/**
 * adicao em valor de Propriedades conjunto
 */
public interface IMOperationSetPropertyAdd extends IModelOperation {

	/**
	 * Propriedade atualizada
	 * @return
	 */
	ISetPropertyValues getPropertyValues();
	
	/**
	 * valor adicionado
	 * @return
	 */
	Object getAddedValue();
}
