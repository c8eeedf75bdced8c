package org.dalritor.kernel.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.dalritor.actiondescription.ActionMapDescription;
import org.dalritor.exceptions.AlreadyDoneException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NoExecutionException;
import org.dalritor.exceptions.NotInitializedException;
import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.kernel.ICoreModule;
import org.dalritor.kernel.IModuleReference;
import org.dalritor.kernel.IModuleService;
import org.dalritor.kernel.ISystemController;
import org.dalritor.kernel.messenging.IMessageController;
import org.dalritor.kernel.messenging.IMessagePostService;
import org.dalritor.kernel.messenging.impl.MessageController;
import org.dalritor.modeldescription.ModelDescription;
import org.dalritor.semanticmodel.ISemanticModel;
import org.dalritor.semanticmodel.impl.SemanticModelFactory;

/**
 * The system controller handles the kernel initialization based on the
 * not-specific-to-modules kernel descriptions, and coordinates the modules
 * execution based on the scheduling description.
 * 
 */
public class SystemController implements ISystemController {
    static final boolean DEBUG_ENABLED = true;
    static final String LOG_TAG = "SystemController";
    static ILogger logger = new Logger(SystemController.class);

    /**
     * Target length of one synchronous cycle. A cycle that finishes sooner sleeps for the rest of
     * the tick.
     */
    private final static long TICK_MILLIS = 50;

    ModelDescription modelDescription = null;
    ActionMapDescription actionMapDescription = null;
    OrchestrationDescription orchestrationDescription = null;

    MessageController messageController = null;
    ISemanticModel semanticModel = null;
    
    /**
     *  Table for asynchronous modules
     */
    final Set<ModuleHandle> asynchronousHandles=new HashSet<ModuleHandle>();

    /**
     *  List for synchronous modules, ordered according to the read description
     */
    final List<ModuleHandle> synchronousHandles=new Vector<ModuleHandle>();
    /**
     * The list of handles by thread group, allows to identify a module on
     * behalf a thread.
     */
    final HashMap<ThreadGroup, ModuleHandle> handlesByThreadGroup=new HashMap<ThreadGroup, ModuleHandle>();
    /**
     * The list of service-providers by service interface type, allows to find
     * out which module is able to provide a module interface.
     */
    final HashMap<Class<? extends IModuleService>, ModuleHandle> serviceProviders=new HashMap<Class<? extends IModuleService>, ModuleHandle>();

    /**
     * Non-null from startOrchestration until orchestrate() ends. It is also the monitor that
     * waiters block on for start, initialization and end notifications.
     */
    OrchestrationRunner orchestration = null;
    boolean started = false;
    boolean initialized = false;
    volatile boolean stopRequested = false;
    
    /**
     * Module threads write this map through askForStopModule and the kernel thread reads it. Every
     * access synchronizes on the map itself.
     */
    final HashMap<ModuleHandle, Boolean> stopRequestsByModule = new HashMap<ModuleHandle, Boolean>();
    
    public SystemController() {
        String logPrefix = "SystemController::construct - ";

        if (logger == null) {
            throw new NotInitializedException(logPrefix
                    + "You may initialize loggers before create instances of SystemController.");
        }
    }

