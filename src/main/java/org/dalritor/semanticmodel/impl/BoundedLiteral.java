package org.dalritor.semanticmodel.impl;

import org.dalritor.semanticmodel.ELiteralType;
import org.dalritor.semanticmodel.IBoundedLiteral;

// ---------------------------------------------------------------------------------------------------------------------
class BoundedLiteral extends Literal implements IBoundedLiteral
{
	
	// ---------------------------------------------------------- Class field members ---------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	static final boolean assertionsEnabled= true;
	
	static final String typeName= "BoundedLiteral";			// Nom de la classe pour les logs
	
	// ---------------------------------------------------------- Instance field members -------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	
	Object minValue= null, maxValue= null;	// Bornes de la plage de valeurs
	
	// ---------------------------------------------------------------------------------------------------------------------
	// ---------------------------------------------------------- Initialisation du modele -----------------------------------
	// ---------------------------------------------------------------------------------------------------------------------
	/**
	 * Creer un nouveau litteral borne.
	 * @param name Nom du litteral.
	 * @param dataType Type de donnees du litteral.
	 * @param min Valeur minimale de la plage de valeur (meme type que le litteral).
	 * @param max Valeur maximale de la plage de valeur (meme type que le litteral).
	 */
	public BoundedLiteral(String name, ELiteralType dataType, Object min, Object max) 
	{
		super(name, dataType);
		final String tag= "BoundedLiteral::construct - ";
		// Etablir les bornes s'il s'agit d'un type ordonne
		if (dataType == ELiteralType.Integer || dataType == ELiteralType.Decimal || dataType == ELiteralType.Date || dataType == ELiteralType.Time || dataType == ELiteralType.DateTime || dataType == ELiteralType.Duration)
		{
			// Bounds are optional: null leaves that side open. A non-null bound must be a value
			// the base literal type accepts, so it can later be compared with candidate values.
			if (min != null && !super.acceptsValue(min)) {
				String message= "BoundedLiteral::construct - Minimal value is not of the correct type !?";
				logger.severe(message);
				throw new IllegalArgumentException(message);
			}

			if (max != null && !super.acceptsValue(max)) {
				String message= "BoundedLiteral::construct - Maximal value is not of the correct type !?";
				logger.severe(message);
				throw new IllegalArgumentException(message);
			}

			minValue= min;
			maxValue= max;
		}
		else {
			// Only ordered types can be bounded; any other data type is rejected.
			String message= "BoundedLiteral::construct - Literal is not of correct type to be bounded !?";
			logger.severe(message);
			throw new IllegalArgumentException(message);
		}
	}

	/**
	 * Obtenir la valeur minimale du litteral (<em>null</em> si non bornee).
	 * @return minimal value of the literal.
	 */	
	@Override
	public Object getMinValue()
	{
		return minValue;
	}
	
	/**
	 * Obtenir la valeur maximale du litteral (<em>null</em> si non bornee).
	 * @return Maximal value of the literal.
	 */	
	@Override
	public Object getMaxValue()
	{
		return maxValue;
	}
	
	/**
	 * Verifier que la valeur est du type du litteral et comprise dans ses bornes.
	 */
	@Override
	boolean acceptsValue(Object value)
	{
		final String tag= "BoundedLiteral::__isTypeOf - ";
		// Type check first, because the casts below assume the value has the literal's type.
		if (!super.acceptsValue(value)) { return false; }
		
		@SuppressWarnings("unchecked")
		Comparable<Object> cmin= (Comparable<Object>)minValue;
		@SuppressWarnings("unchecked")
		Comparable<Object> cmax= (Comparable<Object>)maxValue;
		@SuppressWarnings("unchecked")
		Comparable<Object> cvalue= (Comparable<Object>)value;
		// Both bounds are inclusive. With min 1 and max 10, the values 1 and 10 pass, while 0 and
		// 11 fail.
		if (cmin != null && cmin.compareTo(cvalue) > 0) { return false; }
		if (cmax != null && cmax.compareTo(cvalue) < 0) { return false; }
		return true;
	}

}
