package org.dalritor.semanticmodel.messenging;

import org.dalritor.semanticmodel.IActionProcess;
import org.dalritor.semanticmodel.IFunctionalPropertyValue;
import org.dalritor.semanticmodel.IInstance;
import org.dalritor.semanticmodel.IListPropertyValues;
import org.dalritor.semanticmodel.ISetPropertyValues;

/**
 * Executor de mensagens para processo de alteracao do modelo
 * 
 */
public interface IModelChangeDispatcher extends IModelChangeListener {

	/**
	 * carregamento do modelo
	 */
	void modelLoaded();
	
	/**
	 * Criacao de instancia
	 * @param instance instancia criada
	 */
	void instanceCreation(IInstance instance);

	/**
	 * Exclusao de instancia
	 * @param instance instancia excluida
	 */
	void instanceRemoval(IInstance instance);

	/**
	 * Atualizacao de valor da propriedade funcional
	 * @param value valor atualizado
	 * @param previousValue valor anterior
	 */
	void functionalPropertyChange(IFunctionalPropertyValue value, Object previousValue);

	/**
	 * Adicao de valor em propriedade lista
	 * @param values Propriedade atualizada
	 * @param insertedValue valor adicionado
	 * @param insertedValuePosition posicao de insercao
	 */
	void listPropertyAdd(IListPropertyValues values, Object insertedValue, int insertedValuePosition);
	
	/**
	 * Remocao de valor em propriedade lista
	 * @param values Propriedade atualizada
	 * @param removedValue valor removido
	 * @param removedValuePosition posicao removida
	 */
	void listPropertyRemove(IListPropertyValues values, Object removedValue, int removedValuePosition);
	
	/**
	 * Adicao de valor em propriedade conjunto
	 * @param values Propriedade atualizada
	 * @param addedValue valor adicionado
	 */
	void setPropertyAdd(ISetPropertyValues values, Object addedValue);
	
	/**
	 * Remocao de valor em propriedade conjunto
	 * @param values Propriedade atualizada
	 * @param removedValue valor removido
	 */
	void setPropertyRemove(ISetPropertyValues values, Object removedValue);
	
	/**
	 * execucao de acao
	 * @param actionProcess processo de acao
	 */
	void actionExecuted(IActionProcess actionProcess);
}
