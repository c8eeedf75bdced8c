package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.dalritor.exceptions.AlreadyDoneException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.NotInitializedException;
import org.dalritor.semanticmodel.IConcept;
import org.dalritor.semanticmodel.IConceptFeature;

/**
 * Base implementation of the IConceptFeature interface.<br/>
 * The class implements operation handles about the domain concepts of a 
 * generic concept feature class.
 */
class ConceptFeature extends Feature implements IConceptFeature {
    
    static final boolean CHECKS_ENABLED = true;
    static final String CLASS_NAME = "ConceptFeature";
    
    //  Domain concepts of the feature
    protected final Set<Concept> domains = new HashSet<Concept>();
    
    //  True if the domains initialization has been signaled by models
    protected boolean domainsInitialized = false;

    public ConceptFeature(final String inName) {
        super(inName);
        
        // Registered at construction, so every feature is subject to the domains constraint from
        // the start.
        addConstraint( new DomainsConstraint(this) );
    }
    
    //  True if the domains initialization has been signaled closed
    boolean isDomainsInitialized() {
        return domainsInitialized;
    }
    
    //  Signals that the domain concepts initialization has been closed
    void signalDomainsInitialization() {
        final String mTag = CLASS_NAME + "::__signalDomainsInitialization - ";
        
        // Signaling is one-way and allowed once; a second signal throws rather than being ignored.
        if (domainsInitialized) {
            final String message = mTag + "Domains initialization has already been signaled !?";
            logger.severe(message);
            throw new AlreadyDoneException(message);
        }
        domainsInitialized = true;
    }
    
    //  Adds a specified concept as domain concept of the current feature
    void addDomain(final Concept inConcept, final OperationHandle handle) throws IllegalOperation, AlreadyDoneException {
        final String mTag = CLASS_NAME + "::__addDomain - ";
        
        if ( (inConcept == null) || (handle == null) ) {
            final String message = mTag + "(concept == null) || (handle == null) !?";
            logger.severe(message);
            throw new IllegalArgumentException(message);
        }
        
        // Domains can only be added while initialization is still open; once signaled closed, the
        // domain set is fixed.
        if (domainsInitialized) {
            final String message = mTag + "The initialization of domains has been signaled closed !?";
            logger.severe(message);
            throw new IllegalOperation(message);
        }
        
        // Set.add returns false for a concept already present, so a duplicate domain is an error,
        // not a no-op.
        if (domains.add(inConcept)) {
            return;
        }
        else {
            final String message = mTag
                    + "The specified concept was already in the domain concepts list : " + inConcept;
            logger.severe(message);
            throw new AlreadyDoneException(message);
        }
    }
    
    //  Checks the domains defined for the current feature
    boolean checkDomains() {
        final String mTag = CLASS_NAME + "::__checkDomains - ";

        // Checks run in this order: the feature is operable, domains are closed, every domain is
        // operable, then each domain links back to this feature. Each of these failures logs and
        // returns false.
        if (!isOperable()) {
            final String message = mTag + "isRegisteredInModel() == false !?" + this;
            logger.severe(message);
            
            return false;
        }
        
        if (!domainsInitialized) {
            final String message = mTag
                    + "Domains has not been initialized for this feature !?" + this;
            logger.severe(message);
            
            return false;
        }
        
        for (Concept c : domains) {
            if (!c.isOperable()) {
                final String message = mTag + "c.isRegisteredInModel() == false !? c = " + c;
                logger.severe(message);
                
                return false;
            }
        }
        
        // The back-link depends on the concrete kind: a Property must appear in each domain's
        // collected properties, an Action in its collected actions.
        if (this instanceof Property) {
            for (Concept c : domains) {
                if (!c.collectProperties(true).contains(this)) {
                    final String message = mTag + "c.__getProperties(true).contains(this) == false !?" + this + ", c = " + c;
                    logger.severe(message);

                    return false;
                }
            }
        }
        else if (this instanceof Action) {
            for (Concept c : domains) {
                if (!c.collectActions(true).contains(this)) {
                    final String message = mTag + "c.__getActions(true).contains(this) == false !?" + this + ", c = " + c;
                    logger.severe(message);

                    return false;
                }
            }
        }
        else {
            // Only Property and Action are handled; any other subclass is treated as a broken
            // state and throws, unlike the checks above, which return false.
            final String message = mTag + "The feature is not of type Property or Action !? " + this;
            logger.severe(message);
            throw new IllegalStateException(message);
        }

        return true;
    }
    
    /**
     * Gets the domain concepts as declared for this feature.
     * @return The domain concepts of this feature.
     */
    //  Copy of the domain concepts of the feature
    Set<Concept> copyDomains() {
        final String mTag = CLASS_NAME + "::__getDomains - ";

        if (domainsInitialized) {
            // Callers get a copy, so changes to the returned set never touch this feature's
            // domains.
            return new HashSet<Concept>(domains);
        }
        else {
            final String message = mTag
                    + "Domains have not been initialized for concept " + this;
            logger.severe(message);
            throw new NotInitializedException(message);
        }
    }


    /**
     * Gets the domain concepts as declared for this feature.
     * @return The domain concepts of this feature.
     */
    @Override
    public Set<? extends IConcept> getDomains() {
        final String mTag = CLASS_NAME + "::getDomains - ";
        final AccessMode accessMode = AccessMode.Read;
        
        // The handle is not passed on, so nothing is recorded, and the operation always ends with
        // the failure flag false.
        OperationHandle handle = beginOperation(mTag, accessMode);

        try {
            Set<Concept> result = copyDomains();

            return result;
        }
        finally {
            endOperation(mTag, handle, false);
        }
    }

    /**
     * Determines whether this feature is applicable to the specified concept,
     * that is whether one of its domain concepts is a base concept of it.
     *
     * @param inConcept Concept to check
     * @return  True if the current feature is applicable, false in the other case.
     */
    //  Internal implementation
    boolean appliesTo(final IConcept inConcept) {
        final String mTag = CLASS_NAME + "::__getDomains - ";

        if (!domainsInitialized) {
            final String message = mTag
                    + "Domains have not been initialized for concept " + this;
            logger.severe(message);
            throw new NotInitializedException(message);
        }
        
        // One domain that is a base concept of the given concept is enough; an empty domain set
        // gives false.
        for (Concept c : domains) {
            if (c.checkBaseConceptOf(inConcept)) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Determines whether this feature is applicable to the specified concept,
     * that is whether one of its domain concepts is a base concept of it.
     *
     * @param inConcept Concept to check.
     * @return  True if the current feature is applicable, false in the other case.
     */
    @Override
    public boolean isApplicableToConcept(final IConcept inConcept) {
        final String mTag = CLASS_NAME + "::isApplicableToConcept - ";
        final AccessMode accessMode = AccessMode.Read;
        
        OperationHandle handle = beginOperation(mTag, accessMode);

        try {
            boolean result = appliesTo(inConcept);

            return result;
        }
        finally {
            endOperation(mTag, handle, false);
        }
    }
}