    /**
     * Store the model information for kernel loading freezing.
     */
    public void loadModelDescription(ModelDescription modelDescription) {
        String logPrefix = "SystemController::loadModelDescription - ";

        if (modelDescription == null) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "modelDescription == null !?";
                logger.severe(message);
                throw new IllegalArgumentException(message);
            }
        }

        this.modelDescription = modelDescription;
    }

    /**
     * Store the action map information for kernel loading freezing.
     */
    public void loadActionMapDescription(ActionMapDescription actionMapDescription) {
        String logPrefix = "SystemController::loadActionMapDescription - ";

        if (actionMapDescription == null) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "actionMap == null !?";
                logger.severe(message);
                throw new IllegalArgumentException(message);
            }
        }

        this.actionMapDescription = actionMapDescription;
    }

    /**
     * Store the orchestration information for kernel loading freezing.
     */
    public void loadOrchestrationDescription(OrchestrationDescription orchestrationDescription) {
        String logPrefix = "SystemController::loadOrchestrationDescription - ";

        if (orchestrationDescription == null) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "orchestrationDescription == null !?";
                logger.severe(message);
                throw new IllegalArgumentException(message);
            }
        }

        this.orchestrationDescription = orchestrationDescription;
    }

    /**
     * Returns true when the kernel has been started.
     * <br>
     * Synchronization from outside the kernel is done
     * using the orchestration object itself.
     */
    public boolean isStarted() {
        return started;
    }
    
    /**
     * Returns true when the kernel is ready to be used.
     * <br>
     * Synchronization from outside the kernel is done
     * using the orchestration object itself, or with
     * the waitForInitialization() function.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * This function can be called by any thread. It waits for the
     * orchestration to indicate that kernel initialization has finished, or
     * that the orchestration has terminated.
     * 
     * @throws IllegalStateException
     *             if the orchestration has not been asked to start, or if the
     *             waiting thread is interrupted.
     * @throws NoExecutionException
     *             if the orchestration was terminated just after it has been
     *             asked to start.
     */
    public void waitForInitialization() throws IllegalStateException, NoExecutionException {
        String logPrefix = "SystemController::waitForInitialization - ";

        /*
         * Use local variable to prevent useless synchronization.
         */
        final OrchestrationRunner finalOrchestration = orchestration;
        // The runner is captured once. A later change of the field is how the loop below detects
        // that this run has ended.
        if (finalOrchestration == null) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "The orchestration has not been asked for start !?";
                logger.severe(message);
                throw new IllegalStateException(message);
            }
        }
        
        while (true) {
            /*
             * Synchronize with orchestration start and end.
             */
            synchronized (this) {
                // orchestrate() sets the field to null when it finishes, so any other value (null
                // or a later run) means this run is over.
                if (finalOrchestration == orchestration) {
                    /*
                     * We are still waiting for the start.
                     */
                    if (initialized) {
                        /*
                         * Done.
                         */
                        return;
                    }
                }else{
                    /*
                     * orchestration has been terminated.
                     */
                    {
                        String message = logPrefix
                                    + "The orchestration has terminated just after it has been started.";
                        logger.severe(message);
                        throw new NoExecutionException(message);
                    }
                }
            }

            /*
             * Wait for a notification from the orchestration thread.
             */
            synchronized (finalOrchestration) {
                // A notify sent between the check above and this wait is lost. The 500 ms bound
                // turns that into a delay of at most half a second before the next check.
                try {
                    /*
                     * timeout allows not to be blocked in case of failure in
                     * event management.
                     */
                    finalOrchestration.wait(500);
                }catch (InterruptedException e) {
                    /*
                     * log and throw exception is done just after.
                     */
                    {
                        Thread.currentThread().interrupt();
                        String message = logPrefix + "The waiting thread has been interrupted !?";
                        logger.severe(message);
                        throw new IllegalStateException(message);
                    }
                }
            }
        }
    }
    
    /**
     * Manage the activity the kernel
     * <p>
     * The calling thread is blocked until the system has been terminated if the
     * "wait" value is true.
     * 
     * @throws AlreadyDoneException
     *             if the orchestration has already been launched.
     * @throws IllegalStateException
     *             if waiting for the orchestration thread failed.
     */
    public void startOrchestration(boolean wait) {
        String logPrefix = "SystemController::construct - ";

        // The check and the assignment share one lock, so two concurrent calls cannot both create
        // a runner. The second call gets AlreadyDoneException.
        synchronized (this) {
            if (orchestration != null) {
                /*
                 * log and throw exception is done just after.
                 */
                {
                    String message = logPrefix + "Orchestration has already been started !?";
                    logger.severe(message);
                    throw new AlreadyDoneException(message);
                }
            }

            orchestration = new OrchestrationRunner();
        }

        // The kernel loop runs on its own thread. The caller's thread never executes module code.
        Thread kernelManagerThread = new Thread(orchestration);
        kernelManagerThread.start();

        if (!wait) {
            return;
        }
        
        try {
            // When wait is true, this returns only after orchestrate() has finished, including its
            // cleanup.
            kernelManagerThread.join();
        }catch (Exception e) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "thread.join() reported an exception !?";
                logger.severe(message);
                throw new IllegalStateException(message);
            }
        }
    }

    /**
     * Stop the dispatching when the current dispatching cycle is complete
     */
    public void stopOrchestration(){
        // Read at the top of each cycle and after each synchronous module. Running asynchronous
        // modules are not interrupted; they are only given terminate() after the loop.
        stopRequested=true;
    }

    /**
     * Runs on the kernel thread. The handle, thread-group and provider maps are filled before
     * started becomes true, because getCurrentThreadModule and createService read them without
     * locking once started.
     */
    private void orchestrate() {
        String logPrefix = "SystemController::orchestrate - ";

        if (orchestrationDescription == null) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "m_ochestrationDescription == null !?";
                logger.severe(message);
                throw new IllegalOperation(message);
            }
        }

        /*
         * Initialize module handles table.
         */
        for(ICoreModule asynchronousModule:orchestrationDescription.getAsynchronousModules()){
            // A new handle, and with it a new thread group, is made for every module on every run.
            asynchronousHandles.add(new ModuleHandle(asynchronousModule));
        }
        
        for(ICoreModule synchronousModule:orchestrationDescription.getSynchronousModules()){
            synchronousHandles.add(new ModuleHandle(synchronousModule));
        }
        
        /*
         * Fill the map of handles by threads: this map is only read after this
         * step.
         */
        for(ModuleHandle handle:asynchronousHandles){
            // Threads that ModuleHandle starts use these groups, which is how
            // getCurrentThreadModule maps a thread back to its module.
            handlesByThreadGroup.put(handle.getThreadGroup(), handle);
        }
        
        for(ModuleHandle handle:synchronousHandles){
            handlesByThreadGroup.put(handle.getThreadGroup(), handle);
        }
        
        /*
         * Fill the map of service providers for asynchronous modules.
         */
        for(ModuleHandle handle:asynchronousHandles){
            Set<Class<? extends IModuleService>> providedServiceTypes=handle.getModule().getProvidedServices();
            // A null set of provided services is treated as providing nothing.
            if(providedServiceTypes!=null){
                for(Class<? extends IModuleService> providedServiceType:providedServiceTypes){
                    // If two modules declare the same service type, the last put wins. Synchronous
                    // modules are registered after asynchronous ones, so a synchronous provider
                    // replaces an asynchronous one.
                    serviceProviders.put(providedServiceType, handle);
                }
            }
        }

        /*
         * Fill the map of service providers for synchronous modules.
         */
        for(ModuleHandle handle:synchronousHandles){
            Set<Class<? extends IModuleService>> providedServiceTypes=handle.getModule().getProvidedServices();
            if(providedServiceTypes!=null){
                for(Class<? extends IModuleService> providedServiceType:providedServiceTypes){
                    serviceProviders.put(providedServiceType, handle);
                }
            }
        }

        /*
         * Initialize the table of stop requests, which is written by module
         * threads and read by the orchestration thread.
         */
        for(ModuleHandle handle:asynchronousHandles){
            // Every handle starts with an explicit false, so the loop's copy of the map has an
            // entry for each module.
            stopRequestsByModule.put(handle, false);
        }

        for(ModuleHandle handle:synchronousHandles){
            stopRequestsByModule.put(handle, false);
        }

        /*
         * Take local references in order to accelerate the execution loop.
         */
        final Set<ModuleHandle> currentAsynchronousHandles=new HashSet<ModuleHandle>(asynchronousHandles);
        final List<ModuleHandle> currentSynchronousHandles=new Vector<ModuleHandle>(synchronousHandles);
        
        /*
         * Create the message services
         */
        messageController = new MessageController(this);

        // Both descriptions must be loaded before starting. Otherwise IllegalOperation is thrown
        // on the kernel thread, and the runner releases what was filled above.
        if ((actionMapDescription == null) || (modelDescription == null)) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "(m_actionMapDescription == null) || (m_modelDescription == null) !?";
                logger.severe(message);
                throw new IllegalOperation(message);
            }
        }

        /*
         * Create the semantic model after all modules are identified.
         */
        semanticModel = SemanticModelFactory.createSemanticModel(this, modelDescription, actionMapDescription);
        // Set before modules are initialized, so a module's initialize() can already call
        // createService and getCurrentThreadModule.
        started=true;
        
        /*
         * At this point, DalriTor kernel is started. Notify listeners.
         */
        synchronized(orchestration){
            // Waiters wake here but still see initialized false, so they wait again.
            orchestration.notifyAll();
        }
        
        logger.info(logPrefix + "DalriTor kernel has been started.");
        
        /*
         * Initialize all modules before the execution.
         */
        /*
         * If initialization fails, the handle is added to this set before
         * being deleted from the other collections, because we can not modify
         * the collection we iterate.
         */
        Set<ModuleHandle> failureHandles = new HashSet<ModuleHandle>();

        for(ModuleHandle handle:currentAsynchronousHandles){
            // Each initialize() runs on a new thread in the module's group and is awaited. Modules
            // therefore initialize one at a time, asynchronous modules first.
            Exception failure=handle.initializeModule(this, true);
            if(failure!=null){
                failureHandles.add(handle);
            }
        }
        
        for(ModuleHandle handle:currentSynchronousHandles){
            Exception failure=handle.initializeModule(this, true);
            if(failure!=null){
                failureHandles.add(handle);
            }
        }

        /*
         * Modules whose initialization failed are not executed.
         */
        for(ModuleHandle handle:failureHandles){
            // Failed handles stay in serviceProviders and handlesByThreadGroup. They are only
            // excluded from execution.
            currentAsynchronousHandles.remove(handle);
            currentSynchronousHandles.remove(handle);
        }

        // Once this is true, waitForInitialization returns and askForStopModule is accepted.
        initialized=true;
        
        /*
         * At this point, execution begins. Notify listeners.
         */
        synchronized(orchestration){
            orchestration.notifyAll();
        }
        
        logger.info(logPrefix + "DalriTor kernel modules have been initialized. Starting execution.");
        
        /*
         * Execute all asynchronous modules before the loop.
         */
        for(ModuleHandle handle:currentAsynchronousHandles){
            // execute() of each asynchronous module is called once, on its own thread, without
            // waiting. A module that needs repeated work must loop inside execute().
            handle.executeModule(false);
        }
        
        /*
         * Loop on synchronous modules so long as a stop is not requested.
         */
        while (true) {

            /*
             * If a stop has been asked for, terminate the loop.
             */
            if (stopRequested == true) {
                break;
            }

            /*
             * If all modules have been asked to stop, terminate the loop.
             */
            if ((currentAsynchronousHandles.size() == 0) &&
                (currentSynchronousHandles.size() == 0)) {
                // Also reached immediately when the description holds no modules, or when every
                // module failed to initialize.
                break;
            }
            
            /*
             * Current time is stored at cycle start to compute the pause.
             */
            long tickNanos = System.nanoTime();
            
            /*
             * Execute synchronous modules in order.
             */
            for(ModuleHandle handle:currentSynchronousHandles){
                // Each synchronous module gets a new thread every cycle and is joined, so modules
                // run strictly one after another in description order. The returned failure is not
                // acted on.
                handle.executeModule(true);
                if(stopRequested==true){
                    break;
                }
            }
            
            if(stopRequested==true){
                break;
            }

            /*
             * Manage module stop requests existing now, using a copy of the
             * table.
             */
            Map<ModuleHandle, Boolean> currentStopRequests=null;
            // The snapshot is taken under the lock, so module threads can keep calling
            // askForStopModule while the entries are processed.
            synchronized (stopRequestsByModule) {
                currentStopRequests=new HashMap<ModuleHandle, Boolean>(stopRequestsByModule);
            }

            Set<Map.Entry<ModuleHandle, Boolean>> entries = currentStopRequests.entrySet();

            for (Map.Entry<ModuleHandle, Boolean> entry : entries) {
                Boolean stopQuery=entry.getValue();
                // Entries are never reset to false. The contains checks below ensure terminate()
                // is requested only once per module.
                if(stopQuery.equals(true)){
                    ModuleHandle handle=entry.getKey();
                    if(currentAsynchronousHandles.contains(handle)){
                        currentAsynchronousHandles.remove(handle);
                        // Termination is not awaited, so the loop goes on while the module's
                        // terminate() runs.
                        handle.terminateModule(false);
                    }
                    if(currentSynchronousHandles.contains(handle)){
                        currentSynchronousHandles.remove(handle);
                        handle.terminateModule(false);
                    }
                }
            }

            /*
             * The pause duration is computed as a remaining value over one
             * tick. If this remaining value is zero or negative, no pause
             * occurs.
             */
            long pauseDuration = TICK_MILLIS - ((System.nanoTime() - tickNanos)/1000000); 
            if (pauseDuration > 0) {
                try {
                    Thread.sleep(pauseDuration);
                }catch (InterruptedException ie) {
                    // An interrupt only shortens this pause; the loop carries on.
                    logger.warning(logPrefix + "The current thread has been interrupted !?");
                }
            }
        }

        /*
         * Terminate the currently running modules.
         */
        logger.info(logPrefix + "DalriTor kernel execution has been stopped. Releasing modules.");
        
        // Terminations are not awaited, so the cleanup below may run while terminate() is still
        // executing.
        for(ModuleHandle handle:currentAsynchronousHandles){
            handle.terminateModule(false);
        }
        
        for(ModuleHandle handle:currentSynchronousHandles){
            handle.terminateModule(false);
        }
        
        /*
         * Reset the ready state until next restart is caller.
         */
        started=false;
        initialized=false;

        /*
         * Delete all module references.
         */
        asynchronousHandles.clear();
        synchronousHandles.clear();
        handlesByThreadGroup.clear();
        serviceProviders.clear();
        stopRequestsByModule.clear();
        
        /*
         * Destroy the message controller.
         */
        messageController = null;
        
        /*
         * Destroy the semantic model.
         */
        semanticModel = null;
        
        // Reset so that a later run does not stop at its first cycle.
        stopRequested=false;
        
        /*
         * At this point, DalriTor kernel is totally stopped. Notify listeners.
         */
        synchronized(orchestration){
            // A waiter that wakes before the field is nulled just below sees the same runner,
            // waits up to 500 ms, then detects the end.
            orchestration.notifyAll();
        }
        
        /*
         * Ready for a new kernel loading.
         */
        orchestration = null;

        logger.info(logPrefix + "DalriTor kernel has been terminated.");
    }

    /**
     * Records a stop request for the module owning the current thread.
     */
    @Override
    public void askForStopModule() {
        String logPrefix = "SystemController::askForStopModule - ";

        // Refused until all modules are initialized, so a call made from inside initialize() gets
        // IllegalOperation.
        if (initialized != true) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "Orchestration has not been started !?";
                logger.severe(message);
                throw new IllegalOperation(message);
            }
        }

        synchronized (stopRequestsByModule) {
            // The cast holds because getCurrentThreadModule only returns values taken from
            // handlesByThreadGroup. A caller outside any module group gets IllegalThreadOperation.
            stopRequestsByModule.put((ModuleHandle) getCurrentThreadModule(), true);
        }
    }

    /**
     * Returns the message passing system. This reference is valid until the
     * orchestration stops its execution.
     * 
     * @throws NotInitializedException
     *             if the controller has not yet been started.
     */
    @Override
    public IMessageController getMessageController() {
        String logPrefix = "SystemController::getMessageController - ";

        // Non-null only while an orchestration runs, from its creation in orchestrate() until
        // cleanup.
        if (messageController != null) {
            return (messageController);
        }

        /*
         * log and throw exception is done just after.
         */
        {
            String message = logPrefix + "System has not been started !?";
            logger.severe(message);
            throw new NotInitializedException(message);
        }
    }

    /**
     * Returns the message posting features of the message controller.
     */
    @Override
    public IMessagePostService getPostMessageService() {
        String logPrefix = "SystemController::getMessageController - ";

        if (messageController != null) {
            // The same MessageController object, seen through its posting interface.
            return (messageController);
        }

        /*
         * log and throw exception is done just after.
         */
        {
            String message = logPrefix + "System has not been started !?";
            logger.severe(message);
            throw new NotInitializedException(message);
        }
    }

    /**
     * Returns a reference to the semantic model. This reference is valid until
     * the orchestration stops its execution.
     * 
     * @throws NotInitializedException
     *             if the controller has not yet been started.
     */
    @Override
    public ISemanticModel getSemanticModel() {
        String logPrefix = "SystemController::getMessageController - ";

        // Non-null only between semantic model creation in orchestrate() and its cleanup.
        if (semanticModel != null) {
            return (semanticModel);
        }

        /*
         * log and throw exception is done just after.
         */
        {
            String message = logPrefix + "System has not been started !?";
            logger.severe(message);
            throw new NotInitializedException(message);
        }
    }

    @Override
    public ILogger getLogger() {
        return (logger);
    }

    /**
     * Resolves the calling module from the current thread, then delegates to the module registered
     * for the exact service type.
     */
    @Override
    public IModuleService createService(Class<? extends IModuleService> serviceType)
            throws IllegalArgumentException, IllegalOperation {
        String logPrefix = "SystemController::createService - ";

        if (serviceType == null) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "serviceType == null !?";
                logger.severe(message);
                throw new IllegalArgumentException(message);
            }
        }

        // started becomes true before module initialization, so services can be requested from
        // initialize().
        if (started != true) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "Orchestration has not been started !?";
                logger.severe(message);
                throw new IllegalOperation(message);
            }
        }

        /*
         * Kernel has started, thus the maps can be accessed. Get the module
         * references according to the service type.
         */
        IModuleReference requester = getCurrentThreadModule();
        // The requester has already been resolved, so a non-module thread fails with
        // IllegalThreadOperation even when a provider exists. The lookup uses the exact class, so
        // a subinterface of a registered type does not match.
        ModuleHandle serviceProviderHandle = serviceProviders.get(serviceType);
        if (serviceProviderHandle == null) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "The service is not provided by any module : "
                        + serviceType.getSimpleName();
                logger.severe(message);
                throw new IllegalArgumentException(message);
            }
        }

        /*
         * Now ask the provider module for a service creation, and log the
         * eventual exception that may have been raised.
         */
        IModuleService providedService = null;
        try {
            // A null from the provider is returned as is. Runtime exceptions are logged and
            // rethrown unchanged.
            providedService = serviceProviderHandle.getModule().createService(serviceType, requester);
        }catch (RuntimeException e) {
            {
                String message = logPrefix + "The provider module raised an exception : " + e;
                logger.severe(message);
                throw e;
            }
        }

        /*
         * Done, return the created service.
         */
        return (providedService);
    }

    /**
     * Maps the current thread to a module through its thread group or any ancestor group.
     */
    @Override
    public IModuleReference getCurrentThreadModule() throws IllegalThreadOperation {
        String logPrefix = "SystemController::getCurrentThreadModule - ";

        if (started != true) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "Orchestration has not been started !?";
                logger.severe(message);
                throw new IllegalOperation(message);
            }
        }

        /*
         * Look for module handles that matches the current thread group or one
         * of its parents. If none is found, then the caller thread does not
         * belong to a module.
         */
        ThreadGroup visitedThreadGroup = null;
        try {
            visitedThreadGroup = Thread.currentThread().getThreadGroup();
        }catch (RuntimeException re) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "currentThread().getThreadGroup() failed : " + re;
                logger.severe(message);
                throw new IllegalStateException(message);
            }
        }
        if (visitedThreadGroup == null) {
            /*
             * log and throw exception is done just after.
             */
            {
                String message = logPrefix + "threadGroup == null !?";
                logger.severe(message);
                throw new IllegalStateException(message);
            }
        }

        ModuleHandle handle = null;
        ThreadGroup nextThreadGroup = null;
        // Walking up the parents also finds threads that a module created without an explicit
        // group, since those inherit the creator's group. Groups created inside a module group are
        // covered too.
        while (visitedThreadGroup != null) {
            /*
             * Look for a handle and quit the method at first module thread found.
             */
            handle = handlesByThreadGroup.get(visitedThreadGroup);
            if (handle != null) {
                return (handle);
            }

            /*
             * Handle not found: continue looking for one at higher level if
             * any. A failure to get the parent ends the search.
             */
            try {
                // getParent can throw a SecurityException. That is treated as reaching the top.
                nextThreadGroup = visitedThreadGroup.getParent();
            }catch (Exception e) {
                nextThreadGroup = null;
            }
            
            visitedThreadGroup = nextThreadGroup;
        }

        /*
         * log and throw exception is done just after.
         */
        {
            String message = logPrefix + "Unable to find a module associated to the current thread !?";
            logger.severe(message);
            throw new IllegalThreadOperation(message);
        }
    }

    @Override
    public IModuleReference getProviderModule() {
        String logPrefix = "SystemController::getProviderModule - ";
        
        // Always throws.
        throw new UnsupportedOperationException(logPrefix + "This functionality is not yet supported.");
    }

    /**
     * Replaces the static logger of all three kernel classes. The SystemController constructor
     * requires a non-null logger.
     */
    static public void initializeLoggers(ILogger logger) {
        String logPrefix = "SystemController::initializeLoggers - ";
        
        if (logger == null) {
            throw new IllegalArgumentException(logPrefix + "logger == null !?");
        }

        /*
         * Declare this logger in all classes that use one.
         */
        ModuleHandle.logger = logger;
        OrchestrationDescription.logger = logger;
        SystemController.logger = logger;
    }

    class OrchestrationRunner implements Runnable {
        @Override
        public void run() {
            // Runs on the kernel thread started by startOrchestration.
            try {
                orchestrate();
            } catch (Throwable e) {
                /*
                 * orchestrate() failed before its own cleanup: release what it had filled, so that
                 * waiters end and the orchestration can be started again.
                 */
                started=false;
                initialized=false;
                asynchronousHandles.clear();
                synchronousHandles.clear();
                handlesByThreadGroup.clear();
                serviceProviders.clear();
                synchronized (stopRequestsByModule) {
                    stopRequestsByModule.clear();
                }
                messageController = null;
                semanticModel = null;
                synchronized (SystemController.this) {
                    orchestration = null;
                }
                synchronized (this) {
                    notifyAll();
                }
                throw e;
            }
        }
    }
}
