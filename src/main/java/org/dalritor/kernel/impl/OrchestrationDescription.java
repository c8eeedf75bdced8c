package org.dalritor.kernel.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.kernel.ICoreModule;

/**
 * Describes how to organize the semantic model execution: the modules that are
 * executed as threads and the modules that are executed in order.
 * 
 */
public class OrchestrationDescription {
    static final boolean DEBUG_ENABLED = true;
    static final String LOG_TAG = "OrchestrationDescription";
    static ILogger logger = new Logger(OrchestrationDescription.class);

    /**
     * Order is irrelevant for modules started as threads. Membership relies on the module's equals
     * and hashCode.
     */
    final Set<ICoreModule> asynchronousModules=new HashSet<ICoreModule>();
    /**
     * Insertion order is the execution order of the synchronous modules, so a list is kept rather
     * than a set.
     */
    final List<ICoreModule> synchronousModules=new Vector<ICoreModule>();
    
    public OrchestrationDescription(){
        String logPrefix = "OrchestrationDescription::construct - ";
    }
    
    /**
     * Add a module to be started as a thread.
     */
    public void addAsynchronousModule(ICoreModule module){
        String logPrefix = "OrchestrationDescription::addAsynchronousModule - ";
        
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

        // A module may appear only once across both collections, so it cannot be both started as a
        // thread and run in order. A repeated module is logged and rejected.
        if(asynchronousModules.contains(module)||synchronousModules.contains(module)){
            /*
             * log and throw exception is done just after.
             */
            {
                String message=logPrefix+"This module has already been inserted !?";
                logger.severe(message);
                throw new IllegalArgumentException(message);
            }
        }
        
        /*
         * Add the module in the asynchronous modules table
         */
        asynchronousModules.add(module);
    }
    
    /**
     * Get the set of modules to be started as threads.
     * 
     * @return a copy of the asynchronous modules table.
     */
    public Set<ICoreModule> getAsynchronousModules(){
        // The caller gets a copy, so changes to the returned set do not alter this description.
        Set<ICoreModule> copy=new HashSet<ICoreModule>(asynchronousModules);
        
        return(copy);
    }
    
    /**
     * Add a synchronous module to the list of modules.
     * <p>
     * Insertion order implies synchronous modules order of execution.
     */
    public void addSynchronousModule(ICoreModule module){
        String logPrefix = "OrchestrationDescription::addSynchronousModule - ";
        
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

        // Same rule as for asynchronous modules: one entry per module across both collections.
        if(asynchronousModules.contains(module)||synchronousModules.contains(module)){
            /*
             * log and throw exception is done just after.
             */
            {
                String message=logPrefix+"This module has already been inserted !?";
                logger.severe(message);
                throw new IllegalArgumentException(message);
            }
        }
        
        synchronousModules.add(module);
    }
    
    /**
     * Get the list of modules to be executed in order.
     * 
     * @return a copy of the synchronous modules list.
     */
    public List<ICoreModule> getSynchronousModules(){
        // The copy keeps the insertion order, which SystemController uses as the execution order.
        List<ICoreModule> copy=new Vector<ICoreModule>(synchronousModules);
        
        return(copy);
    }
}
