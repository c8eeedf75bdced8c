/*
 * Base class giving each instance a log named after its runtime class or a given class.
 */
package org.dalritor.framework.logging;

public class Loggable {

	protected Logger log;

	public Logger getLog() {
		return log;
	}

	public Loggable() {
		log = new Logger(this);
	}

	public Loggable(Class<?> clazz) {
		log = new Logger(clazz);
	}

}
