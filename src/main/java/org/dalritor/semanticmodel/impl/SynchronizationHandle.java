/*
 * Tracks one thread's synchronized access to the semantic model, as a chain of nested handles
 * where each parent has at most one active child. While a handle is the innermost one, it records
 * the operations performed and the constraints left unsatisfied. Rollback reverts those operations
 * newest first. Commit re-checks the constraints, then either hands its records to a parent that
 * has a consistency setting, or turns the operations into change messages grouped by listener and
 * posts them in one atomic call. The nested token classes tie each complex-operation handle to a
 * token, so that getHandleFromToken can find the handle again.
 */
package org.dalritor.semanticmodel.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.Vector;

import javax.swing.undo.CannotUndoException;

import org.dalritor.exceptions.BadObjectType;
import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.kernel.IModuleReference;
import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.kernel.messenging.IMessageListener;
import org.dalritor.kernel.messenging.IMessagePostService;
import org.dalritor.kernel.messenging.impl.WrappedMessage;
import org.dalritor.semanticmodel.EOperationalStatus;
import org.dalritor.semanticmodel.IComplexOperationToken;
import org.dalritor.semanticmodel.IReadToken;
import org.dalritor.semanticmodel.IReadWriteToken;
import org.dalritor.semanticmodel.ITransactionToken;
import org.dalritor.semanticmodel.messenging.IModelOperation;

class SynchronizationHandle implements OperationHandle {

	final static boolean	ENABLED			= true;
	final static boolean	DISABLED		= false;
	final static String		HANDLE_NAME		= "SynchronizationHandle"; //$NON-NLS-1$

	static ILogger LOG = new Logger(SynchronizationHandle.class);

	/**
	 * The thread that owns this handle; a nested handle must belong to the same thread as its
	 * parent.
	 */
	protected Thread thread = null;
	protected ESynchronizationGoal goal = null;
	protected AccessMode access = null;
	protected EConsistencyPermission consistent = null;
	/**
	 * parent and nested form a doubly linked chain; removeFromHierarchy clears both links when a
	 * handle ends.
	 */
	protected SynchronizationHandle parent = null;
	protected SynchronizationHandle nested = null;
	/**
	 * The consistency rule in force here: this handle's own consistent value, or the parent's
	 * fullConsistent when consistent is null.
	 */
	protected EConsistencyPermission fullConsistent = null;
	/**
	 * Created only for ComplexOperation goals, so it stays null for elementary handles.
	 */
	protected IComplexOperationToken token = null;
	/**
	 * Recorded in execution order; rollback depends on this order to revert them in reverse.
	 */
	protected List<PerformedOperation> operations = new Vector<PerformedOperation>();
	/**
	 * Holds unsatisfied constraints; evaluateConstraints replaces it with only those that still
	 * fail.
	 */
	protected Set<IConstraint> constraints = new HashSet<IConstraint>();

