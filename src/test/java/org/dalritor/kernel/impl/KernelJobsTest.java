/*
 * Runs whole orchestrations of SystemController with scripted test modules. It covers synchronous
 * modules taking turns, an asynchronous module, a module refused at initialization, stopping from
 * outside, a start that fails with no model and then succeeds on the same controller, and services
 * and messages passed between modules. Kernel threads write each Module's counters, thread group
 * names, termination latch and failure, and the test thread reads them. awaitTermination waits on
 * the latches and rethrows any failure a script caught.
 */
package org.dalritor.kernel.impl;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.dalritor.exceptions.AlreadyDoneException;
import org.dalritor.kernel.ICoreModule;
import org.dalritor.kernel.IModuleReference;
import org.dalritor.kernel.IModuleService;
import org.dalritor.kernel.ISystemController;
import org.dalritor.kernel.messenging.IMessage;
import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.kernel.messenging.IMessageListener;
import org.dalritor.kernel.messenging.impl.WrappedMessage;
import org.dalritor.semanticmodel.ZooModel;
import org.junit.jupiter.api.Test;

class KernelJobsTest {

	/** A module whose steps are given as code; it records what the kernel did with it. */
	static class Module implements ICoreModule {
		/**
		 * A script runs with the module itself, so it reaches the controller, reference and
		 * counters.
		 */
		interface Step {
			void run(Module self) throws Exception;
		}

		final String name;
		Step onInitialize = self -> { };
		/**
		 * The default script stops the module after its first execution.
		 */
		Step onExecute = self -> self.controller.askForStopModule();
		/**
		 * getProvidedServices returns this as is, so it stays null unless a test sets it.
		 */
		Set<Class<? extends IModuleService>> provided = null;
		ISystemController controller;
		IModuleReference reference;
		IModuleReference requester;
		final AtomicInteger executions = new AtomicInteger();
		/**
		 * Vector and the atomic counter are used because kernel threads write these while the test
		 * thread reads them.
		 */
		final List<String> executionThreads = new Vector<String>();
		/**
		 * Counted down by terminate; awaitTermination waits on it.
		 */
		final CountDownLatch terminated = new CountDownLatch(1);
		/**
		 * volatile so the test thread sees a failure set on a kernel thread.
		 */
		volatile Throwable failure;

		Module(String name) {
			this.name = name;
		}

