package org.dalritor.semanticmodel;

import static org.dalritor.semanticmodel.ZooModel.NS;

/** Test executor: sets the output "eaten" to twice the input "amount". */
public class DoublingExecutor implements IActionExecutor {

	@Override
	public void execute(ISemanticModel model, IActionProcess process) {
		long amount = (Long) ((IFunctionalActionParameterValue) process
				.getInputParameterValues(model.getActionParameter(NS + "amount"))).getValue();
		((IFunctionalActionParameterValue) process.getOutputParameterValues(model.getActionParameter(NS + "eaten")))
				.setValue(amount * 2);
	}
}