	public SynchronizationHandle(Thread thread, SynchronizationHandle parent, ESynchronizationGoal goal, AccessMode access, EConsistencyPermission consistent)
			throws IllegalOperation {
		String cid = "SynchronizationHandle::construct - ";

		// goal and access are required, but consistent may be null; the checks below decide which
		// combinations are accepted.
		if ((thread == null) || (goal == null) || (access == null)) {
			String eMsg = cid + "(thread == null) || (goal == null) || (access == null) !?"; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw new IllegalArgumentException(eMsg);
		}
		// consistent is only required for transactions
		if (consistent != null) {
			// A consistency permission is accepted only for complex operations that may write;
			// elementary or read-only handles must pass null.
			if ((goal == ESynchronizationGoal.ElementaryOperation) || (access == AccessMode.Read)) {
				String eMsg = cid + "(goal == ESynchronizationGoal.ElementaryOperation)  || (access == EAccessType.Read) with (consistent != null) !?"; //$NON-NLS-1$
				LOG.severe(eMsg);
				throw new IllegalArgumentException(eMsg);
			}
		} else {
			// A complex ReadWrite handle must state a consistency permission; without one it is
			// refused.
			if ((goal == ESynchronizationGoal.ComplexOperation) && (access == AccessMode.ReadWrite)) {
				String eMsg = cid + "(goal == ESynchronizationGoal.ComplexOperation) && (access == EAccessType.ReadWrite) with (consistent == null) !?"; //$NON-NLS-1$
				LOG.severe(eMsg);
				throw new IllegalArgumentException(eMsg);
			}
		}

		if (parent != null) {
			if (parent.thread != thread) {
				String eMsg = cid + "parent.h_thread != thread !?"; //$NON-NLS-1$
				LOG.severe(eMsg);
				throw new IllegalArgumentException(eMsg);
			}
			// A parent can have only one live nested handle, so a second child is refused until
			// the first commits or rolls back.
			if (parent.nested != null) {
				String eMsg = cid + "parent.h_nested != null !?"; //$NON-NLS-1$
				LOG.severe(eMsg);
				throw new IllegalArgumentException(eMsg);
			}
			if (parent.goal != ESynchronizationGoal.ComplexOperation) {
				String eMsg = cid + "parent.h_goal != ESynchronizationGoal.ComplexOperation !?"; //$NON-NLS-1$
				LOG.severe(eMsg);
				throw new IllegalOperation(eMsg);
			}
			// A read-only parent only allows read-only children, so no writes can happen inside a
			// read scope.
			if ((parent.access == AccessMode.Read) && (access != AccessMode.Read)) {
				String eMsg = cid + "(parent.h_access == EAccessType.Read) && (access != EAccessType.Read) !?"; //$NON-NLS-1$
				LOG.severe(eMsg);
				throw new IllegalOperation(eMsg);
			}
			// A child may not ask for a stricter rule than an inherited InconsistencyAllowed;
			// passing null inherits the parent's rule instead.
			if ((parent.fullConsistent == EConsistencyPermission.InconsistencyAllowed) && (consistent != null)
					&& (consistent != EConsistencyPermission.InconsistencyAllowed)) {
				String eMsg = cid + "(parent.full_consistent == EConsistencyPermission.InconsistencyAllowed) && (consistent != EConsistencyPermission.InconsistencyAllowed) !?"; //$NON-NLS-1$
				LOG.severe(eMsg);
				throw new IllegalOperation(eMsg);
			}
		}

		this.thread = thread;
		this.goal = goal;
		this.access = access;
		this.consistent = consistent;

		if (parent != null) {
			this.parent = parent;
			// Linking the child here makes the parent refuse saveOperation and saveConstraint
			// until the child leaves the hierarchy.
			parent.nested = this;
			// For example, a parent with fullConsistent InconsistencyAllowed and a child with null
			// consistent gives the child InconsistencyAllowed as well.
			this.fullConsistent = (consistent != null) ? consistent : parent.fullConsistent;
		} else {
			this.parent = null;
			this.fullConsistent = consistent;
		}

		if (this.goal == ESynchronizationGoal.ComplexOperation) {
			// The token type follows the access mode and whether a consistency permission was
			// given; elementary handles get no token.
			if (this.access == AccessMode.Read)
				this.token = new ReadToken(this);
			else if (this.consistent == null)
				this.token = new ReadWriteToken(this);
			else
				this.token = new TransactionToken(this);
		}
	}

	public Thread getThread() {
		return this.thread;
	}

	public ESynchronizationGoal getGoal() {
		return this.goal;
	}

	public AccessMode getAccess() {
		return this.access;
	}

	public EConsistencyPermission getFullConsistent() {
		return this.fullConsistent;
	}

	public SynchronizationHandle getNested() {
		return this.nested;
	}

	public SynchronizationHandle getParent() {
		return this.parent;
	}

