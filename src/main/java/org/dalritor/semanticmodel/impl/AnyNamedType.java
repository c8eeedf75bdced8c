/*
 * Named type that accepts any Feature as a value.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.semanticmodel.IAnyNamedType;

class AnyNamedType
extends NamedElementType
implements IAnyNamedType
{
	static final boolean enabled = true;
	static final String typeName = "AnyNamedType";

	public AnyNamedType(String name)
	{
		super(name);
	}

	@Override
	boolean acceptsValue(Object instance)
	{
		String prefix = typeName;
		// A null value is treated as a caller error and throws rather than returning false. Any
		// non-null Feature, of whatever subtype, is accepted and everything else is rejected.
		if (instance == null)
		{
			String message = "instance == null !?";
			logger.severe(message);
	        throw new IllegalArgumentException(message);
		}
		if (instance instanceof Feature)
		{
			return true;
		}
		return false;
	}
}
