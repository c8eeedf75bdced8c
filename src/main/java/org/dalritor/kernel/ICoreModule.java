package org.dalritor.kernel;

import java.util.Set;

import org.dalritor.exceptions.NotInitializedException;

/**
 * This is the interface that must be implemented by any module wanting to
 * participate in the DalriTor kernel functions.
 * 
 */
public interface ICoreModule {
    /**
     * Returns a user friendly identifier for the module.
     */
    String getName();

    /**
     * Returns a user friendly description of the module.
     */
    String getDescription();

    /**
     * Returns the name of the module provider.
     */
    String getProviderName();

    /**
     * Called by the kernel in order to initialize the module. At this point,
     * all kernel and semantic model services are available.
     * <p>
     * A module whose initialization throws an exception is not executed.
     */
    void initialize(ISystemController controller);

    /**
     * Called by the kernel when the module has been asked to stop its activity,
     * just before the module resources are released. <br>
     * Services provided by the module must be terminated by the module when no
     * other module is likely to use them.
     * 
     * @throws NotInitializedException
     *             if the module has not been initialized.
     */
    void terminate() throws NotInitializedException;

    /**
     * Called by the kernel each time the module has the right to do some
     * processing. If the module needs to process only once, it must call the
     * systemController's askForStopModule() function to notify the kernel
     * control manager that it can terminate.
     * <p>
     * The module implementation has to handle thread synchronization and manage
     * possible tasks state transitions. This function is only called when the
     * module has been successfully initialized and not terminated.
     * 
     * @throws NotInitializedException
     *             if the module has not been initialized.
     */
    void execute() throws NotInitializedException;

    /**
     * Returns the set of module services that the module provides (may be empty
     * if no services are provided). This function is supposed to return the
     * same set each time it is invoked (modifying a returned set has no effect
     * on the module provided services).
     * <p>
     * Services are identified by their service interface. Implementation
     * details are not taken in account by this mechanism, as well as how the
     * module will create the services.
     * <p>
     * This function may be called by the kernel to identify services supplied
     * by the module before initialization.
     */
    Set<Class<? extends IModuleService>> getProvidedServices();

    /**
     * Called by the kernel each time another module has asked for a service
     * provided by this module. All the implementation specific details are
     * taken in charge by the module, and references to the created service
     * objects are returned.
     * 
     * @param serviceType
     *            the objects of which interface is asked for.
     * @param requesterModule
     *            is the module that will use the requested service.
     * @return null if the module is not able to give the asked objects, else a
     *         service that matches the requested type.
     * @throws IllegalArgumentException
     *             This exception is raised if the requested service type is not
     *             supported.
     */
    IModuleService createService(Class<? extends IModuleService> serviceType,
            IModuleReference requesterModule) throws IllegalArgumentException;
}
