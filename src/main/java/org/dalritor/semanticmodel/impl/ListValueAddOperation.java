package org.dalritor.semanticmodel.impl;

/**
 * Utility class to add a value to the value list of a {@link ListCollectionValues}
 * object.
 */
class ListValueAddOperation extends Operation {
    
    static final String OPERATION_TAG = "OListCollectionValues_AddValueAt";
    
    //  Collection containing the added value
    ListCollectionValues valueList = null;
    
    //  Position where the value has to be added in the collection
    int position = 0;

    //  Value added into the collection
    Object addedValue = null;

    //  Constructor
    public ListValueAddOperation(final ListCollectionValues values, final int insertPosition, final Object addedValue) {
        // The super call must come first, so a null collection passes a null owner up and is only
        // rejected by the check below.
        super( (values != null) ? values.getElement() : null);

        final String mTag = OPERATION_TAG + "::construct - ";
        
        if ( (values == null) || (insertPosition < 0) || (addedValue == null) ) {
            final String message = mTag + "(values == null) || (position < 0) || (addedValue == null) !?";
            logger.severe(message);
            throw new IllegalArgumentException(message);
        }

        this.valueList = values;
        this.position = insertPosition;
        this.addedValue = addedValue;
    }

    @Override
    public void revertOperation(final OperationHandle handle) {
        String mTag = OPERATION_TAG + "::revertOperation - ";
        
        Object removedValue = null;

        try {
            removedValue = valueList.removeValueAt(position, handle);
        }
        catch(RuntimeException ex) {
            String message = mTag + "Unable to remove value at position " + position + " for element " + valueList + " : " + ex;
            logger.severe(message);
            throw ex;
        }

        // Identity comparison confirms that the slot at the recorded position still holds the very
        // object that was added; if the list changed in between, reverting throws instead of
        // keeping the wrong removed value.
        if (removedValue != addedValue) {
            final String message = mTag + "removedValue != m_addedValue !? removedValue = " + removedValue + ", m_addedValue = " + addedValue;
            logger.severe(message);
            throw new IllegalStateException(message);
        }
    }
}
