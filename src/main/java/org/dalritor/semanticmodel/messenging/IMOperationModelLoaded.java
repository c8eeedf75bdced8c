package org.dalritor.semanticmodel.messenging;

/**
 * Operacao de carregamento do modelo
 */
public interface IMOperationModelLoaded extends IModelOperation {

	
}
