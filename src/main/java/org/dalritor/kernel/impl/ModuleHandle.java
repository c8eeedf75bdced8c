package org.dalritor.kernel.impl;

import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.kernel.ICoreModule;
import org.dalritor.kernel.IModuleReference;
import org.dalritor.kernel.ISystemController;

/**
 * Each time a new module is loaded, such a handle is created in order to group
 * all the elements related to this module.
 */
class ModuleHandle implements IModuleReference{
    static final boolean DEBUG_ENABLED = true;
    static final String LOG_TAG = "ModuleHandle";
    static ILogger logger = new Logger(ModuleHandle.class);

    /**
     * Set once in the constructor and never null afterwards.
     */
    ICoreModule module = null;
    ThreadGroup threadGroup = null;
    
    /**
     * Each module handle stores a reference of its related module, and defines
     * the thread group the module belongs to.
     * 
     * @throws IllegalArgumentException
     *             is raised if the module reference == null.
     */
    public ModuleHandle(ICoreModule module){
        String logPrefix = "ModuleHandle::construct - ";

        if(module==null){
            /*
             * log and throw exception is done just after.
             */
            {
                String message=logPrefix+"module == null !?";
                logger.severe(message);
                throw new IllegalArgumentException(message);
            }
        }
        
        this.module = module;
        String moduleName=this.module.getName();
        // Every handle gets its own new group, a child of the constructing thread's group. Groups
        // are mapped by identity, so modules with equal names still get distinct groups. A null
        // module name only affects the group's label.
        this.threadGroup = new ThreadGroup((moduleName==null)?"<anonymous module>":moduleName);
    }
    
    /**
     * Return the related module.
     */
    public ICoreModule getModule(){
        return(module);
    }
    
    /**
     * Get the thread group reserved for this module.
     */
    public ThreadGroup getThreadGroup(){
        return(threadGroup);
    }
    
    /**
     * Execute a module using its execute() function.
     * 
     * @param waitForCompletion
     *            if true then this call blocks the current thread until the
     *            thread has ended. If false, this function returns just after
     *            the thread is started.
     * @return the exception thrown by the module, or <code>null</code> if the
     *         module did not fail or if the call did not wait.
     */
    public Exception executeModule(boolean waitForCompletion){
        String logPrefix = "ModuleHandle::executeModule - ";
        
        // Every call creates a new task and thread in the module's group, so code running in
        // execute() resolves to this handle through getCurrentThreadModule.
        ModuleExecutionTask moduleExecution=new ModuleExecutionTask();
        Thread moduleThread = new Thread(threadGroup, moduleExecution);
        moduleThread.start();

        // Without waiting, any later failure is logged but never returned; the result is null.
        if(!waitForCompletion){
            return(null);
        }
        
        try {
            // If the join is interrupted, IllegalStateException is thrown while the module thread
            // keeps running.
            moduleThread.join();
        }catch (Exception e) {
            {
                String message=logPrefix+"thread.join() reported an exception !?";
                logger.severe(message);
                throw new IllegalStateException(message);
            }
        }
        
        /*
         * Return the eventual failure. The failure is reset just before doing
         * the module execution, thus the last failure is returned.
         */
        return(moduleExecution.getFailure());
    }

    class ModuleExecutionTask implements Runnable{
        protected Exception failure=null;
        
        @Override
        public void run() {
            try{
                failure=null;
                // Only Exception is caught. An Error ends the thread with failure still null.
                module.execute();
            }catch(Exception e){
                /*
                 * Log exceptions, because otherwise we may have no way to know
                 * that there is a problem.
                 */
                {
                    String message="ModuleHandleExecution of module "+module.getName()+" failed";
                    logger.error(message, e);
                }
                // Read by the caller only after join(), which makes this write visible to it.
                failure=e;
            }
        }
        public Exception getFailure(){
            return(failure);
        }
    }

    /**
     * Initialize a module using its initialize() function.
     * 
     * @param waitForCompletion
     *            if true then this call blocks the current thread until the
     *            thread has ended. If false, this function returns just after
     *            the thread is started.
     * @return the exception thrown by the module, or <code>null</code> if the
     *         module did not fail or if the call did not wait.
     */
    public Exception initializeModule(ISystemController controller, boolean waitForCompletion){
        String logPrefix = "ModuleHandle::initializeModule - ";
        
        // The controller is kept by the task and handed to initialize() on the module's own
        // thread.
        ModuleInitializationTask moduleInitialization=new ModuleInitializationTask(controller);
        Thread moduleThread = new Thread(threadGroup, moduleInitialization);
        moduleThread.start();

        if(!waitForCompletion){
            return(null);
        }
        
        try {
            moduleThread.join();
        }catch (Exception e) {
            {
                String message=logPrefix+"thread.join() reported an exception !?";
                logger.severe(message);
                throw new IllegalStateException(message);
            }
        }
        
        /*
         * Return the eventual failure. The failure is reset just before doing
         * the module initialization, thus the last failure is returned.
         */
        return(moduleInitialization.getFailure());
    }

    class ModuleInitializationTask implements Runnable{
        protected ISystemController controller=null;
        protected Exception failure=null;
        
        public ModuleInitializationTask(ISystemController controller){
            this.controller=controller;
        }
        
        @Override
        public void run() {
            try{
                failure=null;
                // The module's thread group is already registered, so initialize() can identify
                // its module and request services.
                module.initialize(controller);
            }catch(Exception e){
                /*
                 * Log exceptions, because otherwise we may have no way to know
                 * that there is a problem.
                 */
                {
                    String message="ModuleHandleInitialization of module "+module.getName()+" failed";
                    logger.error(message, e);
                }
                failure=e;
            }
        }
        public Exception getFailure(){
            return(failure);
        }
    }


    /**
     * Terminate a module using its terminate() function.
     * 
     * @param waitForCompletion
     *            if true then this call blocks the current thread until the
     *            thread has ended. If false, this function returns just after
     *            the thread is started.
     * @return the exception thrown by the module, or <code>null</code> if the
     *         module did not fail or if the call did not wait.
     */
    public Exception terminateModule(boolean waitForCompletion){
        String logPrefix = "ModuleHandle::terminateModule - ";
        
        ModuleTerminationTask moduleTermination=new ModuleTerminationTask();
        // Termination also runs in the module's group, so terminate() can still resolve its own
        // module while the kernel is started.
        Thread moduleThread = new Thread(threadGroup, moduleTermination);
        moduleThread.start();

        if(!waitForCompletion){
            return(null);
        }
        
        try {
            moduleThread.join();
        }catch (Exception e) {
            {
                String message=logPrefix+"thread.join() reported an exception !?";
                logger.severe(message);
                throw new IllegalStateException(message);
            }
        }
        
        /*
         * Return the eventual failure. The failure is reset just before doing
         * the module termination, thus the last failure is returned.
         */
        return(moduleTermination.getFailure());
    }

    class ModuleTerminationTask implements Runnable{
        protected Exception failure=null;
        
        public ModuleTerminationTask(){
        }
        
        @Override
        public void run() {
            try{
                failure=null;
                module.terminate();
            }catch(Exception e){
                /*
                 * Log exceptions, because otherwise we may have no way to know
                 * that there is a problem.
                 */
                {
                    String message="ModuleHandleExecution of module "+module.getName()+" failed";
                    logger.error(message, e);
                }
                failure=e;
            }
        }
        public Exception getFailure(){
            return(failure);
        }
    }

    @Override
    public String getName(){
        // Delegates on every call. Unlike the thread group's name, the result may be null.
        return(module.getName());
    }
    
}
