/*
 * Undo record saved by CollectionValues when its values are initialized, bound to the element that
 * owns those values. Reverting it clears their initialized flag through rollbackInitialization,
 * and logs and rethrows any runtime failure.
 */
package org.dalritor.semanticmodel.impl;

class CollectionValuesInitializationOperation
	extends Operation
{
	final static String		CLASS_TAG = "OCollectionValues_Initialization";
	
	CollectionValues values = null;
	
	/**
	 * @param cv the collection values whose initialization is recorded.
	 */
	public CollectionValuesInitializationOperation(CollectionValues cv)
	{
		// The superclass call must come first, so a null argument passes a null element here and
		// is rejected by the check below.
		super(cv != null? cv.getElement() : null);
		
		final String assertion_tag = CLASS_TAG + "::construct - ";
		
		if (cv == null)
		{
			final String sError = assertion_tag + "(values == null) !?";
			logger.severe(sError);
			throw new IllegalArgumentException(sError);
		}
		
		values = cv;
	}
	
	@Override
	public void revertOperation(OperationHandle handle)
	{
		final String assertion_tag = CLASS_TAG + "::revertOperation - ";
		ModelElement element = null;
		
		try
		{
			// Rollback initialization of values
			values.rollbackInitialization();
		}
		catch (RuntimeException x)
		{
			final String sError = assertion_tag + "Unable to rollback initialization for element " + values + " : " + x;
			logger.severe(sError);
			throw x;
		}
	}
}
