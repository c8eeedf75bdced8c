/*
 * Named type for scalar literals, where the ELiteralType fixes which Java class is accepted.
 * acceptsValue maps each literal type to one class. tryConvertValue widens Integer to Long and
 * Float to Double, applies the same test, and returns the value or null.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.framework.Date;
import org.dalritor.framework.DateTime;
import org.dalritor.framework.Duration;
import org.dalritor.framework.Time;
import org.dalritor.semanticmodel.ELiteralType;
import org.dalritor.semanticmodel.ILiteral;

class Literal
extends NamedElementType
implements ILiteral
{
	static final boolean enabled = true;
	static final String typeName = "Literal";
	
	protected ELiteralType literalType = null;

	/**
	 * The literal type is mandatory because acceptsValue switches on it.
	 */
	public Literal(String name, ELiteralType literalType)
	{
		super(name);
		String prefix = typeName + "::construct - ";
		if (literalType == null)
		{
			String message = prefix + "type == null !?";
			logger.severe(message);
	        throw new IllegalArgumentException(message);
		}
		this.literalType = literalType;
	}
	
	@Override
	public ELiteralType getLiteralType()
	{
		return literalType;
	}
	
	@Override
	boolean acceptsValue(Object instance)
	{
		String prefix = typeName + "::__isTypeOf - ";
		
		if (instance == null)
		{
			String message = "instance == null !?";
			logger.severe(message);
			throw new IllegalArgumentException(message);
		}
		
		// Integer literals accept only Long, and Decimal literals only Double. Smaller boxed
		// numbers fail here and must go through tryConvertValue.
		switch (literalType)
		{
		case Integer :
			return instance instanceof Long;
		case Decimal :
			return instance instanceof Double;
		case String :
			return instance instanceof String;
		case Boolean :
			return instance instanceof Boolean;
		case Duration :
			return instance instanceof Duration;
		case Time :
			return instance instanceof Time;
		case Date :
			return instance instanceof Date;
		case DateTime :
			return instance instanceof DateTime;
		// Reached only by an enum constant with no case above; it is logged and raised as
		// IllegalStateException.
		default :
			String message = prefix + "Unknown value for literal type !?";
			logger.severe(message);
			throw new IllegalStateException(message);
		}
	}

	@Override
	Object tryConvertValue(Object instance)
	{
		String prefix = typeName + "::__tryConvertValue - ";
		if (instance == null)
		{
			String message = "instance == null !?";
			logger.severe(message);
			throw new IllegalArgumentException(message);
		}
		
		Object result = null;
		
		// Widening step: for example Integer 42 becomes Long 42, which an Integer literal accepts,
		// and a Float becomes a Double for a Decimal literal. Other values pass through unchanged.
		if (instance instanceof Integer)
		{
			result = new Long(((Integer)instance).intValue());
		}
		else if (instance instanceof Float)
		{
			result = new Double(((Float)instance).floatValue());
		}
		else
		{
			result = instance;
		}
		
		// Conversion never forces a type. A String given to a Decimal literal stays a String,
		// fails the test and yields null.
		if (this.acceptsValue(result) == true)
		{
			return result;
		}
		
		return null;
	}
}
