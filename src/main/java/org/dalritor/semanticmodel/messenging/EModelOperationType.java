package org.dalritor.semanticmodel.messenging;

/**
 * Tipos de operacao sobre o modelo semantico
 */
public enum EModelOperationType {

	/**
	 * Carregamento do modelo
	 */
	ModelLoaded,
	
	/**
	 * Criacao de nova instancia
	 */
	InstanceCreation,
	
	/**
	 * Exclusao de instancia
	 */
	InstanceRemoval,
	
	/**
	 * Alteracao de propriedade funcional
	 */
	FunctionalPropertyChange,
	
	/**
	 * Adicao de valor em propriedade lista
	 */
	ListPropertyAdd,
	
	/**
	 * Remocao de valor em propriedade lista
	 */
	ListPropertyRemoval,
	
	/**
	 * Adicao de valor em propriedade conjunto
	 */
	SetPropertyAdd,
	
	/**
	 * Remocao de valor em propriedade conjunto
	 */
	SetPropertyRemoval,
	
	/**
	 * Execucao de acao do modelo
	 */
	ActionExecuted,
	
}