	/**
	 * Returns how many constraints still fail. It also removes the satisfied ones from this handle
	 * and detaches them.
	 */
	public int evaluateConstraints() {
		String cid = "SynchronizationHandle::evaluateConstraintsAndGetFailedCount - ";

		List<RuntimeException> exceptions = new Vector<RuntimeException>();
		Set<IConstraint> failedConstraints = new HashSet<IConstraint>();
		Set<IConstraint> succeededConstraints = new HashSet<IConstraint>();

		boolean isSatisfied;
		// A constraint whose check throws is counted as failed, and its exception is kept so the
		// rest are still checked.
		for (IConstraint c : this.constraints) {
			try {
				isSatisfied = c.isSatisfied();
			} catch (RuntimeException e) {
				String eMsg = cid + "Unable to check unsatisfied constraint : \"" + e + "\""; //$NON-NLS-1$ //$NON-NLS-2$
				LOG.severe(eMsg);
				exceptions.add(e);// the exception is saved so that the other constraints are still processed
				isSatisfied = false;
			}
			if (!isSatisfied) {
				failedConstraints.add(c);
			} else {
				succeededConstraints.add(c);
			}
		}

		// Swapped in before detaching, so that if the detach step below throws, only the failed
		// constraints are kept.
		this.constraints = failedConstraints;

		// For example, with three constraints where one passes, one fails and one throws: the
		// passing one is detached, two are kept, and the saved exception is rethrown instead of
		// returning 2.
		for (IConstraint c : succeededConstraints) {
			try {
				c.detach();
			} catch (NoSuchElementException e) {
				// A missing element during detach is fatal only for elementary operations; for
				// complex ones it is ignored.
				if (this.goal == ESynchronizationGoal.ElementaryOperation) {
					String eMsg = cid + "c.__removeFromRelatedElements() failed for constraint " + c; //$NON-NLS-1$
					LOG.severe(eMsg);
					throw e;
				}
			}
		}

		if (exceptions.size() != 0) {
			// only the first exception is rethrown
			throw exceptions.get(0);
		} else {
			return this.constraints.size();
		}
	}


	/**
	 * Reverts every recorded operation, removes this handle from the chain, and then checks any
	 * constraints the reverts produced. It throws CannotUndoException if a revert failed or a
	 * constraint is still unsatisfied.
	 */
	public void rollback() {
		String cid = "SynchronizationHandle::rollback - ";
		List<Exception> exceptions = new Vector<Exception>();

		// Only the innermost handle may roll back; a live child must finish first.
		if (this.nested != null) {
			String eMsg = cid + "h_nested != null !?"; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw new IllegalStateException(eMsg);
		}

		if ((this.operations.size() != 0) && (this.access == AccessMode.Read)) {
			String eMsg = cid + "(operations_performed.size() != 0) && (h_access == EAccessType.Read)"; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw new IllegalStateException(eMsg);
		}

		// Reverts are run through a separate handle, so they are not recorded again in this
		// handle's operations; the constraints they produce are collected there instead.
		TrivialOperationHandle trivialOpHandle = new TrivialOperationHandle();

		// Newest first, so each revert runs on the state that followed its own operation.
		for (int i = this.operations.size() - 1; i >= 0; --i) {
			PerformedOperation po = this.operations.get(i);
			try {
				po.revertOperation(trivialOpHandle);
			} catch (Exception e) {
				String eMsg = cid + "Unable ro revert operation on element \"" + po.getElement() + "\" : " + e; //$NON-NLS-1$ //$NON-NLS-2$
				LOG.severe(eMsg);
				// the exception is saved so that the next operations are still reverted
				exceptions.add(e);
			}
		}

		// Unlinked before the constraints are checked, so the parent is released even if the
		// checks below throw.
		this.removeFromHierarchy();

		this.constraints.addAll(trivialOpHandle.getConstraints());

		try {
			// Failures here are only logged; any constraints left unsatisfied are caught by the
			// size check below.
			this.evaluateConstraints();
		} catch (Exception e) {
			String eMsg = cid + "Unable to evaluate some constraints : " + e; //$NON-NLS-1$
			LOG.severe(eMsg);
		}

		if (exceptions.size() != 0) {
			String eMsg = cid + "Unable to perform the rollback due to unexpected errors while reverting some operations, " + this.constraints.size() + " remaining failed constraints."; //$NON-NLS-1$ //$NON-NLS-2$
			LOG.severe(eMsg);
			throw new CannotUndoException();
		}

		if (this.constraints.size() != 0) {
			String eMsg = cid + "After rollback there is still " + this.constraints.size() + "unsatisfied constraints !?"; //$NON-NLS-1$ //$NON-NLS-2$
			LOG.severe(eMsg);
			throw new CannotUndoException();
		}
	}

