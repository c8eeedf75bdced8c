/*
 * Defines a named element type whose value check accepts only Action instances and treats a null
 * value as an error (logged and thrown) rather than a mismatch.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.semanticmodel.IActionType;

/**
This class represents the structural definition of an action. 
*/
class ActionType extends NamedElementType implements IActionType {
	
	static final boolean enabled = true;
	static final String typeName = "ActionType";
	
	public ActionType(String name){
		super(name);
	}
	
	@Override
	boolean acceptsValue(Object value){
		String method = typeName;
		
		if(value == null){
			String text = "instance == null !?"; 
			logger.severe(text);
			throw new IllegalArgumentException(text);
		}
		
		// Any other non-null object yields false; Action subclasses pass.
		boolean ok = (value instanceof Action);
		
		return ok;
	}
}
