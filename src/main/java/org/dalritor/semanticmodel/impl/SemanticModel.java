/*
 * Holds the root of a semantic model: an index from URI to each feature registered through it, the
 * register and unregister steps that keep that index and each parent ontology's own mapping in
 * step, URI splitting helpers, and the entry points that open read, read-write and transaction
 * operations on the inherited controller. Each registration or unregistration is recorded as an
 * operation on the OperationHandle passed in. The public entry points wrap their work between
 * beginOperation and endOperation with a rollback flag that stays true unless the work completes.
 * A full model is built once by loadModelContent, which turns a model description and an action
 * map description into ontologies, concepts, enumerations, properties, actions, parameters and
 * instances, then links them in a fixed order of phases.
 */
package org.dalritor.semanticmodel.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import javax.management.openmbean.KeyAlreadyExistsException;

import org.dalritor.actiondescription.ActionMap;
import org.dalritor.actiondescription.ActionMapDescription;
import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.exceptions.BadObjectType;
import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.MissingCloseOperation;
import org.dalritor.exceptions.NotOperableState;
import org.dalritor.exceptions.RessourceNotFoundException;
import org.dalritor.framework.logging.ILogger;
import org.dalritor.framework.logging.Logger;
import org.dalritor.kernel.IModuleReference;
import org.dalritor.kernel.ISystemController;
import org.dalritor.kernel.messenging.IMessagePostService;
import org.dalritor.modeldescription.ActionModel;
import org.dalritor.modeldescription.ConceptModel;
import org.dalritor.modeldescription.ConceptRange;
import org.dalritor.modeldescription.ConceptTypeRange;
import org.dalritor.modeldescription.ElementModel;
import org.dalritor.modeldescription.ElementValue;
import org.dalritor.modeldescription.EnumerationModel;
import org.dalritor.modeldescription.ICollectionModel;
import org.dalritor.modeldescription.InstanceModel;
import org.dalritor.modeldescription.LiteralRange;
import org.dalritor.modeldescription.LiteralValue;
import org.dalritor.modeldescription.ModelDescription;
import org.dalritor.modeldescription.ParameterDomainModel;
import org.dalritor.modeldescription.ParameterModel;
import org.dalritor.modeldescription.PropertyModel;
import org.dalritor.modeldescription.Range;
import org.dalritor.modeldescription.Value;
import org.dalritor.modeldescription.ValuesList;
import org.dalritor.semanticmodel.ECollectionCategory;
import org.dalritor.semanticmodel.ELiteralType;
import org.dalritor.semanticmodel.EParameterFlowType;
import org.dalritor.semanticmodel.IAction;
import org.dalritor.semanticmodel.IActionExecutor;
import org.dalritor.semanticmodel.IActionParameter;
import org.dalritor.semanticmodel.IConcept;
import org.dalritor.semanticmodel.IEnumeration;
import org.dalritor.semanticmodel.IInstance;
import org.dalritor.semanticmodel.IModelDescriptionLoader;
import org.dalritor.semanticmodel.INamedElement;
import org.dalritor.semanticmodel.IOntology;
import org.dalritor.semanticmodel.IProperty;
import org.dalritor.semanticmodel.IReadToken;
import org.dalritor.semanticmodel.IReadWriteToken;
import org.dalritor.semanticmodel.ISemanticModel;
import org.dalritor.semanticmodel.ITransactionToken;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

/**
 * Root ontology of the model and sole owner of the URI index. A URI with no '#' takes this object
 * as its parent instead of a looked-up one, and doRegisterElement lets only ontologies sit
 * directly under it.
 */
class SemanticModel extends Ontology implements IModelDescriptionLoader, ISemanticModel
{
    /**
     * Static and non-final so that initializeLoggers can swap in the kernel's logger; every
     * instance, and the static splitUri, share it.
     */
    static ILogger LOGGER = new Logger(SemanticModel.class);
    
    /**
     * Set once by the constructor, which rejects null; getSystemController still checks it before
     * returning.
     */
    private ISystemController systemController = null;
    /**
     * URI-to-feature index for everything registered through doRegisterElement. A key is added
     * only after the parent ontology has mapped the element, and it is removed again if a later
     * registration step fails, so the index stays in step with the ontologies' own mappings.
     */
    private final HashMap<String, Feature> elements = new HashMap<String, Feature>();
    /**
     * Source of the letters appended by generateRandomLetters; created with the default seed, so
     * generated IDs differ between runs.
     */
    private final Random random = new Random();
    /**
     * Set to true only as the very last step of a successful loadModelContent, so a load that
     * throws part way leaves it false; while it is true a further load is refused.
     */
    private boolean modelLoaded = false;
    
    
    
