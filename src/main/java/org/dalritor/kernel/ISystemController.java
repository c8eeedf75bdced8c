package org.dalritor.kernel;

import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.framework.logging.ILogger;
import org.dalritor.kernel.messenging.IMessageController;
import org.dalritor.kernel.messenging.IMessagePostService;
import org.dalritor.semanticmodel.ISemanticModel;

/**
 * The system controller allows the modules to interact with each others and to
 * get shortcuts to system services such as the semantic model.
 * <p>
 * Note: this interface is supposed to be implemented by the kernel.
 */
public interface ISystemController extends IModuleService {

    /**
     * Called by a module in order to get a pointer to the message passing
     * system. This pointer will be valid until the controller stops its
     * execution, i.e. when all modules have terminated.
     * 
     * @throws NotInitializedException
     *             if the controller has not yet been started.
     */
    IMessageController getMessageController();

    /**
     * Only implement the sending features of the message control service.
     */
    IMessagePostService getPostMessageService();

    /**
     * Called by a module in order to get a pointer to the semantic model of the
     * system. This pointer will be valid until the controller stops its
     * execution, i.e. when all modules have terminated.
     * 
     * @throws NotInitializedException
     *             if the controller has not yet been started.
     */
    ISemanticModel getSemanticModel();

    /**
     * Called by a module in order to get a pointer to a logger.
     */
    ILogger getLogger();

    /**
     * Called by a module in order to get a service provided by another module.
     * 
     * @param serviceType
     *            the service which the requester wants to get.
     * @throws IllegalArgumentException
     *             is raised if the requested service is not provided by any
     *             module.
     * @throws IllegalThreadOperation
     *             if no module thread is found.
     */
    IModuleService createService(Class<? extends IModuleService> serviceType)
            throws IllegalArgumentException;
    
    /**
     * Called by a module to notify the system controller that it has finished
     * its activity and can be withdrawn. After this function has been called
     * for a module, the terminate() function is called, and the module is no
     * longer executed.
     * 
     * @throws IllegalThreadOperation
     *             if no module thread is found.
     */
    void askForStopModule();


    /**
     * Called by a module in order to get its own reference. To do so, the
     * current thread must belong to a thread group that has a module reference.
     * 
     * @throws IllegalThreadOperation
     *             if no module thread is found.
     */
    IModuleReference getCurrentThreadModule() throws IllegalThreadOperation;
}
