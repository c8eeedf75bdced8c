/*
 * Registers three change listeners, on the whole model, on Dog's instances and on rex, then makes
 * changes inside and outside transactions. It processes the queued messages and compares, per
 * listener, the list of operation types in each message it received. A committed transaction
 * arrives as one message with all its operations, each standalone change as its own message, and a
 * rolled-back transaction as nothing.
 */
package org.dalritor.semanticmodel;

import static org.dalritor.semanticmodel.ZooModel.NS;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.kernel.impl.ModuleRun;
import org.dalritor.semanticmodel.messenging.EModelOperationType;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;
import org.dalritor.semanticmodel.messenging.IModelOperation;
import org.junit.jupiter.api.Test;

class ChangeListenersTest {

	/** Records the operation types of each message it receives. */
	static class Recorder implements IModelChangeListener {
		/**
		 * One list of operation types per received message, in arrival order.
		 */
		final List<List<EModelOperationType>> messages = new ArrayList<List<EModelOperationType>>();

		@Override
		public void modelChange(List<IModelOperation> transaction) {
			List<EModelOperationType> types = new ArrayList<EModelOperationType>();
			for (IModelOperation operation : transaction)
				types.add(operation.getOperationType());
			messages.add(types);
		}

		/**
		 * Returns the messages so far and clears them, so a later call sees only newer messages.
		 */
		List<List<EModelOperationType>> take() {
			List<List<EModelOperationType>> result = new ArrayList<List<EModelOperationType>>(messages);
			messages.clear();
			return result;
		}
	}

	@Test
	void listenersReceiveTheOperationsOfEachCommittedChange() throws Throwable {
		ModuleRun.run(ZooModel.description(), ZooModel.actions(new DoublingExecutor()), controller -> {
			ISemanticModel model = controller.getSemanticModel();
			Recorder onModel = new Recorder();
			Recorder onDog = new Recorder();
			Recorder onRex = new Recorder();
			model.addModelChangeListener(onModel);
			// Registering the same listener twice is refused.
			assertThrows(AlreadyRegistered.class, () -> model.addModelChangeListener(onModel));
			model.getConcept(NS + "Dog").addConceptInstancesChangeListener(onDog);
			IInstance rex = model.getInstance(NS + "rex");
			rex.addInstanceChangesListener(onRex);

			// Creation outside a transaction gives one message: the default color change and the
			// InstanceCreation.
			IInstance pup = model.getOntology("http://example.org/zoo").createInstance(model.getConcept(NS + "Dog"), "pup");
			ITransactionToken transaction = model.startTransaction(false);
			((IFunctionalPropertyValue) rex.getPropertyValues(model.getProperty(NS + "name"))).setValue("Max");
			((ISetPropertyValues) rex.getPropertyValues(model.getProperty(NS + "sound"))).addValue("woof");
			((IListPropertyValues) rex.getPropertyValues(model.getProperty(NS + "tricks"))).addValueAt("sit", 0);
			// The three changes committed here arrive together as the single message named values
			// below.
			model.commitTransaction(transaction);
			((ISetPropertyValues) rex.getPropertyValues(model.getProperty(NS + "sound"))).removeValue("woof");
			((IListPropertyValues) rex.getPropertyValues(model.getProperty(NS + "tricks"))).removeValueAt(0);
			IActionProcess process = rex.initializeAction(model.getAction(NS + "Feed"));
			((IFunctionalActionParameterValue) process.getInputParameterValues(model.getActionParameter(NS + "amount")))
					.setValue(1L);
			process.launchAction();
			// Removal clears the default color, so its message holds a FunctionalPropertyChange
			// and the InstanceRemoval.
			pup.removeInstance();

			ITransactionToken undone = model.startTransaction(false);
			((IFunctionalPropertyValue) rex.getPropertyValues(model.getProperty(NS + "name"))).setValue("Bob");
			model.rollbackTransaction(undone);

			// The queued messages are processed before any recorder is read.
			controller.getMessageController().ProcessMessages();
			// The default color is set with the creation and cleared with the removal; the rolled-back
			// transaction sends nothing.
			List<EModelOperationType> values = List.of(EModelOperationType.FunctionalPropertyChange,
					EModelOperationType.SetPropertyAdd, EModelOperationType.ListPropertyAdd);
			List<EModelOperationType> setRemoval = List.of(EModelOperationType.SetPropertyRemoval);
			List<EModelOperationType> listRemoval = List.of(EModelOperationType.ListPropertyRemoval);
			List<EModelOperationType> executed = List.of(EModelOperationType.ActionExecuted);
			assertEquals(List.of(
					List.of(EModelOperationType.FunctionalPropertyChange, EModelOperationType.InstanceCreation), values,
					setRemoval, listRemoval, executed,
					List.of(EModelOperationType.FunctionalPropertyChange, EModelOperationType.InstanceRemoval)),
					onModel.take());
			// The Dog listener sees only pup's creation and removal, not value changes.
			assertEquals(List.of(List.of(EModelOperationType.InstanceCreation), List.of(EModelOperationType.InstanceRemoval)),
					onDog.take());
			// The rex listener gets rex's own value changes and the action run, and nothing about
			// pup.
			assertEquals(List.of(values, setRemoval, listRemoval, executed), onRex.take());
		});
	}
}