	/**
	 * Ends this handle. Read handles just leave the hierarchy. Write handles must have satisfied
	 * their constraints, or only tolerated ones may remain. Then the records go to the parent, or
	 * messages are posted.
	 */
	public void commit(IMessagePostService postService) throws ConstraintCheckingException {

		String cid = "SynchronizationHandle::commit - ";

		// A post service is needed only when messages may be sent, so read handles may pass null.
		if ((postService == null) && (this.access != AccessMode.Read)) {
			String eMsg = cid + "(postService == null) && (h_access == EAccessType.ReadWrite)"; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw new IllegalArgumentException(eMsg);
		}

		if (this.nested != null) {
			String eMsg = cid + "h_nested != null !?"; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw new IllegalStateException(eMsg);
		}

		// A read handle must not have recorded anything; if it is empty, it just leaves the
		// hierarchy.
		if (this.access == AccessMode.Read) {
			if ((this.constraints.size() == 0) && (this.operations.size() == 0)) {
				this.removeFromHierarchy();
				return;
			} else {
				String eMsg = cid + "(m_constraints.size() != 0) || (m_operations.size() != 0) !?"; //$NON-NLS-1$
				LOG.severe(eMsg);
				throw new RuntimeException(eMsg);
			}
		}

		try {
			this.evaluateConstraints();
		} catch (RuntimeException e) {
			String eMsg = cid + "evaluateConstraintsAndGetFailedCount failed : " + e; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw e;
		}

		if (this.constraints.size() != 0) {
			if (this.parent == null) { // Transaction case
				LOG.warning("SynchronizationHandle::commit - There is " + this.constraints.size() + " unsatisfied " + "constraints at the end of transaction."); //$NON-NLS-1$ //$NON-NLS-2$
				// The handle is still linked when this throws. The exception is built from
				// whichever remaining constraint the HashSet returns first.
				throw ((IConstraint) this.constraints.toArray()[0]).createException();
			} else {
				// A nested handle may leave constraints open only when its parent allows
				// inconsistency.
				if (this.parent.fullConsistent != EConsistencyPermission.InconsistencyAllowed) {
					LOG.warning("SynchronizationHandle::commit - There is " + this.constraints.size() //$NON-NLS-1$
							+ " unsatisfied " + "constraints while parent transaction does not allow inconsistency."); //$NON-NLS-1$ //$NON-NLS-2$
					throw ((IConstraint) this.constraints.toArray()[0]).createException();
				} else {
					// every failed constraint that is not a SemanticNode is an internal one and must not remain
					int eNum = 0;
					IConstraint sCon = null;
					for (IConstraint c : this.constraints) {
						// Only SemanticNode constraints may stay open; any other kind makes commit
						// throw the exception of the first one found.
						if (!(c instanceof SemanticNode)) {
							String eMsg = cid + "Unsatidfied internal constraint found : " + c; //$NON-NLS-1$
							LOG.severe(eMsg);
							++eNum;
							if (sCon == null) {
								sCon = c;
							}
						}
					}
					if (eNum != 0) {
						String eMsg = cid + "There is " + eNum + " unsatisfied " + "internal constraints !?"; //$NON-NLS-1$ //$NON-NLS-2$
						LOG.severe(eMsg);
						throw sCon.createException();
					}
				}
			}
		}

		// Kept in a local because removeFromHierarchy clears this.parent.
		SynchronizationHandle parent = this.parent;

		this.removeFromHierarchy();

		// A parent with a consistency setting takes over the operations and open constraints, so
		// messages are sent only when that enclosing handle commits.
		if ((parent != null) && (parent.fullConsistent != null)) {
			// operations and remaining constraints are handed over to the parent
			parent.operations.addAll(this.operations);
			parent.constraints.addAll(this.constraints);
			return;
		}
		if (this.constraints.size() != 0) {
			String eMsg = cid + "Control : unsatisfied_constraints.size() != 0 !?"; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw new RuntimeException(eMsg);
		}
		// If some operations are not consistent

		for (PerformedOperation op : this.operations) {
			// Inconsistent elements only cause a warning and a log of their constraints; they do
			// not stop the commit.
			if (op.getElement().getOperationalStatus() == EOperationalStatus.Inconsistent) {
				String eMsg = cid + "An element is not consistent : " + op.getElement(); //$NON-NLS-1$
				((ModelElement) op.getElement()).logConstraints();
				LOG.warning(eMsg);
			}
		}

		try {
			// A failure to post is logged and not rethrown, so the commit still counts as done.
			this.sendModelChangeMessages(postService);
		} catch (RuntimeException e) {
			String eMsg = cid + "sendModelChangeMessages raised an exception : " + e; //$NON-NLS-1$
			LOG.severe(eMsg);
		}

	}

