/*
 * Records that a property was added as a source property of a concept, so the addition can be
 * undone later: the constructor keeps the concept and the property, and revertOperation asks that
 * concept to roll the addition back.
 */
package org.dalritor.semanticmodel.impl;

class OConcept_AddSourceProperty extends Operation {

    // ********************************** ATTRIBUTES **********************************
    static final String OPERATION_NAME = "OConcept_AddSourceProperty";

    Concept concept = null;
    Property property = null;


    public OConcept_AddSourceProperty(Concept concept, Property property) {
        
    	super(concept);
    	
        // Préparation logs.
        String m = "OConcept_AddSourceProperty::OAddBaseConcept - ";
        String s = null;

        // Both references are required because revertOperation dereferences the concept and passes
        // the property on; a null either way is rejected here instead of failing later during
        // revert.
        if ((concept == null) || (property == null)) {
            s = m + "(concept == null) || (property == null) !?";
            logger.severe(s);
            throw new IllegalArgumentException(s);
        }

        this.concept = concept;
        this.property = property;
    }


    /**
     * Reimplement from [Operation](Operation#revertOperation)
     */
    @Override
	public void revertOperation(OperationHandle h) {
    	
    	// Prépare le log.
        String m = "OConcept_AddSourceProperty::revertOperation - ";

        // Se contente de supprimer la propriété ajoutée.
        try {
            concept.rollbackAddSourceProperty(property);
        }
        catch (RuntimeException exc) {
            // The failure is logged with both objects for context, then rethrown unchanged so the
            // caller running the revert still sees it.
            String s = m + "Unable to remove source property " + 
                property + " from the concept " + concept + " : " + exc;
            logger.severe(s);
            throw (exc);
        }
    }
}
