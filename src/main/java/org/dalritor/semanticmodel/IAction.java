package org.dalritor.semanticmodel;

import java.util.Set;

import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

/**
 * Actions are operations that concepts can perform.
 * <p>
 * An IAction is an IConceptFeature, like properties. It means that an action is tied to a concept (or to a set of concepts) through the domains relation. <br>
 * NOTE : Special case of domains for actions : if no domain is defined for the action, than it is prepared for use for hole model. In case this is only an action use for model processing, for example, this default use of empty concept is whay it could not be recommanded to add an action with no domain.
 * <p>
 * A created action has a disabled functional representation. It should be performed while users know well its function and use, and "turned ON" by using the action activator.
 */
public interface IAction extends IConceptFeature {
	/**
	 * @return The type of action it is (Physical or Logical).
	 */
	EActionType getActionType();
	
	/**
	 * @return The input parameter required by the action.
	 */	
	Set<? extends IActionParameter> getInputParameters();
	
	/**
	 * @return The output parameter produced by the action.
	 */
	Set<? extends IActionParameter> getOutputParameters();
	
	/**
	 * Adds a listener on action execution. It will notify them at the end of each action execution.
	 * @param actionExecutionListener The listener to add.
	 */
	void addActionExecutionListener(IModelChangeListener actionExecutionListener) throws AlreadyRegistered;
	
	/**
	 * Removes a listener on action execution.
	 * @param actionExecutionListener The listener to remove.
	 */
	void removeActionExecutionListener(IModelChangeListener actionExecutionListener);
}
