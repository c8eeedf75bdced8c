package org.dalritor.semanticmodel.impl;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.MissingCloseOperation;
import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.semanticmodel.ISynchronizedIterable;
import org.dalritor.semanticmodel.ISynchronizedIterator;

/**
 * Iterator which can return elements of any kind of set of Instances. It
 * acquires READ synchronization on request, and releases it when having
 * finished iterating or when explicitly released.
 */
class SynchronizedInstanceSet<T> implements ISynchronizedIterable<T>, ISynchronizedIterator<T> {
    ///////////////////////////////////////////////////////////
    // Static data

    /** Activation 'in progress'. */
    static final boolean enabled = true;

    /** Class name for comments. */
    static final String className = "SynchronizedIterator";

    /** Logger. Used to manage exceptions. */
    static ILogger logger = new Logger(SynchronizedInstanceSet.class);

    ///////////////////////////////////////////////////////////
    // Attributes.

    /** Transaction controller. */
    TransactionController transactionController = null;

    /** Operation handle. */
    OperationHandle operationHandle = null;

    /** Underlying iterator. */
    Iterator<? extends T> iterator = null;

    /** True if the iterator has been given to a client. */
    boolean iteratorGiven = false;

    /**
     * A controller is required, but no synchronization is taken here. The owner must call
     * acquireSynchronization and then setIterator before any hasNext, next or iterator call.
     */
    public SynchronizedInstanceSet( TransactionController transController )
    {
        String methodName = className + "::construct - ";

        if ( transController == null )
        {
            // We do not allow the transaction controller to be null in construction.
            String errorMsg = methodName + "transactionController == null !?";
            logger.severe( errorMsg );
            throw new IllegalArgumentException( errorMsg );
        }
        transactionController = transController;
    }

    /**
     * Must be called from the main object to acquire operation synchronization.
     */
    void acquireSynchronization()
    {
        String methodName = className + "::acquireSynchronization - ";

        // Synchronization may be acquired only once per object. A second call would overwrite the
        // handle, and the first lock could then never be released through this object.
        if ( ( operationHandle != null ) || ( iterator != null ) )
        {
            String errorMsg = methodName + "(m_operationHandle != null) || (m_iterator != null) !?";
            logger.severe( errorMsg );
            throw new IllegalOperation( errorMsg );
        }
        // This takes read access for a complex operation. The handle is held until
        // releaseSynchronization runs, either directly or when iteration reaches its end.
        operationHandle = transactionController.acquire( ESynchronizationGoal.ComplexOperation, AccessMode.Read, null );
    }

    /*
     * (non-Javadoc)
     * @see org.dalritor.semanticmodel.ISynchronizedIterator#releaseSynchronization()
     */
    @Override
    public void releaseSynchronization()
    {
        String methodName = className + "::releaseSynchronization - ";

        // Calling this again is harmless: it does nothing after an explicit release or after the
        // automatic release at the end of iteration.
        if ( operationHandle == null )
        {
            // This iterator has already been closed.
            return;
        }
        // The iterator is cleared before releasing. From here on, hasNext and next throw
        // IllegalOperation, even if the release below fails.
        iterator = null;
        try
        {
            transactionController.release( operationHandle, false );
        }
        finally
        {
            // The handle is cleared even when release throws. A later call is then a no-op, and
            // finalize does not report this object.
            operationHandle = null;
        }
    }

    /**
     * Sets the underlying iterator.
     */
    void setIterator( final Iterator< ? extends T> iterator )
    {
        String methodName = className + "::setIterator - ";

        if ( iterator == null )
        {
            String errorMsg = methodName + "iterator == null !?";
            logger.severe( errorMsg );
            throw new IllegalArgumentException( errorMsg );
        }
        // The iterator may be set only while synchronization is held, and only once.
        if ( ( operationHandle == null ) || ( this.iterator != null ) )
        {
            String errorMsg = methodName + "(m_operationHandle == null) || (m_iterator != null) !?";
            logger.severe( errorMsg );
            throw new IllegalOperation( errorMsg );
        }
        this.iterator = iterator;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Iterable#iterator()
     */
    @Override
    public ISynchronizedIterator<T> iterator() throws UnsupportedOperationException
    {
        String methodName = className + "::iterator - ";

        if ( ( operationHandle == null ) || ( iterator == null ) )
        {
            // The iterator has already been closed.
            String errorMsg = methodName + "(m_operationHandle == null) || (m_iterator == null) !?";
            logger.severe( errorMsg );
            throw new IllegalOperation( errorMsg );
        }
        // This is single use. This object is its own iterator, so a second caller would share the
        // same position and the same lock.
        if ( iteratorGiven )
        {
            // It is forbidden to get the iterator more than one time
            String errorMsg = methodName + "Iterator has already been given !?";
            logger.severe( errorMsg );
            throw new UnsupportedOperationException( errorMsg );
        }
        iteratorGiven = true;

        return this;
    }

    /*
     * (non-Javadoc)
     * @see java.util.Iterator#hasNext()
     */
    @Override
    public boolean hasNext()
    {
        String methodName = className + "::hasNext - ";

        // Note that the iterator may not have been given by an iterator( )
        // call.
        if ( ( operationHandle == null ) || ( iterator == null ) )
        {
            // The iterator has already been closed.
            String errorMsg = methodName + "(m_operationHandle == null) || (m_iterator == null) !?";
            logger.severe( errorMsg );
            throw new IllegalOperation( errorMsg );
        }
        // Calling hasNext or next directly also counts as handing out the iterator, so a later
        // iterator() call is refused.
        iteratorGiven = true;
        boolean bHasNext = iterator.hasNext();
        // Exhausting the underlying iterator releases the lock. Calling hasNext again after that
        // throws IllegalOperation instead of returning false.
        if ( !bHasNext )
        {
            // In Java Way, we release automatically the synchronization.
            releaseSynchronization();
        }

        return bHasNext;
    }

    /*
     * (non-Javadoc)
     * @see java.util.Iterator#next()
     */
    @Override
    public T next() throws NoSuchElementException
    {
        String methodName = className + "::next - ";

        if ( ( operationHandle == null ) || ( iterator == null ) )
        {
            // The iterator has already been closed.
            String errorMsg = methodName + "(m_operationHandle == null) || (m_iterator == null) !?";
            logger.severe( errorMsg );
            throw new IllegalOperation( errorMsg );
        }
        iteratorGiven = true;
        try
        {
            return iterator.next();
        }
        catch ( NoSuchElementException nsEx )
        {
            // In Java Way, we release automatically the synchronization.
            releaseSynchronization();
            throw nsEx;
        }

    }

    /*
     * (non-Javadoc)
     * @see java.util.Iterator#remove()
     */
    @Override
    public void remove() throws UnsupportedOperationException
    {
        String methodName = className + "::remove - ";

        // Not implemented.
        throw new UnsupportedOperationException( methodName + "This functionnality is not supported." );
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    public void finalize()
    {
        String methodName = className + "::finalize - ";

        // A handle still held at collection time means the client neither iterated to the end nor
        // released. The lock is reported here.
        if ( operationHandle != null )
        {
            // We are trying to free the iterator without having released
            // the
            // synchronization. It could lock the Semantic model. This is
            // detected and a
            // message is issued.
            String errorMsg = methodName
                    + "The synchronized iterator has been released from memory without having released the model synchronization, the model may stay locked. thread = " + Thread.currentThread();
            logger.error( errorMsg );
            throw new MissingCloseOperation( errorMsg );
        }
    }
}
