package org.dalritor.semanticmodel.messenging;

import org.dalritor.semanticmodel.IListPropertyValues;

/**
 * Insercao em propriedades lista
 */
public interface IMOperationListPropertyAdd extends IModelOperation {

	/**
	 * Propriedade atualizada
	 * @return
	 */
	IListPropertyValues getPropertyValues();
	
	/**
	 * valor inserido
	 * @return
	 */
	Object getInsertedValue();
	
	/**
	 * posicao inserido
	 * @return
	 */
	int getInsertedValuePosition();
}
