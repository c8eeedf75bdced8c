package org.dalritor.semanticmodel.impl;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.MissingCloseOperation;
import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.kernel.messenging.IMessagePostService;

/**
 * Coordinates per-thread synchronizations over a single read/write lock. Each thread holds at most
 * one root handle, and nested handles hang below it through getNested/getParent.
 */
class TransactionController {

    // ********************************** ATTRIBUTES **********************************
    static final boolean 			ENABLED = true;
    static final String             TRANSACTION_CONTROLLER_NAME = "TransactionController";
    
    static ILogger                  LOGGER = new Logger(TransactionController.class);
    
	IMessagePostService 		postService = null;
    
    /**
     * Shared by every operation. Read access takes the read lock and any other access takes the
     * write lock. A handle of each access kind must give back exactly that lock in releaseLast.
     */
    protected final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    
    // Root synchronization handle of each synchronized thread.
    protected HashMap<Thread, SynchronizationHandle> handlesByThread = new HashMap<Thread, SynchronizationHandle>();
    
    
    
    // ********************************** CONSTRUCTEUR **********************************
    public TransactionController(IMessagePostService postService) {
    	
    	String m = "TransactionController::construct - ";
    	
        if (postService == null) {
            String s = m + "postService == null !?";
            LOGGER.severe(s);
            throw new IllegalArgumentException(s);
        }
        this.postService = postService;
    }
    


    // ********************************** METHODES PUBLIQUES **********************************

