package org.dalritor.actiondescription;

import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.semanticmodel.IActionExecutor;

/**
 * Model used by the system to run a sensor or an actuator.
 *
 */
public class ActionMap {

	/**
	 * Prefix shared by the error messages that every constructor check builds.
	 */
	final static String className = ActionMap.class.getSimpleName();
	static ILogger logger = new Logger(ActionMap.class);

	/**
	 * After construction exactly one of executor and implementation is non-null; the other stays
	 * null.
	 */
	private String actionUri = null;
	private String conceptUri = null;
	private IActionExecutor executor = null;
	private String implementation = null;

	/**
	 * Build an Action map using a reference on the implementation. This
	 * implementation must be available on the class path of the system.
	 * 
	 * @param actionUri
	 *            The URI of the action.
	 * @param conceptUri
	 *            The URI of the ontology concept related to this action.
	 * @param implementationClass
	 *            Class name of the implementation.
	 */
	public ActionMap(String actionUri, String conceptUri,
			String implementationClass) {

		String errorMsg = className + "::construct - ";

		// actionUri and implementationClass are required and must be non-empty. A failed check is
		// logged as severe before the IllegalArgumentException is thrown.
		if ((actionUri == null) || (implementationClass == null)) {
			errorMsg += "(actionUri == null) || (implementationClass == null) !?";
			logger.severe(errorMsg);
			throw new IllegalArgumentException(errorMsg);
		}
		if (actionUri.isEmpty() || implementationClass.isEmpty()) {
			errorMsg += "(actionUri.isEmpty()) || (implementationClass.isEmpty()) !?";
			logger.severe(errorMsg);
			throw new IllegalArgumentException(errorMsg);
		}
		// conceptUri is optional: null is accepted, but an empty string is rejected.
		if ((conceptUri != null) && conceptUri.isEmpty()) {
			errorMsg += "conceptUri.isEmpty() !?";
			logger.severe(errorMsg);
			throw new IllegalArgumentException(errorMsg);
		}

		this.actionUri = actionUri;
		this.conceptUri = conceptUri;
		// This map is resolved by class name, so it holds no executor instance.
		this.executor = null;
		this.implementation = implementationClass;
	}

	/**
	 * Build an Action map using a reference on an object executor.
	 * 
	 * @param actionUri
	 *            The URI of the action.
	 * @param conceptUri
	 *            The URI of the ontology concept related to this action.
	 * @param executor
	 *            Reference on the implementation.
	 */
	public ActionMap(String actionUri, String conceptUri,
			IActionExecutor executor) {

		String errorMsg = className + "::construct - ";

		// The executor is mandatory here. No implementation class name is kept.
		if ((actionUri == null) || (executor == null)) {
			errorMsg += "(actionUri == null) || (implementationClass == null) !?";
			logger.severe(errorMsg);
			throw new IllegalArgumentException(errorMsg);
		}
		if (actionUri.isEmpty()) {
			errorMsg += "(actionUri.isEmpty()) !?";
			logger.severe(errorMsg);
			throw new IllegalArgumentException(errorMsg);
		}
		if ((conceptUri != null) && conceptUri.isEmpty()) {
			errorMsg += "conceptUri.isEmpty() !?";
			logger.severe(errorMsg);
			throw new IllegalArgumentException(errorMsg);
		}

		this.actionUri = actionUri;
		this.conceptUri = conceptUri;
		this.executor = executor;
		this.implementation = null;
	}

	public String getActionUri() {
		return actionUri;
	}

	public String getConceptUri() {
		return conceptUri;
	}

	public IActionExecutor getExecutor() {
		return executor;
	}

	public String getImplementation() {
		return implementation;
	}

}
