package org.dalritor.kernel;

/**
 * Every module handled by the kernel is identified by its name.
 */
public interface IModuleReference {
    /**
     * Returns the name of the referenced module.
     * <p>
     * Note: although this function may be called by users to display some
     * information to the end user, it is not in the responsibility of the SBS
     * architecture that this value be user friendly.
     */
    String getName();
}
