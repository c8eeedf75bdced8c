package org.dalritor.semanticmodel;

/**
 * Differents types of actions.
 */
public enum EActionType {
	
	/**
	 * Physical or real action, can relate to manipulation of kernel stored information or for example control of sensors and actuators.
	 */
	Physical,
	
	/**
	 * The action methods are made of a collection of physical actions, these actions are not supposed to interact between themselves. Calling one logical actions can trigger its component actions.
	 */
	Logical
}
