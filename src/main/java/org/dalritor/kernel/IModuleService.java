package org.dalritor.kernel;

/**
 * Every module may provide services to other modules.
 * <p>
 * The service implementation is transparent for the using module and the
 * service functions may be changed by the service provider as long as their
 * definition does not change.
 * <p>
 * Each module service is identified by its type. The type is simply
 * represented as a Java interface for the service.
 */
public interface IModuleService {
    /**
     * @return a reference to the module providing this service.
     */
    IModuleReference getProviderModule();
}
