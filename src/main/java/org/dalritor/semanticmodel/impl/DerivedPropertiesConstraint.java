package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

/**
 * Constraint stating that the derived properties of a {@link Property} are initialized
 * in the model, if the property is registered into the model.
 */
class DerivedPropertiesConstraint extends Constraint {
    
    static final String constraintKey = "UCProperty_DerivedProperties";

    //  Property which has to have derived properties
    Property property = null;

    
    public DerivedPropertiesConstraint(Property inProperty) {
        super(inProperty);
        
        property = inProperty;
    }
    
    @Override
    public boolean isSatisfied() {
        // A property not yet operable in the model has nothing to check, so it always passes; only
        // once operable must its derived properties be initialized.
        if (property.isOperable()) {
            return property.checkDerivedProperties();
        }
        else {
            return true;
        }
    }

    @Override
    public ConstraintCheckingException createException() {
        final String message = "Derived properties have not been initialized for property " + property;
        ConstraintBadInitialization ex = new ConstraintBadInitialization(message);

        return ex;
    }
}
