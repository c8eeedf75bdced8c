package org.dalritor.semanticmodel;

/**
 * Carries out one action process. It reads input values and writes output values through the
 * IActionProcess passed to execute.
 */
public interface IActionExecutor {
	/**
	 * Executes the action declared in the given actionToBeRequested. Its input values can be retreived in the action process, this method needs to actualise output values, which could be read by action requester.
	 * This method should never throw exceptions, it could be fatal for semantic model, if it occurs outside a transaction.
	 * @param semanticModel The model that will be affected by the action if it concerns them.
	 * @param actionToBeRequested The action that will be performed.
	 * @throws RuntimeException if its necessary to notify the procedure that the action has failed.
	 */
	void execute(ISemanticModel semanticModel,IActionProcess actionToBeRequested) throws RuntimeException;
	
}