    /**
     * Initializes the synchronization to use for an operation.
     * @param goal Type of synchronization to perform.
     * @param access Type of access.<br>Mean if data will be read or writting.
     * @param consistent Indicates which level of consistency must be maintained. Can
     * be <code>null</code> in case of an operation in an opened transaction.
     * @return A handle to use to release synchro.
     * @throws IllegalThreadOperation Throwned (a priori) if a synchronization is running in another thread.
     * @throws IllegalOperation Throwned if You try to make a synchronization while an incompatible synchronization is in progress.
     * @throws IllegalArgumentException Parameters not correct.
     * @throws ConcurrentModificationException Thrown if unable to acquire the lock because of a timeout or a thread interruption.
     */
    public OperationHandle acquire(  ESynchronizationGoal 	goal, 
     										AccessMode 		access,
                                            EConsistencyPermission  consistent)
        throws 
        	  IllegalThreadOperation,
        	  IllegalOperation,
        	  IllegalArgumentException,
        	  ConcurrentModificationException {
    	
        // Argument rule: a non-null consistency is refused for ElementaryOperation or Read access.
        // A null consistency is refused for ComplexOperation with ReadWrite. Null consistency
        // means the level comes from the enclosing transaction.
        String m = "TransactionController::acquire - ";
        SynchronizationHandle current = null, parent = null;
        Thread c = null;
        SynchronizationHandle handle = null;
        int acquireCount = 0;
        boolean notReentrant = false;
        
        //////////////////////////////
        // Check arguments
        //////////////////////////////
        if ((goal == null) || (access == null)) {
            String s = m + "(goal == null) || (access == null) !?";
            LOGGER.severe(s);
            throw new IllegalArgumentException(s);
        }
        if (consistent != null) {
            if ((goal == ESynchronizationGoal.ElementaryOperation) || (access == AccessMode.Read)) {
                String s = m + "(goal == ESynchronizationGoal.ElementaryOperation) || (access == EAccessType.Read) with (consistent != null) !?";
                LOGGER.severe(s);
                throw new IllegalArgumentException(s);
            }
        }
        else {
            if ((goal == ESynchronizationGoal.ComplexOperation) && (access == AccessMode.ReadWrite)) {
                String s = m + "(goal == ESynchronizationGoal.ComplexOperation) && (access == EAccessType.ReadWrite) with (consistent == null) !?";
                LOGGER.severe(s);
                throw new IllegalArgumentException(s);
            }
        }


        //////////////////////////////
        // Vérifier si déjà synchronisé.
        //////////////////////////////
        c = Thread.currentThread();
        if (c == null) {
            String s = m + "Thread.currentThread == null !?";
            LOGGER.severe(s);
            throw new RuntimeException(s);
        }
        // The map is only touched under this monitor. The lock below is not held here, so lookups
        // never wait behind a running write operation.
        synchronized (this) {
        	current = handlesByThread.get(c);
        }
        // This thread already has an open synchronization, so the new one nests under the deepest
        // open handle. That handle becomes the parent.
        if (current != null) {
            // Recherch le contrôle actuellement en cours
            while (current.getNested() != null) {
                current = current.getNested();
            }
            parent = current;
            // Un contrôle est en cours...
            if (current.getGoal() != ESynchronizationGoal.ComplexOperation) {
                String s = m + "The current synchronization is not a complex operation !?";
                LOGGER.severe(s);
                throw new IllegalOperation(s);
            }
            // Refusing writes under a read keeps the lock from being upgraded. A
            // ReentrantReadWriteLock read holder that asks for the write lock would otherwise wait
            // for itself until the timeout. Read under write is allowed because the write holder
            // may also take the read lock.
            if ((current.getAccess() == AccessMode.Read) && (access != AccessMode.Read)) {
                String s = m + "The current synchronization is \"read\" access only.";
                LOGGER.severe(s);
                throw new IllegalOperation(s);
            }
            // A nested request may not ask for stricter consistency than an enclosing
            // "inconsistency allowed" transaction. A null consistency simply inherits it.
            if ((current.getFullConsistent() == EConsistencyPermission.InconsistencyAllowed) 
                && (consistent != null) 
                && (consistent != EConsistencyPermission.InconsistencyAllowed)) {
            
            	String s = m + "Current transaction is \"inconsistency allowed\".";
                LOGGER.severe(s);
                throw new IllegalOperation(s);
            }
        }
        
        // Tries to acquire the lock, with a timeout.
        acquireCount = 0;
        // Waits at most 2000 ms (2 s). An interruption during the wait is caught and turned into
        // the same failure as a timeout.
        if (access == AccessMode.Read) {
            try {
                notReentrant = lock.readLock().tryLock(
                		2000L,
    					TimeUnit.MILLISECONDS);
            }
            catch (Exception exc) {
            	notReentrant = false;
            }
        }
        else {
            try {
                notReentrant = lock.writeLock().tryLock(
                		2000L,
    					TimeUnit.MILLISECONDS);
            }
            catch (Exception exc) {
                notReentrant = false;
            }
        }
        // Despite its name, notReentrant is true when the lock was obtained.
        if (!notReentrant) {
            String s = m + "Unable to acquire the lock because of a timeout or a thread interruption.";
            LOGGER.severe(s);
            throw new ConcurrentModificationException(s);
        }
        
        // Creates a new handle.
        try {
            handle = new SynchronizationHandle(c,
                                               parent,
                                               goal,
                                               access,
                                               consistent);
        }
        catch (RuntimeException exc) {
            // The lock is already held but no handle exists to release it later. It is given back
            // here before rethrowing, so the thread does not keep a hold forever.
            String errMsg = m + "Creation of the synchronization failed : " + exc;
            if (access == AccessMode.Read) {
                lock.readLock().unlock();
            }
            else {
                lock.writeLock().unlock();
            }
            LOGGER.severe(errMsg);
            throw (exc);
        }
        
        // Adds a new handle.
        if (parent == null) {
            synchronized (this) {
            	handlesByThread.put(c, handle);
            }
        }
        
        return handle;
    }
    
    
    /**
     * Release an occupied synchronization.
     * @param handle Handle of sample which was obtained by [<code>acquire</code>](#acquire).
     * @param rollback If <code>true</code> operation must be rollbacked.<br>If <code>false</code> operation must be commited.
     * @throws IllegalThreadOperation Thrown if the synchronization is currently on another thread.
     * @throws ConstraintCheckingException Constraints not correctly applied. Unless notifies could have been executed & rollback executed.
     * @throws MissingCloseOperation Thrown in case of there is a nested synchronization not closed.<br>All synchronization will be rollbacked before this exception is raised.
     * @throws IllegalArgumentException Parameters not correct.
     */
    public void release(
            OperationHandle handle,
            boolean rollback)
        throws IllegalThreadOperation,
               ConstraintCheckingException,
               MissingCloseOperation,
               IllegalArgumentException {
    	
        // The handle must belong to the calling thread. Releasing a handle that still has open
        // nested handles rolls everything back from the deepest handle up to it, then always
        // throws.
        String m = "TransactionController::release - ";
        SynchronizationHandle s = null;
        Thread c = null;
        SynchronizationHandle p = null;
        List<RuntimeException> thrownExceptions = new Vector<RuntimeException>();
        
        
        //////////////////////////////
        // Checks arguments.
        //////////////////////////////
        if (handle == null) {
            String errMsg = m + "\"handle\" == null !?";
            LOGGER.severe(errMsg);
            throw new IllegalArgumentException(errMsg);
        }
        if (!(handle instanceof SynchronizationHandle)) {
            String errMsg = m + "\"handle\" is not of SynchronizationHandle type !?";
            LOGGER.severe(errMsg);
            throw new IllegalArgumentException(errMsg);
        }
        s = (SynchronizationHandle)handle;
        
        c = Thread.currentThread();
        // The lock is reentrant per thread, so the unlock in releaseLast must run on the thread
        // that locked.
        if (c != s.getThread()) {
            String errMsg = m + 
                "currentThread != handle.getSynchronizedThread() !? currentThread = " + c + 
                ", synchronizedThread = " + s.getThread();
            LOGGER.severe(errMsg);
            throw new IllegalThreadOperation(errMsg);
        }
        
        
        //////////////////////////////
        // If we are at the right level, it's simple.
        //////////////////////////////
        if (s.getNested() == null) {
            releaseLast(s, rollback);
            return;
        }
        
        
        //////////////////////////////
        // In case of nesting, we
        // must rollback to the first.
        //////////////////////////////

        // Looks for the last synchronization.
        s = s.getNested();
        while (s.getNested() != null) {
            s = s.getNested();
        }
        p = null;
        do {
            // Rollback nested synchronizations.
            p = s.getParent();
            try {
                // A failure is recorded and the unwinding goes on, so every parent still gets its
                // rollback and its lock released.
                releaseLast(s, true);
            }
            catch (RuntimeException exc) {
                String errMsg = m + "releaseLast(lastHandle, true) failed : " + exc;
                LOGGER.severe(errMsg);
                thrownExceptions.add(exc);
            }
            // Identity comparison: the walk stops once the handle passed by the caller has been
            // released.
            if (s == handle) {
                break;
            }
            
            // Next one. Verify that following exist. Normally it should exist...
            s = p;
            if (s == null) {
                String errMsg = m + "There is no parent synchronization (case nested synchro) !?";
                LOGGER.severe(errMsg);
                throw new IllegalStateException(errMsg);
            }
        } while (true);
        
        // Throws the first thrown exception, more important.
        if (thrownExceptions.size() != 0) {
            throw (thrownExceptions.get(0));
        }
        
        String errMsg = m + "There is a not closed nested synchronization, " +
            "all synchronizations has been rolled back. thread = " + c;
        LOGGER.severe(errMsg);
        throw new MissingCloseOperation(errMsg);
    }
    
    
    // ********************************** METHODES PRIVEES **********************************
    
