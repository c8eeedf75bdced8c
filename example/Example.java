/*
 * Runs the lamp example. main loads the model, from args[0] or the default path, and registers an
 * executor for the Dim action. It then hands the model, the actions and a one-module orchestration
 * to a SystemController and starts it. LampModule keeps the controller it is given in initialize
 * and uses it in execute, so initialize must come first. In execute the module creates a lamp,
 * sets its values in one transaction and launches Dim. modelChange prints the types of each batch
 * of operations the module receives.
 */
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.dalritor.actiondescription.ActionMap;
import org.dalritor.actiondescription.ActionMapDescription;
import org.dalritor.kernel.ICoreModule;
import org.dalritor.kernel.IModuleReference;
import org.dalritor.kernel.IModuleService;
import org.dalritor.kernel.ISystemController;
import org.dalritor.kernel.impl.OrchestrationDescription;
import org.dalritor.kernel.impl.SystemController;
import org.dalritor.modeldescription.ModelDescription;
import org.dalritor.persistence.SemanticModelLoaderFactory;
import org.dalritor.semanticmodel.IActionProcess;
import org.dalritor.semanticmodel.IFunctionalActionParameterValue;
import org.dalritor.semanticmodel.IFunctionalPropertyValue;
import org.dalritor.semanticmodel.IInstance;
import org.dalritor.semanticmodel.ISemanticModel;
import org.dalritor.semanticmodel.ITransactionToken;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;
import org.dalritor.semanticmodel.messenging.IModelOperation;

/**
 * Plays the host of the library: loads the lamp model, maps its action to an executor, and runs
 * one synchronous module that creates a lamp, sets its values in a transaction, dims it, prints the
 * change messages it receives, then asks to stop.
 */
public class Example {

	static final String NS = "http://example.org/lamps#";

	public static void main(String[] args) throws Exception {
		ModelDescription model = SemanticModelLoaderFactory.createModelLoader()
				.loadMicroConceptModel(args.length > 0 ? args[0] : "example/lamps.rdf");

		// The executor of Dim: gives back the previous brightness and sets the new level.
		ActionMapDescription actions = new ActionMapDescription();
		// The executor reads the lamp's current brightness before changing it, so the output
		// "previous" gets the old value. Example: brightness 80 and input level 30 give previous
		// 80 and brightness 30. Swapping the two lines would make previous equal the new level.
		actions.addActionMap(new ActionMap(NS + "Dim", NS + "Lamp", (semanticModel, process) -> {
			IFunctionalPropertyValue brightness = (IFunctionalPropertyValue) process.getSourceInstance()
					.getPropertyValues(semanticModel.getProperty(NS + "brightness"));
			parameter(process, semanticModel, "previous", false).setValue(brightness.getValue());
			brightness.setValue(parameter(process, semanticModel, "level", true).getValue());
		}));

		OrchestrationDescription orchestration = new OrchestrationDescription();
		orchestration.addSynchronousModule(new LampModule());

		SystemController controller = new SystemController();
		controller.loadModelDescription(model);
		controller.loadActionMapDescription(actions);
		controller.loadOrchestrationDescription(orchestration);
		// "Stopped." is printed only after startOrchestration returns.
		controller.startOrchestration(true);
		System.out.println("Stopped.");
	}

	/**
	 * Builds the full parameter name by putting NS in front of name, then reads it from the inputs
	 * or the outputs depending on the flag. The cast throws ClassCastException if the value is not
	 * functional.
	 */
	static IFunctionalActionParameterValue parameter(IActionProcess process, ISemanticModel model, String name,
			boolean input) {
		return (IFunctionalActionParameterValue) (input
				? process.getInputParameterValues(model.getActionParameter(NS + name))
				: process.getOutputParameterValues(model.getActionParameter(NS + name)));
	}

	static class LampModule implements ICoreModule, IModelChangeListener {
		/**
		 * Stays null until initialize runs; execute dereferences it at once.
		 */
		ISystemController controller;

		@Override
		public void initialize(ISystemController controller) {
			this.controller = controller;
		}

		@Override
		public void execute() {
			try {
				ISemanticModel model = controller.getSemanticModel();
				// The listener is registered before any change, so the lamp's creation and the
				// committed transaction can reach modelChange.
				model.addModelChangeListener(this);

				IInstance lamp = model.getOntology("http://example.org/lamps")
						.createInstance(model.getConcept(NS + "Lamp"), "desk");
				// Name and brightness are set inside one transaction and committed together.
				ITransactionToken transaction = model.startTransaction(false);
				((IFunctionalPropertyValue) lamp.getPropertyValues(model.getProperty(NS + "name"))).setValue("Desk lamp");
				((IFunctionalPropertyValue) lamp.getPropertyValues(model.getProperty(NS + "brightness"))).setValue(80L);
				model.commitTransaction(transaction);

				IActionProcess dim = lamp.initializeAction(model.getAction(NS + "Dim"));
				parameter(dim, model, "level", true).setValue(30L);
				dim.launchAction();
				// If Dim's executor has run by this point, this prints previous brightness 80 and
				// brightness now 30.
				System.out.println("Dim ran: previous brightness " + parameter(dim, model, "previous", false).getValue()
						+ ", brightness now "
						+ ((IFunctionalPropertyValue) lamp.getPropertyValues(model.getProperty(NS + "brightness"))).getValue());

				controller.getMessageController().ProcessMessages();
			} finally {
				// Sits in finally, so stopping is requested even when any step above throws.
				controller.askForStopModule();
			}
		}

		@Override
		public void modelChange(List<IModelOperation> transaction) {
			// Holds one name per operation, in the order received; an empty batch prints "Change:
			// []".
			List<String> types = new ArrayList<String>();
			for (IModelOperation operation : transaction)
				types.add(operation.getOperationType().name());
			System.out.println("Change: " + types);
		}

		@Override
		public void terminate() {
		}

		@Override
		public String getName() {
			return "lamp module";
		}

		@Override
		public String getDescription() {
			return "creates and dims a lamp";
		}

		@Override
		public String getProviderName() {
			return "example";
		}

		@Override
		public Set<Class<? extends IModuleService>> getProvidedServices() {
			return null;
		}

		@Override
		public IModuleService createService(Class<? extends IModuleService> serviceType, IModuleReference requester) {
			// No services are offered, so every request is refused.
			throw new IllegalArgumentException("no service");
		}
	}
}
