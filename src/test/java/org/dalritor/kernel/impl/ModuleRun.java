/*
 * Lets a test run code with a live ISystemController. run builds and starts a SystemController on
 * the given model and action descriptions with this one module. initialize stores the controller,
 * and execute runs the body on its first call and then asks to stop. The outcome goes back to the
 * calling thread through two volatile fields, which run reads once startOrchestration(true) has
 * returned.
 */
package org.dalritor.kernel.impl;

import java.util.Set;

import org.dalritor.actiondescription.ActionMapDescription;
import org.dalritor.kernel.ICoreModule;
import org.dalritor.kernel.IModuleReference;
import org.dalritor.kernel.IModuleService;
import org.dalritor.kernel.ISystemController;
import org.dalritor.modeldescription.ModelDescription;

/**
 * Test helper: plays the host. Starts a SystemController on the given descriptions with one
 * synchronous module whose execute() runs the body once, then asks to stop.
 */
public class ModuleRun implements ICoreModule {

	public interface Body {
		void run(ISystemController controller) throws Exception;
	}

	private final Body body;
	private ISystemController controller;
	/**
	 * volatile because execute sets these on a kernel thread and run reads them on the caller's.
	 */
	private volatile boolean ran;
	private volatile Throwable failure;

	ModuleRun(Body body) {
		this.body = body;
	}

	/** Runs the body inside a module of a started kernel and rethrows what it threw. */
	public static void run(ModelDescription model, ActionMapDescription actions, Body body) throws Throwable {
		ModuleRun module = new ModuleRun(body);
		OrchestrationDescription orchestration = new OrchestrationDescription();
		orchestration.addSynchronousModule(module);
		SystemController controller = new SystemController();
		controller.loadModelDescription(model);
		controller.loadActionMapDescription(actions);
		controller.loadOrchestrationDescription(orchestration);
		controller.startOrchestration(true);
		// Any body failure, assertion errors included, is rethrown so it fails the calling test.
		if (module.failure != null)
			throw module.failure;
		// ran still false means execute was never called, which is reported as an assertion
		// failure.
		if (!module.ran)
			throw new AssertionError("the kernel did not start: the semantic model was not built");
	}

	@Override
	public void execute() {
		// Any later execute call returns at once, so the body runs at most once.
		if (ran)
			return;
		ran = true;
		try {
			body.run(controller);
		} catch (Throwable t) {
			failure = t;
		} finally {
			// In finally so the module asks to stop even when the body throws.
			controller.askForStopModule();
		}
	}

	@Override
	public void initialize(ISystemController controller) {
		this.controller = controller;
	}

	@Override
	public void terminate() {
	}

	@Override
	public String getName() {
		return "test module";
	}

	@Override
	public String getDescription() {
		return "runs a test body";
	}

	@Override
	public String getProviderName() {
		return "tests";
	}

	@Override
	public Set<Class<? extends IModuleService>> getProvidedServices() {
		// The module offers no services.
		return null;
	}

	@Override
	public IModuleService createService(Class<? extends IModuleService> serviceType, IModuleReference requester) {
		// Any service request to this module throws.
		throw new IllegalArgumentException();
	}
}
