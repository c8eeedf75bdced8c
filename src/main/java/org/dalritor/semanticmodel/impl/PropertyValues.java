package org.dalritor.semanticmodel.impl;

import java.util.List;
import java.util.Set;

import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;
import org.dalritor.semanticmodel.ICollection;
import org.dalritor.semanticmodel.IInstance;
import org.dalritor.semanticmodel.IProperty;
import org.dalritor.semanticmodel.IPropertyValues;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

/**
 * Link between an Instance and values in a given Property.
 */
abstract class PropertyValues extends ModelElement implements IPropertyValues {
    ///////////////////////////////////////////////////////////
    // Static data.

    /** Activation 'in progress'. */
    static final boolean enabled = true;

    /** Class name for comments. */
    static final String className = "PropertyValues";

    /**
     * Main ontology element the link is created for.
     */
    protected Instance instance = null;

    /**
     * Actual Property that has been affected to this link.
     */
    protected Property property = null;

    /**
     * Kind of values that should be associated to this PropertyValues link.
     */
    protected TypedCollection collection = null;

    /**
     * Preconditions are a non-null instance and a non-null, instanciable property whose collection
     * is already initialized. The collection is captured once and is not read again from the
     * property later.
     */
    public PropertyValues( final Instance inInstance, final Property inProperty )
    {
        super();
        String methodName = className + "::construct - ";

        if ( ( inInstance == null ) || ( inProperty == null ) )
        {
            String errorMsg = methodName + "(instance == null) || (property == null)";
            logger.severe( errorMsg );
            throw new IllegalArgumentException( errorMsg );
        }

        if ( !inProperty.isInstanciable() )
        {
            String errorMsg = methodName + "The specified property is not instanciable !? " + inInstance + " " + inProperty;
            logger.severe( errorMsg );
            throw new IllegalArgumentException( errorMsg );
        }

        TypedCollection valuesCollection = inProperty.getCollection();
        if ( valuesCollection == null )
        {
            String errorMsg = methodName + "Collection has not been initialized for property " + inProperty;
            logger.severe( errorMsg );
            throw new IllegalArgumentException( errorMsg );
        }

        instance = inInstance;
        property = inProperty;
        collection = valuesCollection;
        // This constraint is registered for every link at construction time.
        addConstraint( new PropertyValuesInstanceConstraint( this ) );
    }

    TypedCollection getTypedCollection( )
    {
        return collection;
    }

    abstract CollectionValues getValueContainer();

    Property getProperty( )
    {
        return property;
    }

    /*
     * (non-Javadoc)
     * @see org.dalritor.semanticmodel.IPropertyValues#getCollection()
     */
    @Override
    public ICollection getCollection()
    {
        String methodName = className + "::getCollection - ";

        // This method returns the property itself as the ICollection, not the TypedCollection held
        // in the collection field.
        Property leafProperty = null;

        // Read lock to ensure that no thread will modify the system during
        // the time the reading operation is done.
        OperationHandle operationHandle = null;
        // Every public accessor follows the same pattern. endOperation sits in finally so the read
        // lock is released even if the body throws, and read operations pass false.
        operationHandle = beginOperation( methodName, AccessMode.Read );
        try
        {
            leafProperty = getProperty();
        }
        finally
        {
            endOperation( methodName, operationHandle, false );
        }
        return leafProperty;
    }

    /**
     * Collects the base properties of the related property.
     */
    Set<Property> getProperties( )
    {
        // A new collection of base properties is computed on each call.
        return property.collectBaseProperties( false );
    }

    /*
     * (non-Javadoc)
     * @see org.dalritor.semanticmodel.IPropertyValues#getAllProperties()
     */
    @Override
    public Set<? extends IProperty> getAllProperties()
    {
        String methodName = className + "::getAllProperties - ";

        Set<? extends IProperty> setProperties = null;

        OperationHandle operationHandle = null;
        operationHandle = beginOperation( methodName, AccessMode.Read );
        try
        {
            setProperties = getProperties( );
        }
        finally
        {
            endOperation( methodName, operationHandle, false );
        }

        return setProperties;
    }

    /**
     * Check that related instance still exists in Model.
     * 
     * @return True if the instance still exists and everything is ok, false
     *         otherwise.
     */
    boolean checkSourceInstance( )
    {
        String methodName = className + "::__checkSourceInstance - ";

        // Failures are logged and reported as false rather than thrown. The second check compares
        // by identity, so another PropertyValues registered for the same property fails it.
        if ( !instance.arePropertiesComputed() )
        {
            String errorMsg = methodName + "Properties values has not been computed for related instance of " + this + ", instance = " + instance;
            logger.severe( errorMsg );
            return false;
        }

        // Double check: verifies that the instance is indeed linked to its
        // values.
        if ( instance.findPropertyValues( property ) != this )
        {
            String errorMsg = methodName + "m_instance.__getPropertyValues(m_property) != this !? " + this + ", instance = " + instance;
            logger.severe( errorMsg );
            return false;
        }

        return true;
    }

    Instance getInstance()
    {
        return instance;
    }

    /*
     * (non-Javadoc)
     * @see org.dalritor.semanticmodel.IPropertyValues#getSourceInstance()
     */
    @Override
    public IInstance getSourceInstance()
    {
        String methodName = className + "::getSourceInstance - ";

        Instance i = null;

        // Read lock to ensure that no thread will modify the system during
        // the time the reading operation is done.
        OperationHandle operationHandle = null;
        operationHandle = beginOperation( methodName, AccessMode.Read );
        try
        {
            i = getInstance( );
        }
        finally
        {
            endOperation( methodName, operationHandle, false );
        }
        return i;
    }

