package org.dalritor.semanticmodel;

/**
 * Type for actions, instances are all actions.
 */
public interface IActionType {

}
