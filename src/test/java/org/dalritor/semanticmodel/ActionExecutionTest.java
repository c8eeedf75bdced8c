/*
 * Runs the Feed action on rex inside a kernel module and checks its inputs, outputs and launch
 * state. The shared feedRex body is used with the executor given as an object and given as a class
 * name that is instantiated by reflection. The third test expects model creation to throw when
 * Feed has no action map, when its class does not exist, or when its class is not an executor.
 */
package org.dalritor.semanticmodel;

import static org.dalritor.semanticmodel.ZooModel.NS;
import static org.junit.jupiter.api.Assertions.*;

import org.dalritor.actiondescription.ActionMap;
import org.dalritor.actiondescription.ActionMapDescription;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.kernel.impl.ModuleRun;
import org.dalritor.kernel.impl.SystemController;
import org.dalritor.semanticmodel.impl.SemanticModelFactory;
import org.junit.jupiter.api.Test;

class ActionExecutionTest {

	/**
	 * Sets amount to 3 and expects DoublingExecutor to write 6 to eaten. Launched and done are
	 * both true straight after launchAction, and a second launch of the same process is refused
	 * with IllegalOperation.
	 */
	static ModuleRun.Body feedRex = controller -> {
		ISemanticModel model = controller.getSemanticModel();
		IActionProcess process = model.getInstance(NS + "rex").initializeAction(model.getAction(NS + "Feed"));
		((IFunctionalActionParameterValue) process.getInputParameterValues(model.getActionParameter(NS + "amount")))
				.setValue(3L);
		assertFalse(process.isLaunched());
		process.launchAction();
		assertTrue(process.isLaunched());
		assertTrue(process.isDone());
		assertEquals(6L, ((IFunctionalActionParameterValue) process
				.getOutputParameterValues(model.getActionParameter(NS + "eaten"))).getValue());
		assertThrows(IllegalOperation.class, process::launchAction);
	};

	@Test
	void executorObjectRunsWithInputsAndSetsOutputs() throws Throwable {
		ModuleRun.run(ZooModel.description(), ZooModel.actions(new DoublingExecutor()), feedRex);
	}

	@Test
	void executorClassNameIsBuiltByReflection() throws Throwable {
		ActionMapDescription actions = new ActionMapDescription();
		actions.addActionMap(new ActionMap(NS + "Feed", NS + "Animal", DoublingExecutor.class.getName()));
		ModuleRun.run(ZooModel.description(), actions, feedRex);
	}

	@Test
	void loadRefusesActionsWithoutAWorkingExecutor() throws Throwable {
		ZooModel.run(controller -> {
			// null stands for giving no action map at all; the implementation name is the
			// assertion message, so a failure shows which case broke.
			for (String implementation : new String[] { null, "org.example.NoSuchExecutor", String.class.getName() }) {
				ActionMapDescription actions = new ActionMapDescription();
				if (implementation != null)
					actions.addActionMap(new ActionMap(NS + "Feed", NS + "Animal", implementation));
				// The factory takes the concrete SystemController, so the controller is cast.
				assertThrows(RuntimeException.class, () -> SemanticModelFactory
						.createSemanticModel((SystemController) controller, ZooModel.description(), actions), implementation);
			}
		});
	}
}