    /*
     * (non-Javadoc)
     * @see org.dalritor.semanticmodel.IPropertyValues#getCardinality()
     */
    @Override
    public int getCardinality( ) throws NotOperableState
    {
        String methodName = className + "::getCardinality - ";

        int nCardinality = 0;

        // Read lock to ensure that no thread will modify the system during
        // the time the reading operation is done.
        OperationHandle operationHandle = null;
        operationHandle = beginOperation( methodName, AccessMode.Read );
        try
        {
            // The value container is supplied by the subclass. Only the call below runs under the
            // read lock.
            nCardinality = getValueContainer().getCardinality();
        }
        finally
        {
            endOperation( methodName, operationHandle, false );
        }
        return nCardinality;
    }

    /*
     * (non-Javadoc)
     * @see org.dalritor.semanticmodel.IPropertyValues#getValues()
     */
    @Override
    public List<Object> getValues( ) throws NotOperableState
    {
        String methodName = className + "::getValues - ";

        List<Object> values = null;

        // Read lock to ensure that no thread will modify the system during
        // the time the reading operation is done.
        OperationHandle operationHandle = null;
        operationHandle = beginOperation( methodName, AccessMode.Read );
        try
        {
            // The lock covers only the retrieval of the list. Anything done with the returned list
            // happens after the lock is released.
            values = getValueContainer().getValues();
        }
        finally
        {
            endOperation( methodName, operationHandle, false );
        }
        return values;
    }

    /*
     * (non-Javadoc)
     * @see org.dalritor.semanticmodel.IPropertyValues#removeValue(java.lang.Object )
     */
    @Override
    public boolean removeValue( final Object value ) throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException
    {
        String methodName = className + "::removeValue - ";

        // bRollback stays true only if the container call throws. endOperation therefore receives
        // true on failure and false on success.
        boolean bRollback = true;
        boolean bRes = false;


        // Exclusive lock to ensure that no thread will modify the system during
        // the time the operation is done.
        OperationHandle operationHandle = null;
        // The handle is passed to the container so that its changes belong to this same exclusive
        // operation.
        operationHandle = beginOperation( methodName, AccessMode.ReadWrite );
        try
        {
            bRes = getValueContainer().removeValue( value, operationHandle );
            bRollback = false;
        }
        finally
        {
            endOperation( methodName, operationHandle, bRollback );
        }
        return bRes;
    }

    /*
     * (non-Javadoc)
     * @see org.dalritor.semanticmodel.IPropertyValues#removeAllValues()
     */
    @Override
    public boolean removeAllValues( ) throws NotOperableState, IllegalThreadOperation, IllegalOperation, ConstraintCheckingException
    {
        String methodName = className + "::removeAllValues - ";

        // As in removeValue, the flag passed to endOperation is true only when removal throws.
        boolean bRollback = true;
        boolean bRes = false;

        // Exclusive lock to ensure that no thread will modify the system during
        // the time the operation is done.
        OperationHandle operationHandle = null;
        operationHandle = beginOperation( methodName, AccessMode.ReadWrite );
        try
        {
            bRes = getValueContainer().removeAllValues( operationHandle );
            bRollback = false;
        }
        finally
        {
            endOperation( methodName, operationHandle, bRollback );
        }
        return bRes;
    }

    /*
     * (non-Javadoc)
     * @see org.dalritor.semanticmodel.IPropertyValues
     * #addValueChangesListener(org.dalritor.semanticmodel.messenging.IModelChangeListener)
     */
    @Override
    public void addValueChangesListener( final IModelChangeListener listener ) throws AlreadyRegistered
    {
        addListener( listener );
    }

    /*
     * (non-Javadoc)
     * @see org.dalritor.semanticmodel.IPropertyValues
     * #removeValueChangesListener(org.dalritor.semanticmodel
     * .messenging.IModelChangeListener)
     */
    @Override
    public void removeValueChangesListener( final IModelChangeListener listener )
    {
        removeListener( listener );
    }

    /**
     * Removes all values of this link and notifies its removal to the
     * semantic model.
     */
    void removePropertyValues( final OperationHandle operationHandle )
    {
        String methodName = className + "::__removePropertyValues - ";
        // No operation is begun here. The caller must already hold an open handle, and the link
        // must still be registered in the model.
        if ( operationHandle == null )
        {
            String errorMsg = methodName + "handle == null !?";
            logger.severe( errorMsg );
            throw new IllegalArgumentException( errorMsg );
        }

        if ( !isOperable() )
        {
            String errorMsg = methodName + "This ActionParameterValues has not been registered in model !?" + this;
            logger.severe( errorMsg );
            throw new IllegalOperation( errorMsg );
        }

        // Si connecté: supprime les valeurs.
        PropertyValuesRemovalConstraint removalConstraint = new PropertyValuesRemovalConstraint( this );
        // The removal constraint is attached to the element and saved in the handle before any
        // value is removed or the removal is notified.
        addConstraint( removalConstraint );
        operationHandle.saveConstraint( removalConstraint );
        getValueContainer().removeAllValues( operationHandle );

        // We indicate that the current element had been removed.
        // Everybody will be notified that this Property Values is now
        // removed.
        getSemanticModel().unregisterElement( this, operationHandle );
    }

    boolean checkRemoval( )
    {
        String methodName = className + "::__checkPVRemoval - ";

        // Removal of a link is valid only once its instance is no longer operable. Removing values
        // while the instance is still live fails this check.
        if ( instance.isOperable() )
        {
            String errorMsg = methodName + "Related instance has not been removed. " + this + ", instance = " + instance;
            logger.severe( errorMsg );
            return false;
        }
        return true;
    }
}
