/*
 * Builds the notification sent when an instance is removed. The message keeps the removed Instance
 * and sends it to four listener sets: those of the semantic model, the parent ontology, the
 * related concept and the instance itself. An inner operation object reports the InstanceRemoval
 * type together with that instance.
 */
package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.semanticmodel.IInstance;
import org.dalritor.semanticmodel.messenging.EModelOperationType;
import org.dalritor.semanticmodel.messenging.IMOperationInstanceRemoval;
import org.dalritor.semanticmodel.messenging.IModelOperation;

class RemoveInstanceMessage extends AbstractValueBase {
    static final String operationName = "OInstance_RemoveInstance";

    ///////////////////////////////////////////////////////////
    // Attributes.

    /** Instance that has been removed. */
    Instance instance = null;

    public RemoveInstanceMessage( final Instance inInstance )
    {
        super( inInstance );
        String methodName = operationName + "::construct - ";

        instance = inInstance;
    }

    // ----------- IModelOperation Implementation : Instance Removal ---------
    @Override
    public IModelOperation createOperation( )
    {
        return this.new InstanceRemovalModelOperation();
    }

    ////////////////////////////////////////////////////////////////
    // Implementation of the AbstractValueBase class.

    @Override
    public Set<IMessageDestination> getMessageDestinations( )
    {
        // Duplicates collapse in the set, so a listener attached at several levels, such as both
        // the concept and the instance, receives one delivery.
        Set<IMessageDestination> destinations = new HashSet<IMessageDestination>();
        destinations.addAll( instance.getSemanticModel().getListeners() );
        // The cast requires getParentOntology to return an Ontology; any other implementation
        // raises ClassCastException here before the message has a destination set.
        destinations.addAll( ( (Ontology) instance.getParentOntology() ).getListeners() );
        destinations.addAll( instance.relatedConcept().getListeners() );
        destinations.addAll( instance.getListeners() );
        return destinations;
    }

    class InstanceRemovalModelOperation implements IMOperationInstanceRemoval {

        @Override
        public EModelOperationType getOperationType()
        {
            return EModelOperationType.InstanceRemoval;
        }

        @Override
        public IInstance getInstance( )
        {
            return instance;
        }

        @Override
        public String toString( )
        {
            // Unlike a guarded lookup, this concatenation relies on the instance's own toString,
            // and any exception it throws propagates to the caller.
            return "{MOperation " + EModelOperationType.InstanceRemoval + ", instance = " + instance + "}";
        }
    }
}
