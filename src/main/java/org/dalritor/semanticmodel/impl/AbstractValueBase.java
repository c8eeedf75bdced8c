package org.dalritor.semanticmodel.impl;

/**
 * Base for model events whose process does nothing unless a subclass overrides it.
 */
abstract class AbstractValueBase extends ModelEventBase{
	
	/**
	  The constructor for this class.
	*/
	protected AbstractValueBase(ModelElement element){
		super(element);
	}
	/**
	  This method does nothing by default.
	  @param AccessHandle the transactional access handle.
	*/
	@Override
	public void revertOperation(OperationHandle handle){
	}
}
