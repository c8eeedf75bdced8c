/*
 * Records that a derived property was added to a property so the addition can be undone.
 * revertOperation asks the base property to roll back that derived property.
 */
package org.dalritor.semanticmodel.impl;

class AddDerivedPropertyOperation
extends Operation
{
	static final String typeName = "OProperty_AddDerived";

	Property property = null;
	Property derived = null;

	public AddDerivedPropertyOperation(Property property, Property derived)
	{
		super(property);
		String prefix = typeName + "::OAddBaseConcept - ";
		// Both properties are required; a null in either is logged and rejected with
		// IllegalArgumentException.
		if ((property == null) || (derived == null))
		{
			String message = prefix + "(property == null) || (derived == null) !?";
			logger.severe(message);
			throw new IllegalArgumentException(message);
		}
		this.property = property;
		this.derived = derived;
	}

	@Override
	public void revertOperation(OperationHandle handle)
	{
		String prefix = typeName + "::revertOperation - ";
		try
		{
			// Any runtime failure of the rollback is logged with both properties and then rethrown
			// unchanged, so the caller still sees it.
			property.rollbackAddDerivedProperty(derived);
		}
		catch (RuntimeException exception)
		{
			String message = prefix + "Unable to remove derived property " + derived + " from the concept " + property + " : " + exception;
			logger.severe(message);
			throw exception;
		}
	}
}
