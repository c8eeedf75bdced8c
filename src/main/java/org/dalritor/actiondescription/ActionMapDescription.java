package org.dalritor.actiondescription;

import java.util.LinkedList;
import java.util.List;

/**
 * Class used by the system to indicate the list of the runnable
 * (sensors/actuators) actions.
 */
public class ActionMapDescription {

	/**
	 * ActionMap does not override equals, so duplicates are detected by instance identity only.
	 */
	private List<ActionMap> actions = new LinkedList<>();

	public void addActionMap(ActionMap actionMap) {
		if (!actions.contains(actionMap)) {
			actions.add(actionMap);
		}
	}

	public void removeActionMap(ActionMap actionMap) {
		actions.remove(actionMap);
	}

	/**
	 * Returns the internal list itself, so callers see later additions and removals.
	 */
	public Iterable<ActionMap> getActionsMap() {
		return actions;
	}
}
