package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/**
This constraint checks that the action type of an action has been initialized.
*/
class ActionExecutorConstraint extends Constraint {
	/**
	  This variable is the constraint label.
	*/
	static final String label = "UCAction_Executor";
	/**
	  This attribute is the action to check.
	*/
	Action action = null;
	/**
	  The constructor for this class.
	*/
	public ActionExecutorConstraint(Action action){
		super(action);
		this.action = action;
	}
	/**
	  This method returns true if the action is not operable or if its 
	  action type has already been initialized.
	  @return boolean True if the constraint is satisfied, else False
	*/
	@Override
	public boolean isSatisfied(){
		// A non-operable action satisfies the constraint, so the check applies only to operable
		// actions.
		if(!this.action.isOperable()){
			return true;
		}
		
		Object actionType = this.action.peekActionType();
		
		// An operable action with no action type yet violates the constraint.
		if(actionType == null){
			return false;
		}
		
		return true;
	}
	/**
	  This method create an exception for a constraint violation.
	  @return ConstraintCheckingException The violation exception.
	*/
	@Override
	public ConstraintCheckingException createException(){
		String text = "Action type and executors have not been initialized for action " + this.action; 
		return new ConstraintBadInitialization(text);
	}
}