	/**
	 * Removes this instance of SynchronizationHandle from the hierarchy by detaching it from its parent.<br>
	 * <p>
	 * Called internally on commit or rollback.
	 * </p>
	 */
	public void removeFromHierarchy() {
		String cid = "SynchronizationHandle::__removeFromHierarchy - "; //$NON-NLS-1$

		// A top-level handle has nothing to unlink. If the parent points to another child, the
		// links are only logged and left as they are.
		if (this.parent != null) {
			if (this.parent.nested != this) {
				LOG.severe("SynchronizationHandle::__removeFromHierarchy - h_parent.h_nested != this !?"); //$NON-NLS-1$
			} else {
				this.parent.nested = null;
				this.parent = null;
			}
		}
	}

	/**
	 * Groups the model operations by listener and sends one ModelChangeMessage per listener, with
	 * all the messages posted in a single atomic call.
	 */
	protected void sendModelChangeMessages(IMessagePostService postService) {
		String cid = "SynchronizationHandle::sendModelChangeMessages - "; //$NON-NLS-1$

		if (postService == null) {
			String eMsg = cid + "postService == null !?"; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw new IllegalArgumentException(eMsg);
		}

		HashMap<IMessageListener, List<IModelOperation>> listenerToModelOperationList = new HashMap<IMessageListener, List<IModelOperation>>();
		HashMap<IMessageListener, IModuleReference> listenerToModule = new HashMap<IMessageListener, IModuleReference>();

		// For each IModelOperation found in operationsList
		for (PerformedOperation po : this.operations) {
			// A PerformedOperation that returns null yields no message and adds nothing to any
			// listener's list.
			IModelOperation op = po.createOperation();
			if (op == null) {
				// no message is sent for this operation
				continue;
			}

			// For each IMessageDestination found in the current operation destinations
			for (IMessageDestination des : po.getMessageDestinations()) {
				IModuleReference moduleRef = des.getDestinationModule();
				if (moduleRef == null) {
					String eMsg = cid + "moduleRef = null !?"; //$NON-NLS-1$
					LOG.severe(eMsg);
					throw new IllegalStateException(eMsg);
				}
				// For each IMessageListener found in the current destination listeners
				for (IMessageListener listener : des.getListeners()) {
					List<IModelOperation> modelOpList = null;
					// The first destination seen for a listener fixes its module. A later
					// destination for the same listener must give the identical module reference,
					// or the send fails.
					if (listenerToModule.get(listener) == null) {
						listenerToModule.put(listener, moduleRef);
						modelOpList = new Vector<IModelOperation>();
						listenerToModelOperationList.put(listener, modelOpList);
					} else {
						if (moduleRef == listenerToModule.get(listener)) {
							modelOpList = listenerToModelOperationList.get(listener);
							if (modelOpList == null) {
								LOG.severe(cid + "modelOpList == null !?"); //$NON-NLS-1$
								throw new RuntimeException();
							}
						} else {
							String eMsg = cid + "moduleRef != listenerToModule.get(listener) !?"; //$NON-NLS-1$
							LOG.severe(eMsg);
							throw new RuntimeException(eMsg);
						}
					}
					// modelOpList != null and refers to the list of models operations for the current listener
					// Add the current operation to models operations list
					modelOpList.add(op);

				}
			}
		} // End For each operation

		// Each listener appears only once as a key, so there is one WrappedMessage per listener.
		Set<WrappedMessage> wMessageList = new HashSet<WrappedMessage>();
		// For each listener found in the 'listenerToModelOperationList'
		// Create a message (that holds the modelOperationList) and a messageDestination (that holds the module and the listener)
		// and add them (in a wrappedMessage)
		for (IMessageListener listener : listenerToModelOperationList.keySet()) {
			IModuleReference moduleRef = listenerToModule.get(listener);
			if (moduleRef == null) {
				String eMsg = cid + "moduleRef == null !?"; //$NON-NLS-1$
				LOG.severe(eMsg);
				throw new RuntimeException(eMsg);
			}
			List<IModelOperation> modelOpList = listenerToModelOperationList.get(listener);
			if (modelOpList == null) {
				String eMsg = cid + "modelOpList == null !?"; //$NON-NLS-1$
				LOG.severe(eMsg);
				throw new RuntimeException(eMsg);
			}
			ModelChangeMessage modelChangeMessage = new ModelChangeMessage(modelOpList);
			MessageDestination destination = new MessageDestination(moduleRef, listener);
			wMessageList.add(new WrappedMessage(modelChangeMessage, destination));
		}
		try {
			postService.postMessagesAtomically(wMessageList);
		} catch (RuntimeException e) {
			String eMsg = cid + "postService.postMessagesAtomically(wMessageList) raised an exception : " + e; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw e;
		}
	}

