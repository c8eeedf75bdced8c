/*
 * A constraint that checks whether a model element's registration in its semantic model is valid.
 * An element counts as satisfying it until it is operable. When the check fails, it reports a
 * ConstraintBadInitialization.
 */
package org.dalritor.semanticmodel.impl;

import org.dalritor.exceptions.ConstraintBadInitialization;
import org.dalritor.exceptions.ConstraintCheckingException;

class UCElement_Registration extends Constraint {

    static final String             NAME = "UCElement_Registration";


    public UCElement_Registration(ModelElement model) {
        super(model);
    }


    /**
     * Reimplement from [Constraint](Constraint#isSatisfied)
     *
     * Check that model object is registered in the model.
     */
    @Override
	public boolean isSatisfied() {

        // Elements that are not operable yet pass trivially, so the registration check only
        // applies once the element is operable.
        if (!element.isOperable()) {
            return true;
        }
        return (element.getSemanticModel().isRegistrationValid(element));
    }


    /**
     * Reimplement from [Constraint](Constraint#createException)
     */
    @Override
	public ConstraintCheckingException createException() {

        String s = "Element has not been correctly registered in model. " + element;
        return new ConstraintBadInitialization(s);
    }
}
