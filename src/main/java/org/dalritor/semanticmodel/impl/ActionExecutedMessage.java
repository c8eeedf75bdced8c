/*
 * Builds the notification sent when an action process has executed. The message holds the
 * governing ActionProcess and collects its destinations from three listener sets: the semantic
 * model's, the related action's and the related instance's. On request it creates an inner
 * operation object that reports the ActionExecuted type and hands back the same process.
 */
package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.Set;

import org.dalritor.kernel.messenging.IMessageDestination;
import org.dalritor.semanticmodel.IActionProcess;
import org.dalritor.semanticmodel.messenging.EModelOperationType;
import org.dalritor.semanticmodel.messenging.IMOperationActionExecuted;
import org.dalritor.semanticmodel.messenging.IModelOperation;

class ActionExecutedMessage extends AbstractValueBase 
{
	static final String operationName = "OActionProcess_ActionExecuted";
	
    ///////////////////////////////////////////////////////////
    // Attributes.
    
    /** The current governing ActionProcess. */
    ActionProcess actionProcess = null;

    public ActionExecutedMessage( final ActionProcess inActionProcess )
    {
        super( inActionProcess );
        final String methodName = operationName + "::construct - ";

        actionProcess = inActionProcess;
    }

    // ----------- IModelOperation Implementation ---------

    @Override
    public IModelOperation createOperation( )
    {
        // The inner object reads the outer actionProcess field, so each operation created here
        // reports whatever process this message currently holds.
        return this.new ActionExecutedModelOperation();
    }

    ////////////////////////////////////////////////////////////////
    // Implementation of the AbstractValueBase class.

    @Override
    public Set<IMessageDestination> getMessageDestinations( )
    {
        // A HashSet merges duplicates, so a listener registered on both the action and the
        // instance is sent the message once.
        Set<IMessageDestination> destinations = new HashSet<IMessageDestination>();
        destinations.addAll( actionProcess.getSemanticModel().getListeners() );
        destinations.addAll( actionProcess.getRelatedAction().getListeners() );
        destinations.addAll( actionProcess.getRelatedInstance().getListeners() );
        return destinations;
    }

    class ActionExecutedModelOperation implements IMOperationActionExecuted {

        @Override
        public EModelOperationType getOperationType()
        {
            return EModelOperationType.ActionExecuted;
        }

        @Override
        public IActionProcess getActionProcess( )
        {
            return actionProcess;
        }

        @Override
        public String toString( )
        {
            // Each lookup is guarded separately, and any exception is swallowed. A failing
            // instance lookup therefore still lets the action name print, and toString itself
            // never throws.
            String instName = "<null>";
            try
            {
                instName = actionProcess.getRelatedInstance().toString();
            }
            catch ( Exception ex )
            {
            }
            String actName = "<null>";
            try
            {
                actName = actionProcess.getRelatedAction().toString();
            }
            catch ( Exception ex )
            {
            }
            // With both lookups failing, this yields "{MOperation " + the ActionExecuted constant
            // + ", instance = <null>, action = <null>}".
            return "{MOperation " + EModelOperationType.ActionExecuted + ", instance = " + instName + ", action = " + actName + "}";
        }
    }

}
