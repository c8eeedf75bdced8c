package org.dalritor.semanticmodel.impl;

import org.dalritor.semanticmodel.IMetaType;

/**
 * Implementation of the IMetaType interface, that allows creation of meta types
 * in the semantic model.
 */
class MetaType extends NamedElementType implements IMetaType {
    
    static final boolean isEnabled = true;
    static final String CLASS_NAME = "MetaType";
    
    //  Constructor
    public MetaType(String name) {
        super(name);
        
    }
    
    /**
     * Checks whether the specified instance is a type.
     * @return True if the type is correct, or false in the other case.
     */
    //  Internal checking method
    @Override
    boolean acceptsValue(final Object instance) {
        final String mTag = CLASS_NAME;
        
        // Null throws instead of returning false. Any NamedElementType instance is accepted, and
        // MetaType itself is one.
        if (instance == null) {
            final String message = "instance == null !?";
            logger.severe(message);
            throw new IllegalArgumentException(message);
        }
        
        if ( instance instanceof NamedElementType ) {
            return true;
        }
        else {
            return false;
        }
    }
}