	// From OperationHandle interface
	@Override
	public void saveOperation(PerformedOperation operation) {
		String cid = "SynchronizationHandle::saveOperation - "; //$NON-NLS-1$

		if (operation == null) {
			String eMsg = cid + "operation == null !?"; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw new IllegalArgumentException(eMsg);
		}
		if (this.access == AccessMode.Read) {
			LOG.severe(cid + "h_access == EAccessType.Read !?"); //$NON-NLS-1$
			throw new UnsupportedOperationException();
		}
		if (this.nested != null) {
			String eMsg = cid + "h_nested != null !?"; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw new IllegalStateException(eMsg);
		}
		this.operations.add(operation);
	}

	// From OperationHandle interface
	@Override
	public void saveConstraint(IConstraint unsatisfiedConstraint) {
		String cid = "SynchronizationHandle::saveConstraint - "; //$NON-NLS-1$

		if (unsatisfiedConstraint == null) {
			LOG.severe(cid + "unsatisfied == null !?"); //$NON-NLS-1$
			throw new IllegalArgumentException(cid + "unsatisfied == null !?"); //$NON-NLS-1$
		}
		if (this.access == AccessMode.Read) {
			LOG.severe(cid + "h_access == EAccessType.Read !?"); //$NON-NLS-1$
			throw new UnsupportedOperationException();
		}
		if (this.nested != null) {
			String eMsg = cid + "h_nested != null !?"; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw new IllegalStateException(eMsg);
		}
		this.constraints.add(unsatisfiedConstraint);
	}

	// From OperationHandle interface
	@Override
	public IComplexOperationToken getToken() {
		String cid = "SynchronizationHandle::getToken - ";
		if (this.token == null) { // Should be not null
			String eMsg = cid + "token == null !?"; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw new UnsupportedOperationException(eMsg);
		}
		return this.token;
	}

	/**
	 * Turns a token back into the handle it was made for.
	 */
	public static OperationHandle getHandleFromToken(IComplexOperationToken token) {
		String cid = "SynchronizationHandle::getHandleFromToken - ";

		SynchronizationToken sToken = null;

		// Any other token type fails the cast and is turned into null, so both a foreign token and
		// a null token lead to BadObjectType below.
		try {
			sToken = (SynchronizationToken) token;
		} catch (Exception e) {
			token = null;
		}

		if (token == null) {
			String eMsg = cid + "token is not of type SynchronizationToken"; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw new BadObjectType(eMsg);
		}

		SynchronizationHandle result = sToken.getHandle();
		if (result == null) {
			String eMsg = cid + "handle == null !?"; //$NON-NLS-1$
			LOG.severe(eMsg);
			throw new IllegalStateException(eMsg);
		}
		return result;
	}

	/**
	 * Base for the three token kinds; each token is bound to its handle at construction.
	 */
	static class SynchronizationToken implements IComplexOperationToken {

		protected SynchronizationHandle handle = null;

		SynchronizationToken(SynchronizationHandle handle) {
			String cid = "SynchronizationToken::construct - ";
			if (handle == null) {
				String eMsg = cid + "handle == null !?"; //$NON-NLS-1$
				LOG.severe(eMsg);
				throw new IllegalArgumentException(eMsg);
			}
			this.handle = handle;
		}

		SynchronizationHandle getHandle() {
			return this.handle;
		}
	}

	/**
	 * Issued to complex handles with Read access.
	 */
	static class ReadToken extends SynchronizationToken implements IReadToken {
		ReadToken(SynchronizationHandle handle) {
			super(handle);
		}
	}

	/**
	 * Issued to complex handles that have no consistency permission and no Read access.
	 */
	static class ReadWriteToken extends SynchronizationToken implements IReadWriteToken {
		ReadWriteToken(SynchronizationHandle handle) {
			super(handle);
		}
	}

	/**
	 * Issued to complex handles that have a consistency permission.
	 */
	static class TransactionToken extends SynchronizationToken implements ITransactionToken {
		TransactionToken(SynchronizationHandle handle) {
			super(handle);
		}
	}

}