    /**
     * Registers this model as the root, with the kernel's post service wrapped in a new
     * TransactionController. The kernel controller and its post service must both be non-null, and
     * construction fails unless the base class reports that its satisfied constraints were
     * removed.
     */
    public SemanticModel(ISystemController p_oKernelController)
    {
        super(0);
        
        // Each failure appends its reason to this prefix and uses the result both as the log entry
        // and as the exception message; the same pattern recurs in every method below.
        String strPrefix = "SemanticModel::construct - ";
        
        if (p_oKernelController == null)
        {
            strPrefix += "kernelController == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        systemController = p_oKernelController;
        
        // The post service is fetched before anything is registered, so a kernel without one fails
        // here with IllegalStateException, before any controller exists.
        IMessagePostService oPostService = p_oKernelController.getPostMessageService();
        
        if (oPostService == null)
        {
            strPrefix += "postService == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
        
        TransactionController oController = new TransactionController(oPostService);
        
        if (oController == null)
        {
            strPrefix += "controller == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
        
        // Null is passed for parent and handle: the root has no parent ontology, and with no
        // handle there is no operation to record this registration in.
        super.signalModelRegistration(this, oController, null, null);
        
        // Runs once the model is registered; a false result aborts construction with
        // IllegalStateException, so no model object is returned.
        boolean bOK = super.removeSatisfiedConstraints();
        
        if (bOK == false)
        {
            strPrefix += "__removeSatisfiedConstraints() == false !?";
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
    }
    
    
    
    static final String MODEL_NAME = "SemanticModel";
    static final boolean s_bIsStatic = true;
    
    
    /**
     * Returns the kernel controller given at construction, throwing IllegalStateException rather
     * than ever returning null.
     */
    public ISystemController getSystemController()
    {
        String strPrefix = "SemanticModel::getSystemController - ";
        
        if (systemController == null)
        {
            strPrefix += "m_kernelController == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
        
        return systemController;
    }
    
    
    

    /**
     * Looks up, for a URI, the feature already registered under it and the ontology that should
     * own it, returning both through one-element arrays. The parent is this model when the URI has
     * no '#', otherwise the feature indexed under the parent URI from splitUri; for example
     * "a#b/c" yields parent URI "a#b". Either slot may come back null, meaning nothing is indexed
     * under the URI or the parent URI is not registered. The one inconsistent combination, an
     * element found while its parent is missing, throws IllegalStateException.
     */
    private void resolveRegisteredComponents
    (
        String p_strURI,
        Feature[] p_oRegistrated,
        Ontology[] p_oParent
    )
    throws IllegalArgumentException, IllegalStateException, BadObjectType
    {
        String strPrefix = "SemanticModel::__getRegisteredComponents - ";
        
        if ((p_oRegistrated == null) || (p_oParent == null))
        {
            strPrefix += "(oRegistered == null) || (oParent == null) !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        // Both arrays must have exactly one slot because they serve as out-parameters.
        if ((p_oRegistrated.length != 1) || (p_oParent.length != 1))
        {
            strPrefix += "(oRegistered.length != 1) || (oParent.length != 1) !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        String[] astrID = new String[1];
        String[] astrParentURI = new String[1];
        // splitUri validates the URI and throws IllegalArgumentException for null, empty or badly
        // placed separators, so those reach the caller unchanged.
        splitUri(p_strURI, astrID, astrParentURI);
        
        p_oRegistrated[0] = elements.get(p_strURI);
        
        // A parent URI that is registered but names something other than an ontology, such as a
        // concept, is rejected below with BadObjectType; an unregistered parent URI just leaves
        // the slot null.
        Feature oParent = (astrParentURI[0] == null) ? this : elements.get(astrParentURI[0]);
        
        if ((oParent != null) && (oParent instanceof Ontology == false))
        {
            strPrefix += "The parent element is not an ontology : \"" + astrParentURI[0] + "\".";
            LOGGER.severe(strPrefix);
            throw new BadObjectType(strPrefix);
        }
        
        p_oParent[0] = (Ontology)oParent;
        
        if ((p_oRegistrated[0] != null) && (p_oParent[0] == null))
        {
            strPrefix += "oParent is null while oRegistered = \"" + astrParentURI[0] + "\" !?";
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
    }
    
    
    /**
     * Reports whether an element is consistently registered: it must be operable, and if it is a
     * feature other than this model, the index must hold this very object under its URI, its
     * parent ontology must be registered and that parent must still map it. Each failed check is
     * logged and returns false instead of throwing; only a null element throws.
     */
    boolean isRegistrationValid(ModelElement p_oElement)
    {
        String strPrefix = "SemanticModel::__getRegistratedComponents - ";
        Feature oFeature = null;
        Feature[] aoRegistrated = new Feature[1];
        Ontology[] aoParent = new Ontology[1];
        
        if (p_oElement == null)
        {
            strPrefix += "element == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if (p_oElement.isOperable() == false)
        {
            strPrefix += "element.isRegisteredInModel() == false; element = " + p_oElement;
            LOGGER.severe(strPrefix);
            
            return false;
        }
        
        // Elements that are not features have no URI and so nothing to cross-check; being operable
        // is enough for them.
        if (p_oElement instanceof Feature == false)
        {
            return true;
        }
        
        oFeature = (Feature)p_oElement;
        
        // The root itself is accepted here without an index lookup.
        if (p_oElement == this)
        {
            return true;
        }
        
        try
        {
            resolveRegisteredComponents(oFeature.getURI(), aoRegistrated, aoParent);
        }
        catch (BadObjectType ex)
        {
            strPrefix += "The parent element is not an ontology !? " + p_oElement;
            LOGGER.severe(strPrefix);
            
            return false;
        }
        
        // Compared by reference: a different object indexed under the same URI counts as invalid
        // even if it would compare equal.
        if (p_oElement != aoRegistrated[0])
        {
            strPrefix += "element != oRegistered[0] !? element = " + p_oElement + ", oRegistered[0] = " + aoRegistrated[0];
            LOGGER.severe(strPrefix);
            
            return false;
        }
        
        if (aoParent[0] == null)
        {
            strPrefix += "Parent ontology is not registered !? element = " + p_oElement;
            LOGGER.severe(strPrefix);
            
            return false;
        }
        
        // checkMapping asks the parent ontology whether it still maps this element, catching a
        // case where the model index and the ontology disagree.
        if (aoParent[0].checkMapping(aoRegistrated[0]) == false)
        {
            strPrefix += "Element is not mapped in the parent ontology !? element = " + p_oElement;
            LOGGER.severe(strPrefix);
            
            return false;
        }
        
        return true;
    }
    
    
    /**
     * Shared body of registerElement and rollbackUnregistration. It validates the element, maps a
     * feature into its parent ontology and then into the URI index, signals the element (a normal
     * registration, or with p_bRollback an undo of an earlier unregistration), and finally records
     * an ElementRegistrationOperation on the handle. Elements that are not features skip both
     * mapping steps and only get the signal and the record.
     */
    private void doRegisterElement(ModelElement p_oElement, OperationHandle p_oHandle, boolean p_bRollback)
    throws AlreadyRegistered, KeyAlreadyExistsException, NoSuchElementException
    {
        String strPrefix = "SemanticModel::__registerElement - ";
        Feature oFeature = null;
        // One-slot out-parameters filled by resolveRegisteredComponents.
        Feature[] oRegisteredComponent = new Feature[1];
        oRegisteredComponent[0] = null;
        Ontology[] oParentOntology = new Ontology[1];
        oParentOntology[0] = null;
        // Each flag is set right after its step succeeds, so the catch block below undoes exactly
        // the steps that completed and no others.
        boolean bMappedInOntology = false;
        boolean bMappedInModel = false;
        boolean bRegistered = false;
        boolean bRolledBack = false;
        
        if ((p_oElement == null) || (p_oHandle == null))
        {
            strPrefix += "(element == null) || (handle == null) !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        // An operable element already belongs to a model; registering it again is refused before
        // anything changes.
        if (p_oElement.isOperable())
        {
            strPrefix += "element.isRegisteredInModel() !?";
            LOGGER.severe(strPrefix);
            throw new AlreadyRegistered(strPrefix);
        }
        
        if (p_oElement instanceof Feature)
        {
            oFeature = (Feature)p_oElement;
            
            try
            {
                resolveRegisteredComponents(oFeature.getURI(), oRegisteredComponent, oParentOntology);
            }
            catch (BadObjectType ex)
            {
                strPrefix += "The parent element is not an ontology !? " + p_oElement;
                LOGGER.severe(strPrefix);
                throw new IllegalArgumentException(strPrefix);
            }
            
            // Two cases are told apart: the same object already indexed gives AlreadyRegistered,
            // while a different object holding the URI gives KeyAlreadyExistsException.
            // Registering a second new concept under an existing concept's URI hits the second
            // case.
            if (oRegisteredComponent[0] != null)
            {
                if (p_oElement == oRegisteredComponent[0])
                {
                    strPrefix += "The specified element is already registered. " + p_oElement;
                    LOGGER.severe(strPrefix);
                    throw new AlreadyRegistered(strPrefix);
                }
                
                strPrefix += "The specified URI is already used in the model. " + p_oElement;
                LOGGER.severe(strPrefix);
                throw new KeyAlreadyExistsException(strPrefix);
            }
            
            // Parents must be registered first; that is why addMicroConcepts registers the
            // ontology before its literals, and why loadModelContent creates every ancestor
            // ontology before the elements inside it.
            if (oParentOntology[0] == null)
            {
                strPrefix += "Parent ontology is not registered in model. " + p_oElement;
                LOGGER.severe(strPrefix);
                throw new NoSuchElementException(strPrefix);
            }
            
            // Directly under the root only ontologies are allowed: a URI without '#' such as "a"
            // must name an ontology, whereas "a#b" can be any feature once "a" is registered.
            if ((oParentOntology[0] == this)
                && (p_oElement instanceof Ontology == false))
            {
                strPrefix += "You can only add ontologies to the root ontology.";
                LOGGER.severe(strPrefix);
                throw new IllegalArgumentException(strPrefix);
            }
        }
        
        try
        {
            // The ontology mapping comes before the index entry; the catch block undoes them in
            // the reverse order.
            if (oFeature != null)
            {
                try
                {
                    oParentOntology[0].mapElement(oFeature.getLocalID(), oFeature);
                    bMappedInOntology = true;
                }
                catch (RuntimeException ex)
                {
                    strPrefix += "parentOntology.mapElement failed : " + ex;
                    LOGGER.severe(strPrefix);
                    throw ex;
                }
                
                try
                {
                    elements.put(oFeature.getURI(), oFeature);
                    bMappedInModel = true;
                }
                catch (RuntimeException ex)
                {
                    strPrefix += "m_elements.put failed : " + ex;
                    LOGGER.severe(strPrefix);
                    throw ex;
                }
            }
            
            // With p_bRollback the element is not newly registered but returns to the state it had
            // before an unregistration, so the matching rollback signal is sent in place of
            // signalModelRegistration.
            if (p_bRollback == false)
            {
                try
                {
                    p_oElement.signalModelRegistration(this, getController(), oParentOntology[0], p_oHandle);
                    bRegistered = true;
                }
                catch (RuntimeException ex)
                {
                    strPrefix += "element.signalModelRegistration failed : " + ex;
                    LOGGER.severe(strPrefix);
                    throw ex;
                }
            }
            else
            {
                try
                {
                    p_oElement.rollbackSignalModelUnregistration();
                    bRolledBack = true;
                }
                catch (RuntimeException ex)
                {
                    strPrefix += "element.rollbackSignalModelUnregistration failed : " + ex;
                    LOGGER.severe(strPrefix);
                    throw ex;
                }
            }
            
            try
            {
                // Saved whatever p_bRollback is, so the handle also receives a registration record
                // when this call is undoing an unregistration.
                p_oHandle.saveOperation(new ElementRegistrationOperation(p_oElement));
            }
            catch (RuntimeException ex)
            {
                strPrefix += "handle.saveOperation failed : " + ex;
                LOGGER.severe(strPrefix);
                throw ex;
            }
        }
        catch (RuntimeException ex)
        {
            // Undo runs in reverse order of the steps: index entry, ontology mapping, then the
            // signal. Each undo step has its own try, so one that fails is logged and the rest
            // still run; the original exception is rethrown at the end.
            try
            {
                if (bMappedInModel)
                {
                    elements.remove(oFeature.getURI());
                }
            }
            catch (RuntimeException ex2)
            {
                LOGGER.severe("SemanticModel::__registerElement - Unable to rollback mapping of element in model : " + ex2);
            }
            
            try
            {
                if (bMappedInOntology)
                {
                    oParentOntology[0].unmapElement(oFeature.getLocalID(), oFeature);
                }
            }
            catch (RuntimeException ex2)
            {
                LOGGER.severe("SemanticModel::__registerElement - Unable to rollback mapping of element in ontology : " + ex2);
            }
            
            try
            {
                if (bRegistered)
                {
                    p_oElement.rollbackSignalModelRegistration();
                }
            }
            catch (RuntimeException ex2)
            {
                LOGGER.severe("SemanticModel::__registerElement - Unable to rollback signaling registration : " + ex2);
            }
            
            try
            {
                // A successful rollback of unregistration is cancelled by signalling the
                // unregistration again, which returns the element to its unregistered state.
                if (bRolledBack)
                {
                    p_oElement.signalModelUnregistration();
                }
            }
            catch (RuntimeException ex2)
            {
                LOGGER.severe("SemanticModel::__registerElement - Unable to cancel rolling back of unregistration signaling : " + ex2);
            }
            
            throw ex;
        }
    }
    
    
    
    /**
     * Mirror of doRegisterElement, shared by unregisterElement and rollbackRegistration. It checks
     * that the element is operable and, for a feature, that the index holds this very object, that
     * the element's own parent matches the resolved one and that an ontology is empty. It then
     * unmaps the feature from the parent, removes it from the index, signals unregistration (or
     * undoes a registration with p_bRollback) and records an ElementUnregistrationOperation.
     */
    private void doUnregisterElement(ModelElement p_oElement, OperationHandle p_oHandle, boolean p_bRollback)
    throws NoSuchElementException, KeyAlreadyExistsException, NotOperableState
    {
        String strPrefix = "SemanticModel::__unregisterElement - ";
        Feature oFeature = null;
        Feature[] aoRegisteredComponents = new Feature[1];
        aoRegisteredComponents[0] = null;
        Ontology[] aoParent = new Ontology[1];
        aoParent[0] = null;
        boolean bChangedModelContent = false;
        boolean bChangedItsOntology = false;
        boolean bRegistred = false;
        boolean bRolledBack = false;
        
        if (p_oElement == null)
        {
            strPrefix += "element == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if (p_oElement.isOperable() == false)
        {
            strPrefix += "element.isRegisteredInModel() == false !?";
            LOGGER.severe(strPrefix);
            throw new NoSuchElementException(strPrefix);
        }
        
        if (p_oElement instanceof Feature)
        {
            oFeature = (Feature)p_oElement;
            
            try
            {
                resolveRegisteredComponents(oFeature.getURI(), aoRegisteredComponents, aoParent);
            }
            catch (BadObjectType ex)
            {
                strPrefix += "The parent element is not an ontology !? " + p_oElement;
                LOGGER.severe(strPrefix);
                throw new IllegalArgumentException(strPrefix);
            }
            
            if (aoRegisteredComponents[0] == null)
            {
                strPrefix += "Element cannot be found in model !?";
                LOGGER.severe(strPrefix);
                throw new NoSuchElementException(strPrefix);
            }
            
            if (aoRegisteredComponents[0] != p_oElement)
            {
                strPrefix += "The specified ID is used in the model for another object. " + p_oElement;
                LOGGER.severe(strPrefix);
                throw new KeyAlreadyExistsException(strPrefix);
            }
            
            // The parent derived from the URI must be the same object the element reports as its
            // parent; a mismatch stops the call before anything changes.
            if (aoParent[0] != p_oElement.getParentOntology())
            {
                strPrefix += "oParent[0] != element.getParentOntology() !? " + p_oElement;
                LOGGER.severe(strPrefix);
                throw new IllegalStateException(strPrefix);
            }
            
            // An ontology can leave the model only when it is empty, so its children must be
            // unregistered first; otherwise their URIs would stay indexed under a parent no longer
            // in the model.
            if ((p_oElement instanceof Ontology)
                && (((Ontology)p_oElement).hasNoElements() == false))
            {
                strPrefix += "You cannot remove from model an ontology wich is not empty. " + p_oElement;
                LOGGER.severe(strPrefix);
                throw new NotOperableState(strPrefix);
            }
        }
        
        try
        {
            // Unmapping comes before index removal, the reverse of the register order, and the
            // catch block restores them in the opposite order again.
            if (oFeature != null)
            {
                try
                {
                    ((Ontology)aoParent[0]).unmapElement(oFeature.getLocalID(), oFeature);
                    bChangedItsOntology = true;
                }
                catch (RuntimeException ex)
                {
                    strPrefix += "parentOntology.unmapElement failed : " + ex;
                    LOGGER.severe(strPrefix);
                    throw ex;
                }
                
                try
                {
                    elements.remove(oFeature.getURI());
                    bChangedModelContent = true;
                }
                catch (RuntimeException ex)
                {
                    strPrefix += "m_elements.remove failed : " + ex;
                    LOGGER.severe(strPrefix);
                    throw ex;
                }
            }
            
            // With p_bRollback the element is returning to the state before a registration, so
            // rollbackSignalModelRegistration is sent in place of signalModelUnregistration.
            if (p_bRollback == false)
            {
                try
                {
                    p_oElement.signalModelUnregistration();
                    bRegistred = true;
                }
                catch (RuntimeException ex)
                {
                    strPrefix += "element.signalModelUnregistration failed : " + ex;
                    LOGGER.severe(strPrefix);
                    throw ex;
                }
            }
            else
            {
                try
                {
                    p_oElement.rollbackSignalModelRegistration();
                    bRolledBack = true;
                }
                catch (RuntimeException ex)
                {
                    strPrefix += "element.rollbackSignalModelRegistration failed : " + ex;
                    LOGGER.severe(strPrefix);
                    throw ex;
                }
            }
            
            try
            {
                p_oHandle.saveOperation(new ElementUnregistrationOperation(p_oElement));
            }
            catch (RuntimeException ex)
            {
                strPrefix += "handle.saveOperation failed : " + ex;
                LOGGER.severe(strPrefix);
                throw ex;
            }
        }
        catch (RuntimeException ex)
        {
            try
            {
                // Restores in reverse order: index entry, ontology mapping, then the signal; each
                // in its own try, so a failed restore is logged and the others proceed before the
                // original exception is rethrown.
                if (bChangedModelContent)
                {
                    elements.put(oFeature.getURI(), oFeature);
                }
            }
            catch (RuntimeException ex2)
            {
                LOGGER.severe("SemanticModel::__unregisterElement - Unable to rollback unmapping of element in model : " + ex2);
            }
            
            try
            {
                if (bChangedItsOntology)
                {
                    ((Ontology)aoParent[0]).mapElement(oFeature.getLocalID(), oFeature);
                }
            }
            catch (RuntimeException ex2)
            {
                LOGGER.severe("SemanticModel::__unregisterElement - Unable to rollback unmapping of element in ontology : " + ex2);
            }
            
            try
            {
                if (bRegistred)
                {
                    p_oElement.rollbackSignalModelUnregistration();
                }
            }
            catch (RuntimeException ex2)
            {
                LOGGER.severe("SemanticModel::__unregisterElement - Unable to rollback unsignaling registration : " + ex2);
            }
            
            try
            {
                // A rolled-back registration is cancelled by signalling registration again with
                // the same parent and handle.
                if (bRolledBack)
                {
                    p_oElement.signalModelRegistration(this, getController(), aoParent[0], p_oHandle);
                }
            }
            catch (RuntimeException ex2)
            {
                LOGGER.severe("SemanticModel::__unregisterElement - Unable to cancel rolling back of registration signaling : " + ex2);
            }
            
            throw ex;
        }
    }
    
    
    /**
     * Normal registration; the handle receives the registration record and must not be null.
     */
    void registerElement(ModelElement p_oElement, OperationHandle p_oHandle)
    throws AlreadyRegistered, KeyAlreadyExistsException, NoSuchElementException
    {
        this.doRegisterElement(p_oElement, p_oHandle, false);
    }
    
    /**
     * Undo of an earlier unregistration: re-adds the element through the register path with
     * p_bRollback true, so the element gets the rollback signal instead of a fresh registration.
     */
    void rollbackUnregistration(ModelElement p_oElement, OperationHandle p_oHandle)
    throws AlreadyRegistered, KeyAlreadyExistsException, NoSuchElementException
    {
        this.doRegisterElement(p_oElement, p_oHandle, true);
    }
    
    /**
     * Removes an operable element; doUnregisterElement throws NoSuchElementException when the
     * element is not operable or not indexed.
     */
    void unregisterElement(ModelElement p_oElement, OperationHandle p_oHandle)
    throws AlreadyRegistered, KeyAlreadyExistsException, NoSuchElementException
    {
        this.doUnregisterElement(p_oElement, p_oHandle, false);
    }
    
    /**
     * Undo of an earlier registration, run through the unregister path with p_bRollback true.
     */
    void rollbackRegistration(ModelElement p_oElement, OperationHandle p_oHandle)
    throws AlreadyRegistered, KeyAlreadyExistsException, NoSuchElementException
    {
        this.doUnregisterElement(p_oElement, p_oHandle, true);
    }
    
    
    /**
     * Not supported: always logs and throws UnsupportedOperationException.
     */
    @Override
    public IModuleReference getProviderModule()
    {
        String strPrefix = "SemanticModel::getProviderModule - ";
        
        strPrefix += "This operation is not yet supported by this service.";
        LOGGER.severe(strPrefix);
        throw new UnsupportedOperationException(strPrefix);
    }
    
    
    
    
    

    
    /**
     * Splits a URI into its parent URI and local ID, returned through one-element arrays. Without
     * '#' the whole URI is the local ID and the parent is null, meaning a child of the root.
     * Otherwise the split is at the later of the first '#' and the last '/': "a#b" gives parent
     * "a" and ID "b", "a#b/c" gives "a#b" and "c", and "x/y#z" gives "x/y" and "z" because that
     * '/' lies before the '#'.
     */
    public static void splitUri
    (
        String p_strURI,
        String[] p_aoLocalID,
        String[] p_aoParentURI
    )
    {
        String strPrefix = "SemanticModel::breakURI - ";
        
        if (p_strURI == null)
        {
            strPrefix += "URI == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        // A leading '#' or a trailing '/' or '#' would leave an empty parent or local ID, so such
        // URIs are rejected up front.
        if (p_strURI.startsWith("#"))
        {
            strPrefix += "URI.startsWith(\"#\") !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if ((p_strURI.endsWith("/")) || (p_strURI.endsWith("#")))
        {
            strPrefix += "URI.endsWith(\"/\") || URI.endsWith(\"#\") !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        // startsWith and endsWith return false for an empty string, so an empty URI passes the
        // checks above and is caught here.
        if (p_strURI.isEmpty())
        {
            strPrefix += "URI is empty !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if ((p_aoLocalID == null) || (p_aoParentURI == null))
        {
            strPrefix += "(localID == null) || (parentURI == null) !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if ((p_aoLocalID.length != 1) || (p_aoParentURI.length != 1))
        {
            strPrefix += "(localID.length != 1) || (parentURI.length != 1) !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        int nPos = p_strURI.indexOf('#');
        
        if (nPos < 0)
        {
            p_aoLocalID[0] = p_strURI;
            p_aoParentURI[0] = null;
            
            return;
        }
        
        if (nPos == 0)
        {
            strPrefix += "You cannot start a URI with a '#' !? URI = " + p_strURI;
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        int nSlashPos = p_strURI.lastIndexOf('/');
        // Whichever separator comes last marks the boundary, so slashes before the '#' stay inside
        // the parent URI.
        int nSep = (nSlashPos > nPos) ? nSlashPos : nPos;
        
        // Ensures at least one character follows the separator, so the local ID is never empty.
        if (nSep >= p_strURI.length()-1)
        {
            strPrefix += "separator >= (URI.length() - 1) !? URI = " + p_strURI;
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
        
        p_aoParentURI[0] = p_strURI.substring(0, nSep);
        p_aoLocalID[0] = p_strURI.substring(nSep+1, p_strURI.length());
    }
    
    
    /**
     * Returns the local part from splitUri: "c" for "a#b/c", and the whole string for a URI
     * without '#'.
     */
    @Override
    public String extractLocalID(String p_strURI)
    {
        String[] astrLocalID = new String[1];
        String[] astrParentURI = new String[1];
        
        splitUri(p_strURI, astrLocalID, astrParentURI);
        
        return astrLocalID[0];
    }
    
    
    /**
     * Returns the parent part from splitUri, or null for a URI without '#', whose parent is the
     * root.
     */
    @Override
    public String extractParentURI(String p_strURI)
    {
        String[] astrLocalID = new String[1];
        String[] astrParentURI = new String[1];
        
        splitUri(p_strURI, astrLocalID, astrParentURI);
        
        return astrParentURI[0];
    }
    
    
    
    
    /**
     * Splits a URI into its path segments: the part before the first '#', then each '/'-separated
     * piece after it. "a#b/c" yields [a, b, c] and "a" yields [a]. Slashes before the '#' are not
     * split, so "x/y#z" yields [x/y, z]. loadModelContent uses this to find each ancestor ontology
     * of an element.
     */
    @Override
    public List<String> extractIDPathElements(String p_strURI)
    {
        String strPrefix = "SemanticModel::extractIDPathElements - ";
        // A mutable list, so the caller can remove the last segment in place.
        List<String> oElementsList = new Vector<String>();
        
        if (p_strURI == null)
        {
            strPrefix += "URI == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if (p_strURI.startsWith("#"))
        {
            strPrefix += "URI.startsWith(\"#\") !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if ((p_strURI.endsWith("/")) || (p_strURI.endsWith("#")))
        {
            strPrefix += "URI.endsWith(\"/\") || URI.endsWith(\"#\") !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if (p_strURI.isEmpty())
        {
            strPrefix += "URI is empty !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        int nPos = p_strURI.indexOf('#');
        
        if (nPos < 0)
        {
            oElementsList.add(p_strURI);
            
            return oElementsList;
        }
        
        if (nPos == 0)
        {
            strPrefix += "You cannot start a URI with a '#' !? URI = " + p_strURI;
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        oElementsList.add(p_strURI.substring(0, nPos));
        int nBegin = nPos+1;
        
        while (true)
        {
            int nSlashPos = p_strURI.indexOf('/', nBegin);
            
            if (nSlashPos < 0)
            {
                oElementsList.add(p_strURI.substring(nBegin, p_strURI.length()));
                
                return oElementsList;
            }
            
            // An empty segment aborts the scan: "a#/b" has a slash right at the start position and
            // "a#b//c" has two adjacent slashes, and both throw IllegalArgumentException.
            if (nSlashPos <= nBegin)
            {
                strPrefix += "URI is not correctly formatted, '//' sequence found inside URI !? URI = " + p_strURI;
                LOGGER.severe(strPrefix);
                throw new IllegalArgumentException(strPrefix);
            }
            
            oElementsList.add(p_strURI.substring(nBegin, nSlashPos));
            nBegin = nSlashPos+1;
        }
    }

    
    
    /**
     * Appends a relative path to a URI with the separator its position needs: '#' when the left
     * side has none yet, '/' otherwise. "a" and "b" give "a#b"; "a#b" and "c" give "a#b/c". The
     * right side may not start with a separator or end with '/', and neither side may be empty.
     */
    @Override
    public String mergePartialPaths(String p_strLeftPath, String p_strRightPath)
    {
        String strPrefix = "SemanticModel::mergePartialPaths - ";
        
        if ((p_strLeftPath == null) || (p_strRightPath == null))
        {
            strPrefix += "(leftPath == null) || (rightPath == null) !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if (p_strLeftPath.startsWith("#"))
        {
            strPrefix += "leftPath.startsWith(\"#\") !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if ((p_strLeftPath.endsWith("/")) || (p_strLeftPath.endsWith("#")))
        {
            strPrefix += "leftPath.endsWith(\"/\") || leftPath.endsWith(\"#\") !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if ((p_strRightPath.startsWith("/")) || (p_strRightPath.startsWith("#")))
        {
            strPrefix += "rightPath.startsWith(\"/\") || rightPath.startsWith(\"#\") !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if (p_strRightPath.endsWith("/"))
        {
            strPrefix += "rightPath.endsWith(\"/\") !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if ((p_strLeftPath.isEmpty()) || (p_strRightPath.isEmpty()))
        {
            strPrefix += "leftPath or rightPath is empty !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        String strResult = null;
        
        int nPos = p_strLeftPath.indexOf('#');
        
        if (nPos < 0)
        {
            strResult = p_strLeftPath + "#" + p_strRightPath;
        }
        else
        {
            strResult = p_strLeftPath + "/" + p_strRightPath;
        }
        
        return strResult;
    }

    
    
    
    /**
     * Builds a string of uppercase letters A to Z, each from random.nextInt(26) added to 'A'; a
     * count of zero or less gives an empty string.
     */
    String generateRandomLetters(int p_nHowMany)
    {
        String strLetters = new String();
        
        for (int nIndex = 0; nIndex < p_nHowMany; nIndex++)
        {
            char chLetter = (char)('A' + this.random.nextInt(26));
            strLetters += chLetter;
        }
        
        return strLetters;
    }
    
    

    
    /**
     * Appends random letters to a base URI until the result is absent from the URI index: first
     * five letters, then up to two tries with ten, after which it gives up with RuntimeException.
     * Five letters alone give 26^5 = 11,881,376 combinations. Only the index is consulted and
     * nothing is reserved, so the ID is unique only once it has been registered.
     */
    String generateNonUsedID(String p_strBase)
    {
        String strPrefix = "SemanticModel::__generateNonUsedID - ";
        
        if ((p_strBase == null) || (p_strBase.isEmpty()))
        {
            strPrefix += "(base == null) || base.isEmpty())";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        String strID = p_strBase + generateRandomLetters(5);
        Object oObject = elements.get(strID);
        
        if (oObject == null)
        {
            return strID;
        }
        
        strID = p_strBase + generateRandomLetters(10);
        oObject = elements.get(strID);
        
        if (oObject == null)
        {
            return strID;
        }
        
        strID = p_strBase + generateRandomLetters(10);
        oObject = elements.get(strID);
        
        if (oObject == null)
        {
            return strID;
        }
        
        strPrefix += "Unable to find a free ID after having tried two sequences of 10 random characters.";
        LOGGER.severe(strPrefix);
        throw new RuntimeException(strPrefix);
    }

    
    
    
    /**
     * Registers one Literal for each of eight literal types in the MicroConcept ontology, which
     * must already be registered or doRegisterElement throws NoSuchElementException. The set only
     * gathers them before the loop; registration order follows the HashSet and does not matter
     * since they share one parent. These URIs must stay equal to the ones the literal range switch
     * in loadModelContent looks up.
     */
    void addLiteralTypes(OperationHandle p_oHandle)
    {
        String strPrefix = "SemanticModel::__addLiteralTypes - ";
        
        if (p_oHandle == null)
        {
            strPrefix += "handle == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        Set<Literal> oTypesSet = new HashSet<Literal>();
        
        oTypesSet.add(new Literal("http://www.dalritor.org/MicroConcept#Integer", ELiteralType.Integer));
        oTypesSet.add(new Literal("http://www.dalritor.org/MicroConcept#Decimal", ELiteralType.Decimal));
        oTypesSet.add(new Literal("http://www.dalritor.org/MicroConcept#String", ELiteralType.String));
        oTypesSet.add(new Literal("http://www.dalritor.org/MicroConcept#Boolean", ELiteralType.Boolean));
        oTypesSet.add(new Literal("http://www.dalritor.org/MicroConcept#Duration", ELiteralType.Duration));
        oTypesSet.add(new Literal("http://www.dalritor.org/MicroConcept#Time", ELiteralType.Time));
        oTypesSet.add(new Literal("http://www.dalritor.org/MicroConcept#Date", ELiteralType.Date));
        oTypesSet.add(new Literal("http://www.dalritor.org/MicroConcept#DateTime", ELiteralType.DateTime));
        
        for (Literal oLiteralType : oTypesSet)
        {
            this.registerElement(oLiteralType, p_oHandle);
        }
    }
    
    
    
    /**
     * Registers five special named types, for concepts, properties, actions, types and any named
     * element, in the same MicroConcept ontology; the concept type is what a ConceptTypeRange
     * resolves to in loadModelContent.
     */
    void addSpecialTypes(OperationHandle p_oHandle)
    {
        String strPrefix = "SemanticModel::__addSpecialTypes - ";
        
        if (p_oHandle == null)
        {
            strPrefix += "handle == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        Set<NamedElementType> oTypesSet = new HashSet<NamedElementType>();
        
        oTypesSet.add(new ConceptTypeImpl("http://www.dalritor.org/MicroConcept#Concept"));
        oTypesSet.add(new PropertyTypeImpl("http://www.dalritor.org/MicroConcept#Property"));
        oTypesSet.add(new ActionType("http://www.dalritor.org/MicroConcept#Action"));
        oTypesSet.add(new MetaType("http://www.dalritor.org/MicroConcept#Type"));
        oTypesSet.add(new AnyNamedType("http://www.dalritor.org/MicroConcept#AnyNamed"));
        
        for (NamedElementType oSpecialType : oTypesSet)
        {
            this.registerElement(oSpecialType, p_oHandle);
        }
    }
    
    
    
    /**
     * The ontology goes first because the literal and special types use it as their parent. A
     * failure propagates and its cleanup is left to the caller's operation.
     */
    void addMicroConcepts(OperationHandle p_oHandle)
    {
        this.registerElement(new Ontology("http://www.dalritor.org/MicroConcept"), p_oHandle);
        this.addLiteralTypes(p_oHandle);
        this.addSpecialTypes(p_oHandle);
    }
    
    
    
    
    /**
     * Runs addMicroConcepts inside its own read-write operation; bRollback is cleared only after
     * success, so any exception ends the operation with rollback true. Both this and
     * loadModelDescription register the MicroConcept ontology, so once one has succeeded the other
     * fails with KeyAlreadyExistsException at that URI.
     */
    public void addBasicTypes()
    {
        String strPrefix = "SemanticModel::addBasicTypes - ";
        boolean bRollback = true;
        
        OperationHandle oHandle = super.beginOperation(strPrefix, AccessMode.ReadWrite);
        
        try
        {
            addMicroConcepts(oHandle);
            bRollback = false;
        }
        finally
        {
            super.endOperation(strPrefix, oHandle, bRollback);
        }
    }

    
    
    
    /**
     * Plain index lookup with no operation around it, for callers already inside one; returns null
     * for an unknown URI and throws only for null or empty input.
     */
    Feature findElement(String p_strElementURI)
    {
        String strPrefix = "SemanticModel::__getElement - ";
        
        if (p_strElementURI == null)
        {
            strPrefix += "URI == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        if (p_strElementURI.isEmpty())
        {
            strPrefix += "URI is empty !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        Feature oElement = this.elements.get(p_strElementURI);
        
        return oElement;
    }

    
    
    
    /**
     * Wraps findElement in a read operation so the lookup runs under the controller's read access;
     * the handle is always ended without rollback because nothing changes.
     */
    @Override
    public INamedElement getElement(String p_strElementURI)
    {
        String strPrefix = "SemanticModel::getElement - ";
        
        OperationHandle oHandle = super.beginOperation(strPrefix, AccessMode.Read);
        
        try
        {
            Feature oElement = findElement(p_strElementURI);
            return oElement;
        }
        finally
        {
            super.endOperation(strPrefix, oHandle, false);
        }
    }

    

    
    /**
     * Same pattern as the typed getters below: null when the URI is unknown, the element cast when
     * it has the requested interface, and BadObjectType otherwise, so a caller can tell a missing
     * element from one of the wrong kind.
     */
    @Override
    public IOntology getOntology(String p_strOntologyURI)
    throws BadObjectType
    {
        INamedElement oElement = this.getElement(p_strOntologyURI);
        
        if (oElement == null)
        {
            return null;
        }
        
        if (oElement instanceof IOntology)
        {
            return (IOntology)oElement;
        }
        
        throw new BadObjectType();
    }
    
    
    @Override
    public IConcept getConcept(String p_strConceptURI)
    throws BadObjectType
    {
        INamedElement oElement = this.getElement(p_strConceptURI);
        
        if (oElement == null)
        {
            return null;
        }
        
        if (oElement instanceof IConcept)
        {
            return (IConcept)oElement;
        }
        
        throw new BadObjectType();
    }
    
    
    @Override
    public IProperty getProperty(String p_strPropertyURI)
    throws BadObjectType
    {
        INamedElement oElement = this.getElement(p_strPropertyURI);
        
        if (oElement == null)
        {
            return null;
        }
        
        if (oElement instanceof IProperty)
        {
            return (IProperty)oElement;
        }
        
        throw new BadObjectType();
    }

    
    
    @Override
    public IEnumeration getEnumeration(String p_strEnumerationURI)
    throws BadObjectType
    {
        INamedElement oElement = this.getElement(p_strEnumerationURI);
        
        if (oElement == null)
        {
            return null;
        }
        
        if (oElement instanceof IEnumeration)
        {
            return (IEnumeration)oElement;
        }
        
        throw new BadObjectType();
    }
    
    

    /**
     * Stricter than getInstance: the instance's concept must itself be an enumeration. An instance
     * of an ordinary concept, or any element that is not an instance, gives BadObjectType; an
     * unknown URI still gives null.
     */
    @Override
    public IInstance getEnumerationItem(String p_strItemURI)
    throws BadObjectType
    {
        INamedElement oElement = this.getElement(p_strItemURI);
        
        if (oElement == null)
        {
            return null;
        }
        
        if (oElement instanceof IInstance)
        {
            IInstance oEnumItem = (IInstance)oElement;
            IConcept oConcept = oEnumItem.getConcept();
            
            if (oConcept instanceof IEnumeration)
            {
                return oEnumItem;
            }
        }

        throw new BadObjectType();
    }
    


    @Override
    public IAction getAction(String p_strActionURI)
    throws BadObjectType
    {
        INamedElement oElement = this.getElement(p_strActionURI);
        
        if (oElement == null)
        {
            return null;
        }
        
        if (oElement instanceof IAction)
        {
            return (IAction)oElement;
        }
        
        throw new BadObjectType();
    }
    
    


    @Override
    public IActionParameter getActionParameter(String p_strParameterURI)
    throws BadObjectType
    {
        INamedElement oElement = this.getElement(p_strParameterURI);
        
        if (oElement == null)
        {
            return null;
        }
        
        if (oElement instanceof IActionParameter)
        {
            return (IActionParameter)oElement;
        }
        
        throw new BadObjectType();
    }
    
    


    @Override
    public IInstance getInstance(String p_strInstanceURI)
    throws BadObjectType
    {
        INamedElement oElement = this.getElement(p_strInstanceURI);
        
        if (oElement == null)
        {
            return null;
        }
        
        if (oElement instanceof IInstance)
        {
            return (IInstance)oElement;
        }
        
        throw new BadObjectType();
    }
    
    

    
    
    
    
    

    
    /**
     * Not supported: always logs and throws UnsupportedOperationException.
     */
    @Override
    public INamedElement getElementFromFullName(String p_strElementURI, String p_strSeparator)
    {
        String strPrefix = "SemanticModel::getElementFromFullName - ";
        
        strPrefix += "This functionnality is not yet operational.";
        LOGGER.severe(strPrefix);
        throw new UnsupportedOperationException(strPrefix);
    }

    
    
    
    /**
     * Acquires a read handle for a multi-step read and returns its token, which the caller must
     * pass back to closeReadOperation. The consistency permission is null here, unlike the two
     * write entry points.
     */
    @Override
    public IReadToken startReadOperation()
    throws IllegalThreadOperation
    {
        String strPrefix = "SemanticModel::startReadOperation - ";
        
        OperationHandle oHandle = getController().acquire
        (
            ESynchronizationGoal.ComplexOperation,
            AccessMode.Read, null
        );
        
        IReadToken oReadToken = null;
        
        // A failed or mistyped token lookup is swallowed and reported below as
        // IllegalStateException, so a token that is not a read token fails the same way as a
        // missing one.
        try
        {
            oReadToken = (IReadToken)oHandle.getToken();
        }
        catch (Exception ex)
        {
        }
        
        if (oReadToken == null)
        {
            strPrefix += "token is not read !?";
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
        
        return oReadToken;
    }
    
    

    
    /**
     * Maps the token back to its handle and releases it without rollback; a token for which
     * SynchronizationHandle finds no handle gives IllegalStateException.
     */
    @Override
    public void closeReadOperation(IReadToken p_oToken)
    throws IllegalOperation, MissingCloseOperation
    {
        String strPrefix = "SemanticModel::closeReadOperation - ";
        
        OperationHandle oHandle = SynchronizationHandle.getHandleFromToken(p_oToken);
        
        if (oHandle == null)
        {
            strPrefix += "handle == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
        
        getController().release(oHandle, false);
    }
    
    

    
    /**
     * Unlike the read and transaction variants, wraps the handle in a new ReadWriteToken instead
     * of asking the handle for its token; the handle is acquired with AssertConsistency.
     */
    @Override
    public IReadWriteToken startReadWriteOperation()
    throws IllegalThreadOperation, IllegalOperation
    {
        String strPrefix = "SemanticModel::startReadWriteOperation - ";
        
        OperationHandle oHandle = getController().acquire
        (
            ESynchronizationGoal.ComplexOperation,
            AccessMode.ReadWrite, EConsistencyPermission.AssertConsistency
        );
        
        IReadWriteToken oReadWriteToken = null;
        
        try
        {
            // The cast requires the controller to return a SynchronizationHandle; any other handle
            // type throws here and ends up as the IllegalStateException below.
            oReadWriteToken = new SynchronizationHandle.ReadWriteToken((SynchronizationHandle)oHandle);
        }
        catch (Exception ex)
        {
        }
        
        if (oReadWriteToken == null)
        {
            strPrefix += "token is not read/write !?";
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
        
        return oReadWriteToken;
    }
    
    

    
    /**
     * Releases the read-write handle without rollback, keeping the changes made under it.
     */
    @Override
    public void closeReadWriteOperation(IReadWriteToken p_oToken)
    throws IllegalOperation, MissingCloseOperation
    {
        String strPrefix = "SemanticModel::closeReadWriteOperation - ";
        
        OperationHandle oHandle = SynchronizationHandle.getHandleFromToken(p_oToken);
        
        if (oHandle == null)
        {
            strPrefix += "handle == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
        
        getController().release(oHandle, false);
    }



    
    /**
     * The flag picks the consistency permission: true acquires with InconsistencyAllowed, false
     * with AssertConsistency. The returned token must be ended with commitTransaction or
     * rollbackTransaction.
     */
    @Override
    public ITransactionToken startTransaction(boolean p_bConsistencyOnEndIsNotAsserted)
    throws IllegalThreadOperation, IllegalOperation
    {
        String strPrefix = "SemanticModel::startTransaction - ";
        
        OperationHandle oHandle = getController().acquire
        (
            ESynchronizationGoal.ComplexOperation,
            AccessMode.ReadWrite,
            p_bConsistencyOnEndIsNotAsserted
                ? EConsistencyPermission.InconsistencyAllowed
                : EConsistencyPermission.AssertConsistency
        );
        
        ITransactionToken oTransactionToken = null;
        
        try
        {
            oTransactionToken = (ITransactionToken)oHandle.getToken();
        }
        catch (Exception ex)
        {
        }
        
        if (oTransactionToken == null)
        {
            strPrefix += "token is not a transaction token !?";
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
        
        return oTransactionToken;
    }

    
    
    /**
     * Releases the transaction's handle with rollback false; rollbackTransaction differs only in
     * passing true.
     */
    @Override
    public void commitTransaction(ITransactionToken p_oToken)
    throws IllegalOperation, ConstraintCheckingException, MissingCloseOperation
    {
        String strPrefix = "SemanticModel::commitTransaction - ";
        
        OperationHandle oHandle = SynchronizationHandle.getHandleFromToken(p_oToken);
        
        if (oHandle == null)
        {
            strPrefix += "handle == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
        
        getController().release(oHandle, false);
    }
    
    
    
    /**
     * Releases the handle with the rollback flag set, the one difference from commitTransaction.
     */
    @Override
    public void rollbackTransaction(ITransactionToken p_oToken)
    throws IllegalOperation, MissingCloseOperation
    {
        String strPrefix = "SemanticModel::rollbackTransaction - ";
        
        OperationHandle oHandle = SynchronizationHandle.getHandleFromToken(p_oToken);
        
        if (oHandle == null)
        {
            strPrefix += "handle == null !?";
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
        
        getController().release(oHandle, true);
    }
    
    
    

    /**
     * Delegates to the inherited listener registration, which may throw AlreadyRegistered.
     */
    @Override
    public void addModelChangeListener(IModelChangeListener p_oListener)
    throws AlreadyRegistered
    {
        super.addListener(p_oListener);
    }
    
    
    @Override
    public void removeModelChangeListener(IModelChangeListener p_oListener)
    {
        super.removeListener(p_oListener);
    }
    
    
    /**
     * The root does not create instances itself; creation is forwarded to the ontology that owns
     * the concept. A concept with no parent ontology, or one attached directly to the root, is
     * refused with IllegalStateException; the latter cannot come from doRegisterElement, which
     * allows only ontologies under the root.
     */
    @Override
    Instance createInstanceInternal(IConcept p_oConcept, String p_strLocalID, OperationHandle p_oHandle)
    {
        String strPrefix = "SemanticModel::__createInstance - ";
        
        if ((p_oConcept == null) || (p_oHandle == null))
        {
            strPrefix += "(concept == null) || (handle == null) !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        Ontology oParent = (Ontology)p_oConcept.getParentOntology();
        
        if ((oParent == null) || (oParent == this))
        {
            strPrefix += "(ontology == null) || (ontology == this) !?";
            LOGGER.severe(strPrefix);
            throw new IllegalStateException(strPrefix);
        }
        
        return oParent.createInstanceInternal(p_oConcept, p_strLocalID, p_oHandle);
    }
    
    
    
    /**
     * Builds the whole model from the two descriptions in ordered phases, all recorded on the
     * given handle: micro concepts, ancestor ontologies, bare elements, instances, concept and
     * property hierarchies, enumeration items, typed collections, property, action and parameter
     * domains, executors, instance values, then labels and descriptions. Each phase closes its
     * part with a signal...Initialization call before later phases check or rely on it, so phases
     * cannot be swapped freely. Any error throws and leaves cleanup to the caller's operation.
     */
    void loadModelContent(ModelDescription p_oDescription, ActionMapDescription p_oActionDescription, OperationHandle p_oHandle)
    throws IllegalArgumentException, RessourceNotFoundException
    {
        String strPrefix = "SemanticModel::__loadModelDescription - ";
        
        if ((p_oDescription == null) || (p_oHandle == null))
        {
            strPrefix += "(model == null) || (handle == null) !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        // Loading is one-shot; after a successful load every further call is refused.
        if (modelLoaded)
        {
            strPrefix += "Model loading after initial loading is not yet supported.";
            LOGGER.severe(strPrefix);
            throw new UnsupportedOperationException(strPrefix);
        }
        
        // Registers the MicroConcept ontology with its literal and special types, which ranges and
        // TopConcept refer to later; addBasicTypes must therefore not have succeeded before this.
        this.addMicroConcepts(p_oHandle);
        
        // Description index keyed by URI, built first so duplicates are caught before any
        // description element is registered, and so later phases can fetch each element's
        // description by URI.
        HashMap<String, ElementModel> oElementsDescriptions = new HashMap<String, ElementModel>();
        
        Iterator<ElementModel> oModelElements = p_oDescription.getElements().iterator();
        
        while (oModelElements.hasNext() == true)
        {
            ElementModel oElementModel = oModelElements.next();
            String strURI = oElementModel.getUri();
            Object oTest = oElementsDescriptions.get(strURI);
            
            if (oTest != null)
            {
                strPrefix += "There is several elements with the same URI : " + strURI + " ; "
                    + oElementsDescriptions.get(strURI).getUri() + " and " + strURI;
                LOGGER.severe(strPrefix);
                throw new IllegalArgumentException(strPrefix);
            }
            
            oElementsDescriptions.put(strURI, oElementModel);
        }
        
        // Per-kind maps of what this load creates, keyed by URI; later phases iterate these rather
        // than the whole model index, so micro concept elements are not revisited.
        HashMap<String, Ontology> oOntologies = new HashMap<String, Ontology>();
        HashMap<String, Concept> oConcepts = new HashMap<String, Concept>();
        HashMap<String, Enumeration> oEnumerations = new HashMap<String, Enumeration>();
        HashMap<String, Property> oProperties = new HashMap<String, Property>();
        HashMap<String, Action> oActions = new HashMap<String, Action>();
        HashMap<String, ActionParameter> oParameters = new HashMap<String, ActionParameter>();
        HashMap<String, Instance> oInstances = new HashMap<String, Instance>();
        
        Set<String> oAllURIs = oElementsDescriptions.keySet();
        Iterator<String> oAllURI = oAllURIs.iterator();
        
        while (oAllURI.hasNext() == true)
        {
            String strURI = oAllURI.next();
            // Drops the last segment, the element's own local ID, leaving its ancestors. For
            // "a#b/c/d" the segments a, b and c are checked as "a", "a#b" and "a#b/c", and each
            // not yet in the model is registered as a new Ontology, parents before children
            // because the loop runs left to right.
            List<String> oPath = this.extractIDPathElements(strURI);
            oPath.remove(oPath.size()-1);
            
            Iterator<String> oPathElements = oPath.iterator();
            String strPartialPath = null;
            
            while (oPathElements.hasNext() == true)
            {
                String strPathElement = oPathElements.next();
                String strCurrentPath = (strPartialPath == null) ? strPathElement : strPartialPath + strPathElement;
                // An existing element is kept whatever its kind; if it is not an ontology,
                // registering its children later fails with IllegalArgumentException from
                // doRegisterElement.
                Feature oTest = this.findElement(strCurrentPath);
                
                if (oTest == null)
                {
                    Ontology oNewOntology = new Ontology(strCurrentPath);
                    this.registerElement(oNewOntology, p_oHandle);
                    oOntologies.put(strCurrentPath, oNewOntology);
                }
                
                // The next prefix gets '#' after the first segment and '/' after every other one,
                // matching how extractIDPathElements split the URI.
                strPartialPath = (strPartialPath == null) ? strPathElement + "#" : strPartialPath + strPathElement + "/";
            }
        }
        
        // Common root of the concept hierarchy: concepts without declared parents and every
        // enumeration are attached beneath it.
        Concept oTopConcept = new Concept("http://www.dalritor.org/MicroConcept#TopConcept");
        this.registerElement(oTopConcept, p_oHandle);
        Set<Map.Entry<String, ElementModel>> oElementsModels = oElementsDescriptions.entrySet();
        Iterator<Map.Entry<String, ElementModel>> oElementsModelsIt = oElementsModels.iterator();
        
        while (oElementsModelsIt.hasNext() == true)
        {
            Map.Entry<String, ElementModel> oElementModelEntry = oElementsModelsIt.next();
            String strURI = oElementModelEntry.getKey();
            
            // First pass creates only these five kinds, with no links yet, so any of them can be
            // referenced later regardless of description order. Other descriptions, including
            // instances, are skipped here.
            if (oElementModelEntry.getValue() instanceof ConceptModel)
            {
                Concept oConcept = new Concept(strURI);
                this.registerElement(oConcept, p_oHandle);
                oConcepts.put(strURI, oConcept);
            }
            else if (oElementModelEntry.getValue() instanceof EnumerationModel)
            {
                Enumeration oEnumeration = new Enumeration(strURI);
                this.registerElement(oEnumeration, p_oHandle);
                oEnumerations.put(strURI, oEnumeration);
            }
            else if (oElementModelEntry.getValue() instanceof PropertyModel)
            {
                Property oProperty = new Property(strURI);
                this.registerElement(oProperty, p_oHandle);
                oProperties.put(strURI, oProperty);
            }
            else if (oElementModelEntry.getValue() instanceof ActionModel)
            {
                Action oNewAction = new Action(strURI);
                this.registerElement(oNewAction, p_oHandle);
                oActions.put(strURI, oNewAction);
            }
            else if (oElementModelEntry.getValue() instanceof ParameterModel)
            {
                ActionParameter oNewParameter = new ActionParameter(strURI);
                this.registerElement(oNewParameter, p_oHandle);
                oParameters.put(strURI, oNewParameter);
            }
        }
        
        oElementsModelsIt = oElementsModels.iterator();
        
        while (oElementsModelsIt.hasNext() == true)
        {
            Map.Entry<String, ElementModel> oElementModelEntry = oElementsModelsIt.next();
            
            // Instances come in a second pass because their type URI must already resolve; only a
            // Concept is accepted as the type and anything else aborts the load.
            if (oElementModelEntry.getValue() instanceof InstanceModel)
            {
                String strInstanceURI = oElementModelEntry.getKey();
                InstanceModel oInstanceModel = (InstanceModel)oElementModelEntry.getValue();
                String strTypeURI = oInstanceModel.getTypeUri();
                Feature oType = this.findElement(strTypeURI);
                
                if (oType == null)
                {
                    strPrefix += "Unable to find the type of instance or item in model : " + strTypeURI;
                    LOGGER.severe(strPrefix);
                    throw new IllegalArgumentException(strPrefix);
                }
                
                if (oType instanceof Concept)
                {
                    Instance oNewInstance = new Instance(strInstanceURI, (Concept)oType);
                    this.registerElement(oNewInstance, p_oHandle);
                    oInstances.put(strInstanceURI, oNewInstance);
                }
                
                else
                {
                    strPrefix += "Found type is not a Concept or an Enumeration !? : " + strTypeURI;
                    LOGGER.severe(strPrefix);
                    throw new IllegalArgumentException(strPrefix);
                }
            }
        }
        
        // Links each concept both ways to the parents its description names. bOK records whether
        // at least one parent was linked; a concept with none is attached under TopConcept
        // instead. A parent must be a registered Concept, found through the whole model index
        // rather than only this load's concepts.
        oConcepts.forEach((strConceptURI, oConcept) ->
        {
            // A lambda cannot use strPrefix because that variable is reassigned, so each lambda
            // builds its own prefix.
            String strPrefix2 = "SemanticModel::__loadModelDescription - ";
            Iterator<String> oParentsUris = null;
            
            ConceptModel oConceptModel = (ConceptModel)oElementsDescriptions.get(strConceptURI);
            boolean bOK = false;
            
            oParentsUris = oConceptModel.getParentConcepts().iterator();
            
            while (oParentsUris.hasNext() == true)
            {
                String strParentConceptURI = oParentsUris.next();
                Feature oParent = this.findElement(strParentConceptURI);
                
                if (oParent == null)
                {
                    strPrefix2 += "Unable to find parent concept in model : " + strParentConceptURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                if (oParent instanceof Concept == false)
                {
                    strPrefix2 += "The found element for parent concept in model is not a concept : " + strParentConceptURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                
                Concept oParentConcept = (Concept)oParent;
                oConcept.addBaseConcept(oParentConcept, p_oHandle);
                oParentConcept.addDerivedConcept(oConcept, p_oHandle);
                bOK = true;
            }
            
            if (bOK == false)
            {
                oConcept.addBaseConcept(oTopConcept, p_oHandle);
                oTopConcept.addDerivedConcept(oConcept, p_oHandle);
            }
        });
        
        // Enumerations take no declared parents here: each derives directly from TopConcept.
        oEnumerations.forEach((strEnumerationURI, oEnumeration) ->
        {
            oEnumeration.addBaseConcept(oTopConcept, p_oHandle);
            oTopConcept.addDerivedConcept(oEnumeration, p_oHandle);
        });
        
        // Base-concept lists are closed only after every link is made, since a concept can be
        // named as parent by one processed later.
        oConcepts.forEach((strConceptURI, oConcept) ->
        {
            oConcept.signalBaseConceptsInitialization();
        });
        
        oEnumerations.forEach((strEnumerationURI, oEnumeration) ->
        {
            oEnumeration.signalBaseConceptsInitialization();
        });
        
        // TopConcept is closed last, after all its derived concepts and enumerations were added.
        oTopConcept.signalBaseConceptsInitialization();
        Iterator<Concept> oAllConcepts = oConcepts.values().iterator();
        
        // checkBaseConcepts runs only once every base list is closed; a false result, reported as
        // a cycle or bad initialization, aborts the load.
        while (oAllConcepts.hasNext() == true)
        {
            Concept oConcept = oAllConcepts.next();
            
            if (oConcept.checkBaseConcepts() == false)
            {
                strPrefix += "There are cycles in concept hierarchy or a bad initialization for concept : " + oConcept.getURI();
                LOGGER.severe(strPrefix);
                throw new IllegalArgumentException(strPrefix);
            }
        }
        
        Iterator<Enumeration> oAllEnumerations = oEnumerations.values().iterator();
        
        while (oAllEnumerations.hasNext() == true)
        {
            Enumeration oEnumeration = oAllEnumerations.next();
            
            if (oEnumeration.checkBaseConcepts() == false)
            {
                strPrefix += "There are cycles in concept hierarchy or a bad initialization for concept : " + oEnumeration.getURI();
                LOGGER.severe(strPrefix);
                throw new IllegalArgumentException(strPrefix);
            }
        }
        
        // TopConcept gets the same check, after all concepts and enumerations passed theirs.
        if (oTopConcept.checkBaseConcepts() == false)
        {
            strPrefix += "topConcept.__checkBaseConcepts() == false !?";
            LOGGER.severe(strPrefix);
            throw new IllegalArgumentException(strPrefix);
        }
        
        // Property hierarchy: each property is linked both ways to the base properties its
        // description names; a property naming none has no base, since there is no top property.
        Set<Map.Entry<String, Property>> oPropertiesSet = oProperties.entrySet();
        Iterator<Map.Entry<String, Property>> oAllPropertyEntries = oPropertiesSet.iterator();
        
        while (oAllPropertyEntries.hasNext() == true)
        {
            Map.Entry<String, Property> oPropertyEntry = oAllPropertyEntries.next();
            Property oProperty = oPropertyEntry.getValue();
            String strPropertyURI = oPropertyEntry.getKey();
            PropertyModel oPropertyModel = (PropertyModel)oElementsDescriptions.get(strPropertyURI);
            Iterator<String> oParents = oPropertyModel.getParentProperties().iterator();
            
            while (oParents.hasNext() == true)
            {
                String strBaseProperty = oParents.next();
                Feature oBasePropertyObject = this.findElement(strBaseProperty);
                
                if (oBasePropertyObject == null)
                {
                    strPrefix += "Unable to find base property in model : " + strBaseProperty;
                    LOGGER.severe(strPrefix);
                    throw new IllegalArgumentException(strPrefix);
                }
                if (oBasePropertyObject instanceof Property == false)
                {
                    strPrefix += "The found element for base property in model is not a property : " + strBaseProperty;
                    LOGGER.severe(strPrefix);
                    throw new IllegalArgumentException(strPrefix);
                }
                
                Property oBaseProperty = (Property)oBasePropertyObject;
                oProperty.addBaseProperty(oBaseProperty, p_oHandle);
                oBaseProperty.addDerivedProperty(oProperty, p_oHandle);
            }   // while (oParents.hasNext() == true)
        }   // while (oAllPropertyEntries.hasNext() == true)
        
        // Base-property lists are closed only after all links are made, then each property is
        // checked the same way as concepts.
        for (Property oProperty : oProperties.values())
        {
            oProperty.signalBasePropertiesInitialization();
        }
        
        Iterator<Property> oAllProperties = oProperties.values().iterator();
        
        while (oAllProperties.hasNext() == true)
        {
            Property oProperty = oAllProperties.next();
            
            if (oProperty.checkBaseProperties() == false)
            {
                strPrefix += "There are cycles in property hierarchy or a bad initialization for property : " + oProperty.getURI();
                LOGGER.severe(strPrefix);
                throw new IllegalArgumentException(strPrefix);
            }
        }
        
        // Items are attached before the typed collections are built, which check enumeration
        // defaults against them.
        oEnumerations.forEach((strEnumerationURI, oEnumeration) ->
        {
            String strPrefix2 = "SemanticModel::__loadModelDescription - ";
            
            EnumerationModel oEnumerationModel = (EnumerationModel)oElementsDescriptions.get(strEnumerationURI);
            Iterator<String> oItemsList = oEnumerationModel.getEnumerationItems().iterator();
            
            while (oItemsList.hasNext() == true)
            {
                String strItemURI = oItemsList.next();
                Instance oItem = oInstances.get(strItemURI);
                
                if (oItem == null)
                {
                    strPrefix2 += "Unable to find item in model : " + strItemURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                
                oEnumeration.addItem(oItem, p_oHandle);
            }
        });
        
        // Item lists are closed only after every enumeration received its items.
        oEnumerations.forEach((strEnumerationURI, oEnumeration) ->
        {
            oEnumeration.signalItemsInitialization();
        });
        
        // Properties and parameters both carry a typed collection, so they share one map and one
        // pass for range, default values and cardinality. Their URI keys cannot collide because
        // the description index holds each URI once.
        HashMap<String, Object> aoPossibleCollectionContainers = new HashMap<String, Object>();
        aoPossibleCollectionContainers.putAll(oProperties);
        aoPossibleCollectionContainers.putAll(oParameters);
        Set<Map.Entry<String, Object>> oAllParametersAndProperties = aoPossibleCollectionContainers.entrySet();
        Iterator<Map.Entry<String, Object>> oAllParametersAndPropertiesIt = oAllParametersAndProperties.iterator();
        
        while (oAllParametersAndPropertiesIt.hasNext() == true)
        {
            Map.Entry<String, Object> oParameterOrProperty = oAllParametersAndPropertiesIt.next();
            // Both PropertyModel and ParameterModel descriptions are read through ICollectionModel
            // here.
            ICollectionModel oCollectionModel = (ICollectionModel)oElementsDescriptions.get(oParameterOrProperty.getKey());
            Range oRange = oCollectionModel.getRange();
            String strRangeElementURI = null;
            
            // The range picks the URI of the element type: a concept range names its concept, a
            // literal range maps its literal type to one of the eight MicroConcept literals from
            // addLiteralTypes, and a concept-type range maps to the MicroConcept concept type.
            if (oRange instanceof ConceptRange)
            {
                ConceptRange oConceptRange = (ConceptRange)oRange;
                strRangeElementURI = oConceptRange.getConcept();
            }
            else if (oRange instanceof LiteralRange)
            {
                LiteralRange oLiteralRange = (LiteralRange)oRange;
                ELiteralType eLiteralType = oLiteralRange.getLiteralType();
                
                switch (eLiteralType)
                {
                    case Integer:
                        strRangeElementURI = "http://www.dalritor.org/MicroConcept#Integer";
                        break;
                    case Decimal:
                        strRangeElementURI = "http://www.dalritor.org/MicroConcept#Decimal";
                        break;
                    case String:
                        strRangeElementURI = "http://www.dalritor.org/MicroConcept#String";
                        break;
                    case Boolean:
                        strRangeElementURI = "http://www.dalritor.org/MicroConcept#Boolean";
                        break;
                    case Duration:
                        strRangeElementURI = "http://www.dalritor.org/MicroConcept#Duration";
                        break;
                    case Time:
                        strRangeElementURI = "http://www.dalritor.org/MicroConcept#Time";
                        break;
                    case Date:
                        strRangeElementURI = "http://www.dalritor.org/MicroConcept#Date";
                        break;
                    case DateTime:
                        strRangeElementURI = "http://www.dalritor.org/MicroConcept#DateTime";
                        break;
                    default:
                        strPrefix += "Unknown literal type !?";
                        LOGGER.severe(strPrefix);
                        throw new IllegalStateException(strPrefix);
                }
            }
            else if (oRange instanceof ConceptTypeRange)
            {
                strRangeElementURI = "http://www.dalritor.org/MicroConcept#Concept";
            }
            else
            {
                strPrefix += "Unknown Range type !? property = " + oParameterOrProperty.getKey();
                LOGGER.severe(strPrefix);
                throw new IllegalStateException(strPrefix);
            }
            
            // The resolved element must be a NamedElementType; a concept range that names, say, a
            // property fails here.
            Feature oRangeConcept = this.findElement(strRangeElementURI);
            
            if (oRangeConcept == null)
            {
                strPrefix += "Unable to find range in model : " + strRangeElementURI;
                LOGGER.severe(strPrefix);
                throw new IllegalArgumentException(strPrefix);
            }
            
            if (oRangeConcept instanceof NamedElementType == false)
            {
                strPrefix += "The found element for range in model is not a type : " + strRangeElementURI;
                LOGGER.severe(strPrefix);
                throw new IllegalArgumentException(strPrefix);
            }
            
            NamedElementType oType = (NamedElementType)oRangeConcept;
            
            // A literal range with a minimum or a maximum gets a bounded literal of its own, named
            // after the literal type it narrows.
            if ((oRange instanceof LiteralRange)
                && ((((LiteralRange)oRange).getMinValue() != null) || (((LiteralRange)oRange).getMaxValue() != null)))
            {
                LiteralRange oLiteralRange = (LiteralRange)oRange;
                // generateNonUsedID appends five random letters (ten on retry) to the literal's
                // URI, so for an Integer range the new URI is the Integer literal's URI followed
                // by letters such as QZKAB, and by splitUri its parent is the MicroConcept
                // ontology. It replaces the plain literal as the collection type.
                BoundedLiteral oBoundedLiteral = new BoundedLiteral(this.generateNonUsedID(strRangeElementURI),
                    oLiteralRange.getLiteralType(), oLiteralRange.getMinValue(), oLiteralRange.getMaxValue());
                this.registerElement(oBoundedLiteral, p_oHandle);
                oType = oBoundedLiteral;
            }
            
            // Default values become plain objects: a literal value keeps its Java value and an
            // element value is resolved to the feature registered under that URI. A null literal
            // value, an unknown element URI or any other Value kind aborts the load.
            List<Value> oDefaultValues = oCollectionModel.getDefaultValues();
            Iterator<Value> oElementsValues = oDefaultValues.iterator();
            List<Object> oElements = new Vector<Object>();
            
            while (oElementsValues.hasNext() == true)
            {
                Object oElement = null;
                Value oValue = oElementsValues.next();
                
                if (oValue instanceof LiteralValue)
                {
                    oElement = ((LiteralValue)oValue).getValue();
                    
                    if (oElement == null)
                    {
                        strPrefix += "value == null !? property = " + oParameterOrProperty.getKey();
                        LOGGER.severe(strPrefix);
                        throw new IllegalArgumentException(strPrefix);
                    }
                }
                else if (oValue instanceof ElementValue)
                {
                    String strElementURI = ((ElementValue)oValue).getUri();
                    oElement = this.findElement(strElementURI);
                    
                    if (oElement == null)
                    {
                        strPrefix += "Unable to find default value in model : " + strElementURI;
                        LOGGER.severe(strPrefix);
                        throw new IllegalArgumentException(strPrefix);
                    }
                }
                else
                {
                    strPrefix += "Unknown Value type !? property = " + oParameterOrProperty.getKey();
                    LOGGER.severe(strPrefix);
                    throw new IllegalStateException(strPrefix);
                }
                
                oElements.add(oElement);
            }
            
            ECollectionCategory ePropertyType = oCollectionModel.getPropertyType();
            int nMinCardinality = oCollectionModel.getMinCardinality();
            // A functional collection is capped at one element whatever the description says, so a
            // declared maximum of 5 becomes 1; the minimum is taken as given.
            int nMaxCardinality = (ePropertyType == ECollectionCategory.Functional) ? 1 : oCollectionModel.getMaxCardinality();
            TypedCollection oTypedCollection = new TypedCollection
            (
                ePropertyType, oType,
                nMinCardinality, nMaxCardinality, oElements
            );
            
            // The container is the Property or ActionParameter created in the first pass; each
            // receives the collection through its own setCollection.
            Feature oCollectionContainer = (Feature)oParameterOrProperty.getValue();
            
            if (oCollectionContainer instanceof Property)
            {
                Property oProperty = (Property)oCollectionContainer;
                oProperty.setCollection(oTypedCollection, p_oHandle);
            }
            else if (oCollectionContainer instanceof ActionParameter)
            {
                ActionParameter oNewParameter = (ActionParameter)oCollectionContainer;
                oNewParameter.setCollection(oTypedCollection, p_oHandle);
            }
            else
            {
                strPrefix += "Source of collection is not of type Property or ActionParameter !?";
                LOGGER.severe(strPrefix);
                throw new IllegalStateException(strPrefix);
            }
            
            // When a property's type is a concept, that concept also records the property through
            // addSourceProperty; literal and bounded types get no such record, and neither do
            // parameters.
            if ((oCollectionContainer instanceof Property)
                && (oType instanceof Concept))
            {
                Property oProperty = (Property)oCollectionContainer;
                Concept oConceptType = (Concept)oType;
                oConceptType.addSourceProperty(oProperty, p_oHandle);
            }
        }
        
        // Called once every property has both its collection and its base links in place.
        for (Property oProperty : oProperties.values())
        {
            oProperty.checkCollectionForInheritance();
        }
        
        aoPossibleCollectionContainers.clear();
        aoPossibleCollectionContainers = null;
        // Property domains: each named domain must be a registered Concept whose property list is
        // still open, and the link is made both ways.
        oProperties.forEach((strPropertyURI, oProperty) ->
        {
            String strPrefix2 = "SemanticModel::__loadModelDescription - ";
            PropertyModel oPropertyModel = (PropertyModel)oElementsDescriptions.get(strPropertyURI);
            Iterator<String> oDomains = oPropertyModel.getDomains().iterator();
            
            while (oDomains.hasNext() == true)
            {
                String strDomainConceptURI = oDomains.next();
                Feature oObjectOfDomain = this.findElement(strDomainConceptURI);
                
                if (oObjectOfDomain == null)
                {
                    strPrefix2 += "Unable to find domain in model : " + strDomainConceptURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                if (oObjectOfDomain instanceof Concept == false)
                {
                    strPrefix2 += "The found element for domain in model is not a concept : " + strDomainConceptURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                
                Concept oDomainConcept = (Concept)oObjectOfDomain;
                
                if (oDomainConcept.isPropertiesInitialized(true))
                {
                    strPrefix2 += "The concept domain has been signaled closed for modifications, cannot add property : " + strPropertyURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                
                oProperty.addDomain(oDomainConcept, p_oHandle);
                oDomainConcept.addRelatedProperty(oProperty, p_oHandle);
            }
        });
        
        // Closing runs in order: property domains, then the property lists of concepts,
        // enumerations and TopConcept; only after that are inherited domains checked and property
        // hierarchies computed.
        for (Property oPropertyDomain : oProperties.values())
        {
            oPropertyDomain.signalDomainsInitialization();
        }
        
        oConcepts.forEach((strConceptURI, oConcept) ->
        {
            oConcept.signalPropertiesInitialization();
        });
        
        oEnumerations.forEach((strEnumerationURI, oEnumeration) ->
        {
            oEnumeration.signalPropertiesInitialization();
        });
        
        oTopConcept.signalPropertiesInitialization();
        
        for (Property oPropertyDomain : oProperties.values())
        {
            oPropertyDomain.checkDomainsForInheritance();
        }
        
        // Property hierarchies are computed for concepts, then enumerations, then TopConcept, each
        // after every property list is closed.
        oConcepts.forEach((strConceptURI, oConcept) ->
        {
            oConcept.computePropertiesHierarchy(p_oHandle);
        });
        
        oEnumerations.forEach((strEnumerationURI, oEnumeration) ->
        {
            oEnumeration.computePropertiesHierarchy(p_oHandle);
        });
        
        oTopConcept.computePropertiesHierarchy(p_oHandle);
        
        // Action domains follow the property-domain pattern, checked against each concept's action
        // list, which must still be open.
        oActions.forEach((strActionURI, oNewAction) ->
        {
            String strPrefix2 = "SemanticModel::__loadModelDescription - ";
            ActionModel oActionModel = (ActionModel)oElementsDescriptions.get(strActionURI);
            Iterator<String> oDomainsList = oActionModel.getDomains().iterator();
            
            while (oDomainsList.hasNext() == true)
            {
                String strDomainConceptURI = oDomainsList.next();
                Feature oObjectOfDomain = this.findElement(strDomainConceptURI);
                
                if (oObjectOfDomain == null)
                {
                    strPrefix2 += "Unable to find domain in model : " + strDomainConceptURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                if (oObjectOfDomain instanceof Concept == false)
                {
                    strPrefix2 += "The found element for domain in model is not a concept : " + strDomainConceptURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                
                Concept oDomainConcept = (Concept)oObjectOfDomain;
                
                if (oDomainConcept.isActionsInitialized())
                {
                    strPrefix2 += "The domain concept have been signaled closed for modifications, cannot add action : " + strActionURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                
                oNewAction.addDomain(oDomainConcept, p_oHandle);
                oDomainConcept.addRelatedAction(oNewAction, p_oHandle);
            }
        });
        
        for (Action oNewAction : oActions.values())
        {
            oNewAction.signalDomainsInitialization();
        }
        
        oConcepts.forEach((strConceptURI, oConcept) ->
        {
            oConcept.signalActionsInitialization();
        });
        
        oEnumerations.forEach((strEnumerationURI, oEnumeration) ->
        {
            oEnumeration.signalActionsInitialization();
        });
        
        oTopConcept.signalActionsInitialization();
        // Parameter domains link each parameter to its actions with a flow type, in both
        // directions. A true result from updateOperationalStatus is treated as the action being
        // closed to new parameters and aborts the load.
        oParameters.forEach((strParameterURI, oNewParameter) ->
        {
            String strPrefix2 = "SemanticModel::__loadModelDescription - ";
            ParameterModel oParameterModel = (ParameterModel)oElementsDescriptions.get(strParameterURI);
            Iterator<ParameterDomainModel> oDomains = oParameterModel.getDomains().iterator();
            
            while (oDomains.hasNext() == true)
            {
                ParameterDomainModel oParameterDomain = oDomains.next();
                String strActionURI = oParameterDomain.getAction();
                Feature oActionObject = this.findElement(strActionURI);
                
                if (oActionObject == null)
                {
                    strPrefix2 += "Unable to find domain in model : " + strActionURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                
                if (oActionObject instanceof Action == false)
                {
                    strPrefix2 += "The found element for domain in model is not an action : " + strActionURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                
                Action oDomainAction = (Action)oActionObject;
                
                if (oDomainAction.updateOperationalStatus())
                {
                    strPrefix2 += "The domain action have been signaled closed for modifications, cannot add parameter : " + strParameterURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                
                EParameterFlowType eFlowType = oParameterDomain.getFlowType();
                oNewParameter.addDomain(oDomainAction, eFlowType, p_oHandle);
                oDomainAction.addActionParameter(oNewParameter, eFlowType, p_oHandle);
            }
        });
        
        // Parameter domains are closed before the actions' parameter lists.
        for (ActionParameter oNewParameter : oParameters.values())
        {
            oNewParameter.signalDomainsInitialization();
        }
        
        for (Action oNewAction : oActions.values())
        {
            oNewAction.signalParametersInitialization();
        }
        
        // Each action map entry names an action and gives either an executor object or the class
        // name of one; the two maps collect at most one of each per action. An action may appear
        // in several entries only if they all give the same executor object or an equal class
        // name.
        Iterator<ActionMap> oAllActionMaps = p_oActionDescription.getActionsMap().iterator();
        HashMap<Action, IActionExecutor> oExecutors = new HashMap<Action, IActionExecutor>();
        HashMap<Action, String> oImplementations = new HashMap<Action, String>();
        
        while (oAllActionMaps.hasNext() == true)
        {
            ActionMap oActionMap = oAllActionMaps.next();
            String strActionURI = oActionMap.getActionUri();
            // Only actions created by this load can be mapped; any other URI aborts the load.
            Action oAction = oActions.get(strActionURI);

            if (oAction == null)
            {
                strPrefix += "Unable to find the action in model : " + strActionURI;
                LOGGER.severe(strPrefix);
                throw new IllegalArgumentException(strPrefix);
            }
            
            IActionExecutor oAlreadyExistsExecutor = oExecutors.get(oAction);
            String strAlreadyExistsImplentation = oImplementations.get(oAction);
            IActionExecutor oExecutor = oActionMap.getExecutor();
            String strImplentationName = oActionMap.getImplementation();
            
            // (name != null) == (executor != null) is true when both are present or both absent,
            // so exactly one must be given.
            if ((strImplentationName != null) == (oExecutor != null))
            {
                strPrefix += "Impossible case : map has both an executor and an implementation or is missing both !?";
                LOGGER.severe(strPrefix);
                throw new IllegalArgumentException(strPrefix);
            }
            
            if (oExecutor != null)
            {
                // The first entry for an action stores its executor. A repeat must be the very
                // same object; an executor after a stored class name, or a different executor, is
                // refused.
                if ((strAlreadyExistsImplentation == null)
                    && (oAlreadyExistsExecutor == null))
                {
                    oExecutors.put(oAction, oExecutor);
                }
                else
                {
                    if (oExecutor != oAlreadyExistsExecutor)
                    {
                        strPrefix += "Several implementations for a same action is not yet supported. " + strActionURI;
                        LOGGER.severe(strPrefix);
                        throw new UnsupportedOperationException(strPrefix);
                    }
                }
            }
            else
            {
                if ((strAlreadyExistsImplentation == null)
                    && (oAlreadyExistsExecutor == null))
                {
                    oImplementations.put(oAction, strImplentationName);
                }
                else
                {
                    // Same rule for class names: a repeat must be an equal string, and a class
                    // name after a stored executor is refused because no name was stored.
                    if ((strAlreadyExistsImplentation == null)
                        || (strImplentationName.equals(strAlreadyExistsImplentation) == false))
                    {
                        strPrefix += "Several implementations for a same action is not yet supported. " + strActionURI;
                        LOGGER.severe(strPrefix);
                        throw new UnsupportedOperationException(strPrefix);
                    }
                }
            }
        }   // while (oAllActionMaps.hasNext() == true)
        
        Set<Map.Entry<Action, String>> oImplementationsSet = oImplementations.entrySet();
        Iterator<Map.Entry<Action, String>> oAllImplementations = oImplementationsSet.iterator();
        
        while (oAllImplementations.hasNext() == true)
        {
            Map.Entry<Action, String> oActionImplementation = oAllImplementations.next();
            Action oAction = oActionImplementation.getKey();
            String strImplementation = oActionImplementation.getValue();
            // Each class name is loaded through the current thread's context class loader and
            // instantiated with its no-argument constructor. Exceptions from either step are
            // swallowed and replaced by RessourceNotFoundException; a class that loads but is not
            // an IActionExecutor gives IllegalArgumentException.
            ClassLoader oClassLoader = Thread.currentThread().getContextClassLoader();
            Class<?> oImplementationClass = null;
            
            try
            {
                oImplementationClass = oClassLoader.loadClass(strImplementation);
            }
            catch (Exception ex)
            {
            }
            
            if (oImplementationClass == null)
            {
                strPrefix += "Thread.currentThread().getContextClassLoader().loadClass(\"" + strImplementation + "\") failed.";
                LOGGER.severe(strPrefix);
                throw new RessourceNotFoundException(strPrefix);
            }
            
            Object oObject = null;
            
            try
            {
                oObject = oImplementationClass.newInstance();
            }
            catch (Exception ex)
            {
            }
            
            if (oObject == null)
            {
                strPrefix += "impl.newInstance() failed, impl = " + oImplementationClass.getSimpleName();
                LOGGER.severe(strPrefix);
                throw new RessourceNotFoundException(strPrefix);
            }
            
            if (oObject instanceof IActionExecutor == false)
            {
                strPrefix += "(oExecutor instanceof IActionExecutor) == false, impl = " + oImplementationClass.getSimpleName();
                LOGGER.severe(strPrefix);
                throw new IllegalArgumentException(strPrefix);
            }
            
            IActionExecutor oExecutor = (IActionExecutor)oObject;
            // Executors built from class names join the directly supplied ones in the same map;
            // each class name yields its own new instance.
            oExecutors.put(oAction, oExecutor);
        }
        
        // Every action of this load needs an executor by now; one with no map entry aborts the
        // load. The action type from its description goes to setExecutor with it.
        oActions.forEach((strActionURI, oNewAction) ->
        {
            String strPrefix2 = "SemanticModel::__loadModelDescription - ";
            ActionModel oActionModel = (ActionModel)oElementsDescriptions.get(strActionURI);
            IActionExecutor oExecutor = oExecutors.get(oNewAction);
            
            if (oExecutor == null)
            {
                strPrefix2 += "No executor has been defined for action !? " + strActionURI;
                LOGGER.severe(strPrefix2);
                throw new IllegalArgumentException(strPrefix2);
            }
            
            oNewAction.setExecutor(oActionModel.getActionType(), oExecutor, p_oHandle);
        });
        
        // oExecutors is captured by the lambda above and so must stay effectively final; it is
        // cleared rather than set to null.
        oExecutors.clear();
        oImplementations.clear();
        oImplementations = null;
        // Instances are filled last, once concepts, properties and collections are complete: each
        // is registered with its concept and gets its property values computed, then the values
        // its description lists are resolved like default values and written per property, and
        // finally refreshValues runs.
        oInstances.forEach((strInstanceURI, oInstance) ->
        {
            String strPrefix2 = "SemanticModel::__loadModelDescription - ";
            
            InstanceModel oInstanceModel = (InstanceModel)oElementsDescriptions.get(strInstanceURI);
            Concept oConcept = oInstance.relatedConcept();
            oConcept.registerAsInstance(oInstance, p_oHandle);
            oInstance.computePropertiesValues(p_oHandle);
            Iterator<Map.Entry<String, ValuesList>> oPropertyValuesList = oInstanceModel.getPropertiesValues().iterator();
            
            while (oPropertyValuesList.hasNext() == true)
            {
                Map.Entry<String, ValuesList> oAPropertyValues = oPropertyValuesList.next();
                String strPropertyURI = oAPropertyValues.getKey();
                Feature oPropertyObject = this.findElement(strPropertyURI);
                
                if (oPropertyObject == null)
                {
                    strPrefix2 += "Unable to find property in model : " + strPropertyURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                
                if (oPropertyObject instanceof Property == false)
                {
                    strPrefix2 += "The found element for property of value in model is not a property : " + strPropertyURI;
                    LOGGER.severe(strPrefix2);
                    throw new IllegalArgumentException(strPrefix2);
                }
                
                Property oProperty = (Property)oPropertyObject;
                // Looked up only after computePropertiesValues has run for this instance.
                PropertyValues oPropertyValues = oInstance.findPropertyValues(oProperty);
                Iterable<Value> oElementsValues = oAPropertyValues.getValue();
                
                List<Object> oElements = new Vector<Object>();
                
                for (Value oValue : oElementsValues)
                {
                    Object oElement = null;
                    
                    if (oValue instanceof LiteralValue)
                    {
                        oElement = ((LiteralValue)oValue).getValue();
                        
                        if (oElement == null)
                        {
                            strPrefix2 += "value == null !? instance = " + oInstance + ", property = " + oProperty;
                            LOGGER.severe(strPrefix2);
                            throw new IllegalArgumentException(strPrefix2);
                        }
                    }
                    else if (oValue instanceof ElementValue)
                    {
                        String strElementURI = ((ElementValue)oValue).getUri();
                        oElement = this.findElement(strElementURI);

                        if (oElement == null)
                        {
                            strPrefix2 += "Unable to find value in model : " + strElementURI;
                            LOGGER.severe(strPrefix2);
                            throw new IllegalArgumentException(strPrefix2);
                        }
                    }
                    else
                    {
                        strPrefix2 += "Unknown Value type !? instance = " + oInstance + ", property = " + oProperty;
                        LOGGER.severe(strPrefix2);
                        throw new IllegalStateException(strPrefix2);
                    }
                    
                    oElements.add(oElement);
                }
                
                // The resolved list goes to the value container for this property; refreshValues
                // runs once all listed properties of the instance are written.
                oPropertyValues.getValueContainer().initializeValuesWithSpecified(oElements, p_oHandle);
            }
            
            oInstance.refreshValues(p_oHandle);
        });
        
        // Labels and descriptions are added for each element this load created. Ontologies created
        // for ancestor paths have no description, so the lookup returns null and they are skipped;
        // TopConcept and bounded literals are not in these maps at all.
        HashMap<String, Feature> oAllElements = new HashMap<String, Feature>();
        oAllElements.putAll(oOntologies);
        oAllElements.putAll(oConcepts);
        oAllElements.putAll(oEnumerations);
        oAllElements.putAll(oProperties);
        oAllElements.putAll(oActions);
        oAllElements.putAll(oParameters);
        oAllElements.putAll(oInstances);
        Set<Map.Entry<String, Feature>> oAllElementsSet = oAllElements.entrySet();
        Iterator<Map.Entry<String, Feature>> oAllElementsIt = oAllElementsSet.iterator();
        
        while (oAllElementsIt.hasNext() == true)
        {
            Map.Entry<String, Feature> oAElement = oAllElementsIt.next();
            Feature oElement = oAElement.getValue();
            String strURI = oAElement.getKey();
            ElementModel oElementModel = oElementsDescriptions.get(strURI);
            
            if (oElementModel == null)
            {
                continue;
            }
            
            Iterable<Map.Entry<String, String>> oLabels = oElementModel.getLabels();
            Iterator<Map.Entry<String, String>> oAllLabels = oLabels.iterator();
            
            while (oAllLabels.hasNext() == true)
            {
                Map.Entry<String, String> oAlabel = oAllLabels.next();
                // Each entry's value is passed first and its key second, here for labels and below
                // for descriptions.
                oElement.addLabel(oAlabel.getValue(), oAlabel.getKey());
            }
            
            Iterable<Map.Entry<String, String>> oDescriptions = oElementModel.getDescriptions();
            Iterator<Map.Entry<String, String>> oAllDescriptions = oDescriptions.iterator();
            
            while (oAllDescriptions.hasNext() == true)
            {
                Map.Entry<String, String> oAdescription = oAllDescriptions.next();
                oElement.addDescription(oAdescription.getValue(), oAdescription.getKey());
            }
        }
        
        oAllElements.clear();
        oAllElements = null;
        
        // The ModelLoadedEvent is saved on the handle like any other operation, and modelLoaded is
        // set only after it, so a failure anywhere earlier leaves a further load allowed.
        ModelLoadedEvent oEvent = new ModelLoadedEvent(this);
        p_oHandle.saveOperation(oEvent);
        modelLoaded = true;
    }

    
    
    /**
     * Runs loadModelContent in its own read-write operation; bRollback is cleared only when
     * loading completes, so any exception ends the operation with the rollback flag set.
     */
    @Override
    public void loadModelDescription(ModelDescription p_oDescription, ActionMapDescription p_oActionDescription)
    throws IllegalArgumentException, RessourceNotFoundException
    {
        String strPrefix = "SemanticModel::loadModelDescription - ";
        boolean bRollback = true;
        
        OperationHandle oHandle = beginOperation(strPrefix, AccessMode.ReadWrite);
        
        try
        {
            this.loadModelContent(p_oDescription, p_oActionDescription, oHandle);
            bRollback = false;
        }
        finally
        {
            endOperation(strPrefix, oHandle, bRollback);
        }
    }
    
    
    
    /**
     * Replaces the static loggers of this class and of the other model classes with the given
     * kernel logger, which every later log call then uses. A null logger throws
     * IllegalArgumentException without any log entry.
     */
    public static void initializeLoggers(ILogger p_oKernelLogger)
    {
        String strPrefix = "SemanticModel::initializeLoggers - ";
        String strErrorMessage;
        
        if (p_oKernelLogger == null)
        {
            strErrorMessage = strPrefix + "logger == null !?";
            
            throw new IllegalArgumentException(strErrorMessage);
        }
        
        Accelerator.LOGGER = p_oKernelLogger;
        // LOGGER is static, so this switch applies to every SemanticModel, including the static
        // splitUri.
        SemanticModel.LOGGER = p_oKernelLogger;
        ModelElement.logger = p_oKernelLogger;
        
        TypedCollection.logger = p_oKernelLogger;
        CollectionValues.logger = p_oKernelLogger;
        ComposedIterator.LOGGER = p_oKernelLogger;
        Constraint.logger = p_oKernelLogger;
        Operation.logger = p_oKernelLogger;
        MessageDestination.logger = p_oKernelLogger;
        ModelChangeMessage.logger = p_oKernelLogger;
        ActionDomain.logger = p_oKernelLogger;
        SynchronizationHandle.LOG = p_oKernelLogger;
        SynchronizedInstanceSet.logger = p_oKernelLogger;
        TransactionController.LOGGER = p_oKernelLogger;
        TrivialOperationHandle.logger = p_oKernelLogger;
    }
}
