package org.dalritor.semanticmodel.messenging;

import org.dalritor.semanticmodel.IFunctionalPropertyValue;

/**
 * Operacao de alteracao de propriedade funcional
 */
public interface IMOperationFunctionalPropertyChange extends IModelOperation {

	/**
	 * valor da propriedade
	 * @return
	 */
	IFunctionalPropertyValue getPropertyValue();
	
	/**
	 * Antigo valor da propriedade
	 * @return
	 */
	Object getPreviousValue();
}