		@Override
		public void initialize(ISystemController controller) {
			this.controller = controller;
			// The reference is taken on the thread the kernel initializes with. Services return
			// it, and the messaging test uses it as the inbox's module.
			this.reference = controller.getCurrentThreadModule();
			try {
				onInitialize.run(this);
			} catch (Exception e) {
				// Wrapping the checked exception lets a failing script make initialize throw,
				// which is how the broken module gets refused.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void execute() throws RuntimeException {
			executions.incrementAndGet();
			executionThreads.add(Thread.currentThread().getThreadGroup().getName());
			try {
				onExecute.run(this);
			} catch (Throwable e) {
				failure = e;
				controller.askForStopModule();
			}
		}

		@Override
		public void terminate() {
			terminated.countDown();
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getDescription() {
			return name;
		}

		@Override
		public String getProviderName() {
			return "tests";
		}

		@Override
		public Set<Class<? extends IModuleService>> getProvidedServices() {
			return provided;
		}

		@Override
		public IModuleService createService(Class<? extends IModuleService> serviceType, IModuleReference requester) {
			this.requester = requester;
			// The service is a lambda whose single method returns this provider's own reference.
			// The requester is kept so the test can check who asked.
			return () -> reference;
		}
	}

	/**
	 * Only the provider lists this type, so requests for it reach the provider while the base
	 * IModuleService finds no one.
	 */
	interface EchoService extends IModuleService {
	}

	/** A destination of a module, with one listener that records the texts it is handed. */
	static class Inbox implements IMessageDestination, IMessageListener {
		final IModuleReference module;
		final List<String> texts = new Vector<String>();

		Inbox(IModuleReference module) {
			this.module = module;
		}

		@Override
		public IModuleReference getDestinationModule() {
			return module;
		}

		@Override
		public Set<? extends IMessageListener> getListeners() {
			// The inbox is its own only listener, so a delivered message is handed the inbox
			// itself.
			return Collections.singleton(this);
		}
	}

	static IMessage text(String text) {
		// Each delivered message records its text and the thread group that delivered it. The cast
		// holds because each Inbox is its own listener.
		return listener -> ((Inbox) listener).texts.add(text + " on " + Thread.currentThread().getThreadGroup().getName());
	}

	static SystemController start(OrchestrationDescription orchestration) {
		SystemController controller = new SystemController();
		// Besides the orchestration, the controller is given ZooModel's model and an action map
		// whose action does nothing. Starting is left to the caller.
		controller.loadModelDescription(ZooModel.description());
		controller.loadActionMapDescription(ZooModel.actions((model, process) -> { }));
		controller.loadOrchestrationDescription(orchestration);
		return controller;
	}

	static void awaitTermination(Module... modules) throws Throwable {
		for (Module module : modules) {
			// The 10-second bound makes a module that never terminates fail the test instead of
			// hanging it.
			assertTrue(module.terminated.await(10, TimeUnit.SECONDS), module.name + " was not terminated");
			if (module.failure != null)
				throw module.failure;
		}
	}

	@Test
	void orchestratesAsynchronousAndSynchronousModules() throws Throwable {
		List<String> order = new Vector<String>();
		Module a = new Module("A"), b = new Module("B"), async = new Module("async"), broken = new Module("broken");
		for (Module module : new Module[] { a, b })
			module.onExecute = self -> {
				order.add(self.name);
				// The counter is raised before the script runs, so the third execution stops the
				// module and A and B each run three times.
				if (self.executions.get() == 3)
					self.controller.askForStopModule();
			};
		broken.onInitialize = self -> {
			throw new Exception("refused");
		};
		OrchestrationDescription orchestration = new OrchestrationDescription();
		orchestration.addSynchronousModule(a);
		orchestration.addSynchronousModule(b);
		orchestration.addSynchronousModule(broken);
		orchestration.addAsynchronousModule(async);
		// A module already added as synchronous can't be added as asynchronous too.
		assertThrows(IllegalArgumentException.class, () -> orchestration.addAsynchronousModule(a));

		SystemController controller = start(orchestration);
		// With false the call returns while the modules still run, so the test waits for
		// initialization itself.
		controller.startOrchestration(false);
		controller.waitForInitialization();
		assertTrue(controller.isInitialized());
		// Starting an orchestration that is already started throws.
		assertThrows(AlreadyDoneException.class, () -> controller.startOrchestration(false));
		awaitTermination(a, b, async);

		// Synchronous modules take turns in the order added, and broken takes no turn.
		assertEquals(List.of("A", "B", "A", "B", "A", "B"), order);
		// The asynchronous module ran once, on a thread group named after it, and each synchronous
		// module likewise ran on its own named group.
		assertEquals(List.of("async"), async.executionThreads);
		assertEquals(List.of("A", "A", "A"), a.executionThreads);
		// Refused at initialization, broken is neither executed nor terminated.
		assertEquals(0, broken.executions.get());
		assertEquals(1, broken.terminated.getCount());
	}

	@Test
	void stopOrchestrationEndsTheCycles() throws Throwable {
		Module endless = new Module("endless");
		// An empty script never asks to stop, so only stopOrchestration can end this module.
		endless.onExecute = self -> { };
		OrchestrationDescription orchestration = new OrchestrationDescription();
		orchestration.addSynchronousModule(endless);
		SystemController controller = start(orchestration);
		controller.startOrchestration(false);
		controller.waitForInitialization();
		// Waiting for two executions makes the stop arrive while the cycles are running.
		while (endless.executions.get() < 2)
			Thread.sleep(10);
		controller.stopOrchestration();
		awaitTermination(endless);
	}

	@Test
	void aStartWithoutModelEndsTheWaitersAndCanBeMadeAgain() throws Throwable {
		Module module = new Module("module");
		OrchestrationDescription orchestration = new OrchestrationDescription();
		orchestration.addSynchronousModule(module);
		SystemController controller = new SystemController();
		controller.loadOrchestrationDescription(orchestration);
		controller.startOrchestration(false);
		// With no model loaded the start fails. waitForInitialization must then throw rather than
		// block, and the preemptive timeout turns a hang into a failure.
		assertTimeoutPreemptively(Duration.ofSeconds(10),
				() -> assertThrows(RuntimeException.class, controller::waitForInitialization));
		controller.loadModelDescription(ZooModel.description());
		controller.loadActionMapDescription(ZooModel.actions((model, process) -> { }));
		// Once the model and action map are loaded, the same controller starts again, and the
		// default script allows exactly one execution.
		controller.startOrchestration(true);
		awaitTermination(module);
		assertEquals(1, module.executions.get());
	}

	@Test
	void modulesObtainServicesAndPostMessages() throws Throwable {
		Module provider = new Module("provider"), user = new Module("user");
		provider.provided = Set.of(EchoService.class);
		List<Object> seen = new Vector<Object>();
		List<Inbox> inbox = new Vector<Inbox>();
		// The user's script reads inbox.get(0), so this relies on every module being initialized
		// before any is executed.
		provider.onInitialize = self -> inbox.add(new Inbox(self.reference));
		user.onExecute = self -> {
			IModuleService service = self.controller.createService(EchoService.class);
			seen.add(service.getProviderModule().getName());
			seen.add(self.controller.getCurrentThreadModule().getName());
			// No module provides plain IModuleService, so the request throws.
			assertThrows(IllegalArgumentException.class, () -> self.controller.createService(IModuleService.class));
			self.controller.getPostMessageService().postMessage(text("hello"), Collections.singleton(inbox.get(0)));
			// The two messages go over as one set, so their delivery order is not fixed.
			self.controller.getPostMessageService().postMessagesAtomically(
					new HashSet<WrappedMessage>(List.of(new WrappedMessage(text("first"), inbox.get(0)),
							new WrappedMessage(text("second"), inbox.get(0)))));
			self.controller.askForStopModule();
		};
		provider.onExecute = self -> {
			// Messages queued by user are delivered here, on the provider's thread group, since
			// user is added first and executes first.
			self.controller.getMessageController().ProcessMessages();
			self.controller.askForStopModule();
		};
		OrchestrationDescription orchestration = new OrchestrationDescription();
		orchestration.addSynchronousModule(user);
		orchestration.addSynchronousModule(provider);
		start(orchestration).startOrchestration(true);
		awaitTermination(user, provider);

		// The service came from provider, while the current-thread module during user's execution
		// was user.
		assertEquals(List.of("provider", "user"), seen);
		assertEquals("user", provider.requester.getName());
		assertEquals(List.of("hello on provider"), inbox.get(0).texts.subList(0, 1));
		// first and second may arrive in either order, so they are compared as a set.
		assertEquals(Set.of("first on provider", "second on provider"), Set.copyOf(inbox.get(0).texts.subList(1, 3)));
	}
}