    /**
     * Closes an opened synchronization.
     * @param s Handle synchro. May not be <code>null</code>.
     * @param rollback If <code>true</code>, this method will rollback informations.<br>Otherwise it will commit them.
     * @throws ConstraintCheckingException
     * @throws IllegalArgumentException
     * @throws RuntimeException
     */
    private void releaseLast(
            SynchronizationHandle s,
            boolean rollback)
        throws ConstraintCheckingException,
               IllegalArgumentException,
               RuntimeException {
    	
        // Precondition: s is the innermost open handle. Order: commit or rollback, then unlock,
        // then drop the map entry for a root, then rethrow. A failing commit or rollback therefore
        // still releases the lock.
        String m = "TransactionController::releaseLast - ";
        ConstraintCheckingException constraintExc = null;
        RuntimeException rollbackExc = null, otherExc = null;
        SynchronizationHandle p = null;
        Thread c = null;
        
        
        //////////////////////////////
        // Checks params.
        //////////////////////////////
        if (s == null) {
            String errMsg = m + "handle == null !?";
            LOGGER.severe(errMsg);
            throw new IllegalArgumentException(errMsg);
        }
        // Only a leaf may be closed. Closing a parent first would leave a nested handle holding
        // its lock.
        if (s.getNested() != null) {
            String errMsg = m + "handle != null !?";
            LOGGER.severe(errMsg);
            throw new IllegalArgumentException(errMsg);
        }
        // Read before commit and rollback, since removeFromHierarchy may detach s from its parent.
        p = s.getParent();
        c = s.getThread();
        
        
        //////////////////////////////
        // If a rollback has
        // been explicitly asked,
        // we do not commit.
        //////////////////////////////
        if (!rollback) {
            // No commit is attempted when a rollback was asked.
            try {
                s.commit(postService);
            }
            catch (ConstraintCheckingException exc) {
                constraintExc = exc;
            }
            catch (RuntimeException exc) {
                String errMsg = m + "handle.commit() failed !? " + exc;
                LOGGER.severe(errMsg);
                otherExc = exc;
                s.removeFromHierarchy();
            }
        }
        
        
        //////////////////////////////
        // We rollback if an error has
        // been detected during the
        // commit or if an explicit
        // rollback has been asked.
        //////////////////////////////
        if ((rollback) || (constraintExc != null)) {
            try {
                s.rollback();
            }
            catch (RuntimeException exc) {
                String errMsg = m + "handle.rollback() failed !? " + exc;
                LOGGER.severe(errMsg);
                rollbackExc = exc;
                s.removeFromHierarchy();
            }
        }
        
        
        //////////////////////////////
        // Release the lock.
        //////////////////////////////
        if (s.getAccess() == AccessMode.Read) {
            lock.readLock().unlock();
        }
        else {
            lock.writeLock().unlock();
        }
        
        // Remove the thread of the list of synchronized ones.
        if (p == null) {
            synchronized (this) {
            	handlesByThread.remove(c);
            }
        }
        
        
        //////////////////////////////
        // Raise, if necessary, a rollback exception.
        //////////////////////////////
        if (rollbackExc != null) {
            throw (rollbackExc);
        }
        if (otherExc != null) {
            throw (otherExc);
        }
        if (constraintExc != null) {
            throw (constraintExc);
        }
    }

}
