package org.dalritor.semanticmodel.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.NoSuchElementException;
import java.util.Set;

import org.dalritor.exceptions.AlreadyDoneException;
import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.InconsistentStatusException;
import org.dalritor.exceptions.NotInitializedException;
import org.dalritor.exceptions.RemovedStatusException;
import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.kernel.IModuleReference;
import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.semanticmodel.EOperationalStatus;
import org.dalritor.semanticmodel.IElement;
import org.dalritor.semanticmodel.IOntology;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

/**********************************************************************
 * <p>
 * An element of the semantic model. Any object to be added in system model must
 * extends this class.
 * </p>
 */
/*package*/ abstract class ModelElement implements IElement {
	static final boolean ENABLED = true;
	static final String ELEMENT_TAG = "Element";
	static ILogger logger = new Logger(ModelElement.class);

	/* Containing model */
	private SemanticModel semanticModel = null;
	/* Containing model controller */
	private TransactionController controller = null;
	/* Containing ontology */
	private IOntology parentOntology = null;
	/*
	 * Current operation status of element. As long as the element has not been
	 * inserted in model, this status is null.
	 */
	private EOperationalStatus operationalStatus = null;

	/* Integrity constraints of the element */
	private final Set<IConstraint> constraints = new HashSet<IConstraint>();
	/*
	 * Keys:Module; Values:MessageDestination
	 */
	private final HashMap<IModuleReference, MessageDestination> listenersByModule = new HashMap<IModuleReference, MessageDestination>();

	/**
	 * Every element starts with a registration constraint, so after signalModelRegistration it is
	 * Inconsistent until removeSatisfiedConstraints drops it, unless it is removed with
	 * removeConstraint first. The status is still null here, so addConstraint leaves it null.
	 */
	protected ModelElement() {
		String localSubLog = "Element::contruct - ";

		addConstraint(new UCElement_Registration(this));
	}

	@Override
	public String toString() {
		// This reads only this class's own fields, so it can be used in log messages before
		// registration, as getOperationalStatus does.
		Object object = null, model = null, system = null;
		String elementClassName = null, elementName = null, statusLabel = null;

		elementClassName = this.getClass().getSimpleName();
		if (elementClassName == null)
			elementClassName = "<unknown class>";

		// The element name is always this placeholder here.
		elementName = "<unamed element>";

		if (this.operationalStatus == null)
			statusLabel = "<not inserted>";
		else if (this.operationalStatus == EOperationalStatus.Operational)
			statusLabel = "<operational>";
		else if (this.operationalStatus == EOperationalStatus.Inconsistent)
			statusLabel = "<inconsistent>";
		else if (this.operationalStatus == EOperationalStatus.Removed)
			statusLabel = "<removed>";
		else
			statusLabel = "<unknown status>";

		return ("\"" + elementName + "\" (" + elementClassName + ", " + statusLabel + ")");
	}

	/**
	 * Signal to the element that it is now registered in given model.
	 * 
	 * @param model
	 *            Containing model. Must not be null.
	 * @param controller
	 *            Controller of containing model. Must not be null.
	 * @param parentOntology
	 *            The containing ontology. May be null, but it is recommended
	 *            that it is not null to maintain a containment hierarchy in the
	 *            model.
	 * @param operationHandle
	 *            The operation handle linked to this operation, if any. Is used
	 *            to maintain trace of potential constraints.
	 * @throws IllegalArgumentException
	 */
	protected void signalModelRegistration(SemanticModel model, TransactionController controller,
			Ontology parentOntology, OperationHandle operationHandle) {
		String subLogHeader = "Element::__signalModelRegistration - ";
		String msg = null;

		if ((model == null) || (controller == null)) {
			msg = subLogHeader + "(model == null) || (controller == null) !?";
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		// A Removed element also has a non-null status, so an element cannot be registered again
		// after removal.
		if (this.operationalStatus != null) {
			msg = subLogHeader + "Element has already been signaled "
					+ "registered in model.";
			logger.severe(msg);
			throw new AlreadyDoneException(msg);
		}

		// Constraints are saved to the handle before any field is assigned, so if saveConstraint
		// throws, the element is still unregistered.
		if (operationHandle != null) {
			for (IConstraint constraint : this.constraints)
				operationHandle.saveConstraint(constraint);
		}

		this.semanticModel = model;
		this.controller = controller;
		this.parentOntology = parentOntology;

		if (this.constraints.isEmpty())
			this.operationalStatus = EOperationalStatus.Operational;
		else
			this.operationalStatus = EOperationalStatus.Inconsistent;
	}

	/**
	 * Rollback signalModelRegistration
	 * 
	 * @throws IllegalStateException
	 */
	protected void rollbackSignalModelRegistration() throws IllegalStateException {
		String msg = null;
		String subLogHeader = "Element::__rollbackSignalModelRegistration - ";

		// This is allowed only from Operational or Inconsistent. It clears all four fields back to
		// the unregistered state but leaves the constraint set untouched.
		if ((this.operationalStatus == null)
				|| (this.operationalStatus == EOperationalStatus.Removed)) {
			msg = subLogHeader
					+ "(m_status == null) || (m_status == EOperationalStatus.Removed) !?";
			logger.severe(msg);
			throw new IllegalStateException(msg);
		}

		this.operationalStatus = null;
		this.semanticModel = null;
		this.controller = null;
		this.parentOntology = null;
	}

	protected void signalModelUnregistration() {
		String subLogHeader = "Element::__signalModelUnregistration - ";
		String msg = null;

		// Only a repeated removal is refused. Model, controller and parent are kept, so operations
		// checked with level Removed can still reach the model.
		if (this.operationalStatus == EOperationalStatus.Removed) {
			msg = subLogHeader + "Element has already been signaled "
					+ "removed from model.";
			logger.severe(msg);
			throw new AlreadyDoneException(msg);
		}

		this.operationalStatus = EOperationalStatus.Removed;
	}

	/**
	 * Rollback signalModelUnregistration
	 * 
	 * @throws IllegalStateException
	 */
	protected void rollbackSignalModelUnregistration() throws IllegalStateException {
		String msg = null;
		String subLogHeader = "Element::rollbackSignalModelUnregistration - ";

		if (this.operationalStatus != EOperationalStatus.Removed) {
			msg = subLogHeader + "(m_status != EOperationalStatus.Removed) !?";
			logger.severe(msg);
			throw new IllegalStateException(msg);
		}

		// The status is recomputed from the current constraints rather than restored. Constraints
		// removed while the element was Removed still count as gone.
		if (this.constraints.isEmpty())
			this.operationalStatus = EOperationalStatus.Operational;
		else
			this.operationalStatus = EOperationalStatus.Inconsistent;
	}

	/**
	 * This is true for Operational and Inconsistent, and false both before insertion and after
	 * removal.
	 */
	boolean isOperable() {
		if ((this.operationalStatus == EOperationalStatus.Operational)
				|| (this.operationalStatus == EOperationalStatus.Inconsistent)) {
			return true;
		}
		return false;
	}

	/**
	 * Update the operationalStatus according to the constraint status.
	 */
	private void updateOperationalStatus() {
		// The status is recomputed only for inserted, non-removed elements. Changes to the
		// constraints before insertion or after removal take effect at the next registration or
		// unregistration rollback.
		if (this.operationalStatus == null)
			return; // Not inserted in model for the moment => do nothing.
		if (this.operationalStatus == EOperationalStatus.Removed)
			return; // Removed from model => do nothing.

		if (this.constraints.isEmpty())
			this.operationalStatus = EOperationalStatus.Operational;
		else
			this.operationalStatus = EOperationalStatus.Inconsistent;
	}

	/**
	 * Control if it is possible to do an operation on this element according to
	 * its status
	 * 
	 * @param level
	 *            : the inner threshold of operational status from which the
	 *            operation can be accessed
	 * @throws InconsistentStatusException
	 *             : the element status is not allowing this operation because of
	 *             its inconsistency
	 * @throws RemovedStatusException
	 *             : the element status is not allowing this operation because it
	 *             has been removed from model
	 * @throws NotInitializedException
	 *             : the element status is not allowing this operation because it
	 *             has not been inserted in model
	 * @throws IllegalArgumentException
	 */
	void controlStatusForOperation(EOperationalStatus level)
			throws InconsistentStatusException, RemovedStatusException, NotInitializedException {
		String subLogHeader = "Element::__controlStatusForOperation - ";
		String msg = null;

		if (level == null) {
			msg = subLogHeader + "level == null !?";
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		if (this.operationalStatus == EOperationalStatus.Operational)
			return; // OK

		if (this.operationalStatus == null) {
			msg = subLogHeader
					+ "You cannot perform the operation because the element has not been inserted in model.";
			logger.severe(msg);
			throw new NotInitializedException(msg);
		}

		if (this.operationalStatus == EOperationalStatus.Removed) {
			if (level == EOperationalStatus.Removed) {
				return; // OK
			} else {
				msg = subLogHeader
						+ "You cannot perform the operation because the element has been removed from model.";
				logger.severe(msg);
				throw new RemovedStatusException(msg);
			}
		}

		if (this.operationalStatus == EOperationalStatus.Inconsistent) {
			if (level == EOperationalStatus.Inconsistent || level == EOperationalStatus.Removed) {
				return; // OK
			} else {
				msg = subLogHeader
						+ "You cannot perform the operation because the element is not consistent.";
				logger.severe(msg);
				throw new InconsistentStatusException(msg);
			}
		}

		// This is reached only if the status is a value not tested above.
		msg = subLogHeader + "Illegal method path.";
		logger.severe(msg);
		throw new IllegalStateException(msg);
	}

	/**
	 * Gets the operational status of a semantic node. Returns null if it has not
	 * been inserted.
	 * 
	 * @return Operational status. Null if the semantic node has not been
	 *         inserted.
	 */
	protected EOperationalStatus getStatus() {
		// This returns null before insertion, where getOperationalStatus would throw.
		return (this.operationalStatus);
	}

	@Override
	public EOperationalStatus getOperationalStatus() throws NotInitializedException {
		String subLogHeader = "::getOperationalStatus - ";
		String msg = null;

		if (this.operationalStatus == null) {
			msg = subLogHeader + "The element has not been inserted in model !? " + this;
			logger.severe(msg);
			throw new NotInitializedException(msg);
		}

		return (this.operationalStatus);
	}

	// return : true if all the registration constraints have been removed, else false
	boolean removeSatisfiedConstraints() {
		String subLogHeader = "Element::__removeSatisfiedConstraints - ";
		String msg = null;

		Set<IConstraint> oldConstraints = new HashSet<IConstraint>(this.constraints);

		for (IConstraint constraint : oldConstraints) {
			try {
				if (constraint.isSatisfied())
					this.constraints.remove(constraint);
			} catch (RuntimeException e) {
				msg = subLogHeader + "Unable to evaluate constraints satisfaction : " + e;
				logger.severe(msg);
				throw e;
			}
		}

		updateOperationalStatus();

		if (this.constraints.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * Adds an integrity constraint to be verified after insertion and released
	 * before removal in semantic model.
	 * 
	 * @param constraint
	 *            Constraint to be added. Must not be null.
	 * @throws IllegalArgumentException
	 */
	void addConstraint(IConstraint constraint) {
		String subLogHeader = "Element::addConstraint - ";
		String msg = null;

		if (constraint == null) {
			msg = subLogHeader + "constraint == null !?";
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		// Adding an equal constraint twice is a no-op for the set but still recomputes the status.
		this.constraints.add(constraint);

		updateOperationalStatus();
	}

	/**
	 * Removes an integrity constraint. Generates an exception if the constraint
	 * has not been added before.
	 * 
	 * @param constraint
	 *            Constraint to be removed. Must not be null.
	 * @throws NoSuchElementException
	 * @throws IllegalArgumentException
	 */
	void removeConstraint(IConstraint constraint) throws NoSuchElementException {
		String subLogHeader = "Element::__removeConstraint - ";
		String msg = null;

		if (constraint == null) {
			msg = subLogHeader + "constraint == null !?";
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		// Unlike the other failures, this one throws without a message and without logging.
		if (!this.constraints.remove(constraint))
			throw new NoSuchElementException();

		updateOperationalStatus();
	}

	/**
	 * Log the integrity constraints of the element
	 */
	void logConstraints() {
		String subLogHeader = "Element::logConstraints - ";
		String msg = null;

		msg = subLogHeader + "Logging constraints of " + this + " :";
		logger.info(msg);

		if (this.constraints.isEmpty()) {
			msg = subLogHeader + "<no constraints>";
			logger.info(msg);
		}

		for (IConstraint constraint : constraints) {
			msg = subLogHeader + constraint;
			logger.info(msg);
		}
	}

	/**
	 * Returns the semantic model containing this element
	 * 
	 * @return The semantic model of this element
	 * @throws NotInitializedException
	 *             The element is not registered in model.
	 */
	/*package*/ SemanticModel getSemanticModel() throws NotInitializedException {
		String subLogHeader = "Element::getSemanticModel - ";
		String msg = null;

		if (this.semanticModel == null) {
			msg = "Element::getSemanticModel - The element has not been inserted in model !?";
			logger.severe(msg);
			throw new NotInitializedException(msg);
		}

		return semanticModel;
	}

	/**
	 * Returns the transaction controller of the model
	 * 
	 * @return The transaction controller of the model
	 * @throws NotInitializedException
	 *             The element not registered in model.
	 */
	/*package*/ TransactionController getController() throws NotInitializedException {
		String subLogHeader = "Element::getController - ";
		String msg = null;

		if (this.controller == null) {
			msg = "Element::getController - The element has not been inserted in model !?";
			logger.severe(msg);
			throw new NotInitializedException(msg);
		}

		return this.controller;
	}

	public IOntology getParentOntology() {
		String subLogHeader = "Element::getParentOntology - ";
		String msg = null;

		// The check is on the status rather than on the parent, so a null parent ontology is
		// returned as is once registered. It also still returns after removal.
		if (this.operationalStatus == null) {
			msg = "Element::getParentOntology - The element has not been inserted in model !?";
			logger.severe(msg);
			throw new NotInitializedException(msg);
		}

		return this.parentOntology;
	}

	/**
	 * Returns the message destinations associated to this element.
	 * 
	 * @return The message destinations associated to this element.
	 * @throws NotInitializedException
	 *             Throw when the element is not registered in a model.
	 */
	/*package*/ Set<IMessageDestination> getListeners() {
		String subLogHeader = "Element::getListeners - ";
		String msg = null;

		if (this.semanticModel == null) {
			msg = "Element::getListeners - Element has not been inserted in model.";
			logger.severe(msg);
			throw new NotInitializedException(msg);
		}

		/*
		 * Element::addListener, removeListener, and getListeners are the only
		 * methods that uses listenersByModule, so only listenersByModule
		 * is locked here, and not the element.
		 */
		synchronized (this.listenersByModule) {
			// A copy is returned so callers can iterate it outside the lock while listeners are
			// added or removed.
			Set<IMessageDestination> newSet = new HashSet<IMessageDestination>(
					this.listenersByModule.values());
			return newSet;
		}
	}

	/**
	 * Adds a (non-null) object listener to this element, registered for the
	 * module of the current thread.
	 * 
	 * @param listener
	 *            The listener of model changes to be added. Must not be null.
	 * @throws IllegalArgumentException
	 *             Throw when listener is null.
	 * @throws NotInitializedException
	 *             Throw when the element is not registered in a model.
	 * @throws AlreadyRegistered
	 *             throw when the given listener is already registered for the
	 *             module.
	 */
	/*package*/ void addListener(IModelChangeListener listener) throws AlreadyRegistered,
			IllegalThreadOperation {
		String subLogHeader = "Element::addListener - ";
		String msg = null;
		RuntimeException ex = null;

		IModuleReference module = null;

		if (listener == null) {
			msg = subLogHeader + "listener == null !?";
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		if (this.semanticModel == null) {
			msg = subLogHeader + "Element has not been inserted in model.";
			logger.severe(msg);
			throw new NotInitializedException(msg);
		}

		// The module is resolved before taking the listenersByModule lock, so the system
		// controller is never called while that lock is held.
		try {
			module = this.semanticModel.getSystemController().getCurrentThreadModule();
			// A null module is turned into a NullPointerException so it is logged and rethrown by
			// the RuntimeException branch.
			if (module == null)
				throw new NullPointerException();
		} catch (IllegalThreadOperation e) {
			msg = subLogHeader + "Unable to know the associated module of the current thread !?";
			logger.severe(msg);
			throw e;
		} catch (RuntimeException e) {
			msg = subLogHeader + "m_model.getSystemController().getCurrentThreadModule() failed : "
					+ e;
			logger.severe(msg);
			throw e;
		}

		synchronized (this.listenersByModule) {
			MessageDestination destination = this.listenersByModule.get(module);

			// There is one MessageDestination per module, and later listeners of the same module
			// are added to it.
			if (destination == null) {
				// No listener for module has already been added.
				// We create a new destination and add it to the hashMap.
				destination = new MessageDestination(module, listener);
				this.listenersByModule.put(module, destination);
			} else {
				// The map finds entries with equals, but this check uses identity. A destination
				// stored under an equal but distinct module object throws IllegalStateException.
				if (destination.getDestinationModule() != module) {
					msg = subLogHeader + "destination.getDestinationModule() != module !?";
					logger.severe(msg);
					throw new IllegalStateException(msg);
				}

				// Adds the new listener to the already created destination.
				destination.addListener(listener);
			}
		}
	}

	/**
	 * Removes a listener of an element.
	 * 
	 * @param listener
	 *            The listener of model changes to be removed. Must not be null.
	 * @throws InconsistentStatusException
	 * @throws NoSuchElementException
	 * @throws IllegalArgumentException
	 */
	/*package*/ void removeListener(IModelChangeListener listener) throws IllegalThreadOperation,
			NoSuchElementException {
		String subLogHeader = "Element::removeListener - ";
		String msg = null;
		RuntimeException ex = null;

		IModuleReference module = null;

		if (listener == null) {
			msg = subLogHeader + "listener == null !?";
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		// Here an unregistered element throws InconsistentStatusException, whereas addListener and
		// getListeners throw NotInitializedException.
		if (this.semanticModel == null) {
			msg = subLogHeader + "element is inconsistent : m_model == null.";
			logger.severe(msg);
			throw new InconsistentStatusException(msg);
		}

		try {
			module = this.semanticModel.getSystemController().getCurrentThreadModule();
			if (module == null)
				throw new NullPointerException();
		} catch (IllegalThreadOperation e) {
			msg = subLogHeader + "Unable to know the associated module of the current thread !?";
			logger.severe(msg);
			throw e;
		} catch (RuntimeException e) {
			msg = subLogHeader + "m_model.getSystemController().getCurrentThreadModule() failed : "
					+ e;
			logger.severe(msg);
			throw e;
		}

		// The map entry is kept even after the listener is removed from its destination.
		synchronized (this.listenersByModule) {
			MessageDestination destination = this.listenersByModule.get(module);

			if (destination == null) {
				msg = subLogHeader
						+ "Unable to find the current working module in the list of destinations.";
				logger.severe(msg);
				throw new NoSuchElementException(msg);
			}
			if (destination.getDestinationModule() != module) {
				msg = subLogHeader + "destination.getDestinationModule() != module !?";
				logger.severe(msg);
				throw new IllegalStateException(msg);
			}

			try {
				destination.removeListener(listener);
			} catch (RuntimeException e) {
				msg = subLogHeader + "destination.removeListener(listener) failed : " + e;
				logger.severe(msg);
				throw e;
			}
		}
	}

	/**
	 * Begins a restricted operation on the element. Any transaction performed on
	 * an element begins with this method.
	 * <p>
	 * Call the endOperation() method after finishing any operation concerning an
	 * acquisition of the element, in order to release it.
	 * 
	 * @param goalStr
	 *            Header prepended to the log messages.
	 * @param accessType
	 *            The access mode to the model requested.
	 * @return The handle on the operation.
	 * @throws NotInitializedException
	 *             Throws when the element is not registered in a model.
	 * @throws RuntimeException
	 *             Throws when the synchronization of the model fails.
	 */
	protected OperationHandle beginOperation(String goalStr, AccessMode accessType)
			throws NotInitializedException, RuntimeException {
		String msg = null;

		// The field is read once into a local, so the null check and the acquire call use the same
		// reference even if a rollback clears the field meanwhile. Only the controller is checked,
		// not the status, so this still works after removal.
		TransactionController controller = this.controller;
		if (controller == null) {
			msg = goalStr + "The element has not been inserted in model !?";
			logger.severe(msg);
			throw new NotInitializedException(msg);
		}

		try {
			// No third argument is passed to acquire. The returned handle must be given to
			// endOperation.
			return controller.acquire(ESynchronizationGoal.ElementaryOperation, accessType, null);
		} catch (RuntimeException e) {
			msg = goalStr + "Unable to synchronize the model !?";
			logger.severe(msg);
			throw e;
		}
	}

	/**
	 * Ends a restricted operation on the element. Any transaction performed on an
	 * element ends with this method.
	 * 
	 * @param goalStr
	 *            Header prepended to the log messages.
	 * @param handle
	 *            The operation handle, to be released.
	 * @param rollBack
	 *            If rollBack is true, a rollback operation is performed.
	 *            Otherwise, the model synchronization is released.
	 * @throws NotInitializedException
	 *             Throws when the element is not registered in a model.
	 * @throws RuntimeException
	 *             Throws when the release on the model lock fails.
	 */
	protected void endOperation(String goalStr, OperationHandle handle, boolean rollBack)
			throws NotInitializedException, RuntimeException {
		String msg = null;

		// As in beginOperation, the check and the release use the same controller reference.
		TransactionController controller = this.controller;
		if (controller == null) {
			msg = goalStr + "The element has not been inserted in model !?";
			logger.severe(msg);
			throw new NotInitializedException(msg);
		}

		try {
			// When rollBack is true the controller rolls back the operation instead of releasing
			// it, and the log message names which of the two failed.
			controller.release(handle, rollBack);
		} catch (RuntimeException e) {
			msg = goalStr + "Unable to " + (rollBack ? "rollback" : "release")
					+ " model synchronization !?";
			logger.severe(msg);
			throw e;
		}
	}
}
