package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.dalritor.exceptions.AlreadyDoneException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.NotInitializedException;
import org.dalritor.semanticmodel.IEnumeration;

/**
 * Holds its items in a set, which is filled until initialization is signalled and then checked
 * against the constraint registered at construction.
 */
class Enumeration extends Concept implements IEnumeration {

    // ********************************** ATTRIBUTES **********************************
    static final boolean            ENABLED = true;
    static final String             ENUMERATION_NAME = "Enumeration";

    protected final Set<Instance> 	items = new HashSet<Instance>();
    protected boolean               itemsInitialized = false;

    

    // ********************************** CONSTRUCTEUR **********************************
    public Enumeration(String name) {
    	
        super(name);
        addConstraint(new EnumerationItemsConstraint(this));
    }


	/**
	 * Indicates whether items initialization has been signaled.
	 */
	boolean areItemsInitialized() {
		return itemsInitialized;
	}
    
    
	/**
	 * Signals that items initialization is done.<br>This information is used to make some checkings valid or invalid.
	 * <span style="color:red">Can be modified in an opened transaction.</span>
	 * @throws AlreadyDoneException Initialization has already been signaled
	 */
	void signalItemsInitialization() {
		
		// One-way flag, like the parameter flag in Action. A second signal throws.
		String m = "Enumeration::__signalItemsInitialization - ";
		
		// Verify if the items initialization is not already closed.
		if (itemsInitialized) {
			String s = m + "Items initialization has already been signaled !?";
			logger.severe(s);
			throw new AlreadyDoneException(s);
		}
		
		itemsInitialized = true;
	}
    
	
    /**
     * Add a new item to the list of items of this concept enumeration
     * @param item Item to add
     * @param handle Operation handle in progress
     * @throws IllegalOperation Items initialization has already been signaled
     * @throws AlreadyDoneException When item exists
     * @throws IllegalArgumentException Null parameters detected
     */
	void addItem(Instance item,
            	 OperationHandle handle) 
    		throws IllegalOperation, AlreadyDoneException {
    	
    	// Items are accepted only before initialization is signalled. Duplicates, judged by
    	// Instance equality, throw.
    	String  m = "Enumeration::__addItem - ";
    	boolean notChanged = false;
    	
    	if ((item == null) || (handle == null)) {
    		String s = m + "(item == null) || (handle == null) !?";
    		logger.severe(s);
    		throw new IllegalArgumentException(s);
    	}
    	
    	if (itemsInitialized) {
    		String s = m + "The initialization of items has been signaled closed !?";
    		logger.severe(s);
    		throw new IllegalOperation(s);
    	}
    	
    	if (items.add(item) == false) {
    		String s = m + "The specified item was already in the list : " + item;
    		logger.severe(s);
    		throw new AlreadyDoneException(s);
    	}
    }

    
    /**
     * Verifies all parameters local to the enumeration.
     * 
     * Not a checking which involves other objets (model, users objets) : it stays in local boundaries of this object.
     * @return <code>true</code> if the instance enumeration is correct. Otherwise, it returns <code>false</code>.
     */
    boolean checkItems() {
        
    	// All rules must hold: registered, initialized, at least one item, every item operable,
    	// and every item's related concept this very enumeration (identity).
    	String m = "Enumeration::__checkItems - ", s = null;
    	
    	if (!isOperable()) {
            s = m + "isRegisteredInModel() == false !?" + this;
            logger.severe(s);
            return false;
        }
    	
        if (!itemsInitialized) {
            s = m + "Items have not been signaled initialized. " + this;
            logger.severe(s);
            return false;
        }
        
        // An empty enumeration is invalid even after initialization has been signalled.
        if (items.size() < 1) {
            s = m + "No items have been specified for enumeration. " + this;
            logger.severe(s);
            return false;         
        }
        
        Iterator<Instance> it = items.iterator();
        
        while (it.hasNext()) {
            Instance item = it.next();
            if (!item.isOperable()) {
                s = m + "i.isRegisteredInModel() == false !? i = " + item;
                logger.severe(s);
                return false;
            }
        }
        
        it = items.iterator();
        
        while (it.hasNext()) {
            Instance item = it.next();
            if (item.relatedConcept() != this) {
                s = m + "i.__getEnumeration() != this !? i = " + item + 
                    ", this = " + this;
                logger.severe(s);
                return false;                
            }
        }
        
        return true;
    }

    
    /**
     * <code>Enumeration items</code> related method.
     * Returns items of the enumeration. New Set is internally created with result
     * so modifications made on result set will not modify internal items list.
     * @return Returns a copy of the set which represents item list.
     */
    Set<Instance> copyItems() {
        
        String m = "Enumeration::__getItems - ";
        
        if (!itemsInitialized) {
            String s = m + "Items have not been initialized for enumeration " + this;
            logger.severe(s);
            throw new NotInitializedException(s);
        }
        
        // Shallow copy: the Instance objects themselves are shared.
        return (new HashSet<Instance>(items));
    }

    
    /**
     * Retrieves a copy of the items of this enumeration.
     * @return Set of items.
     * @throws NotInitializedException Thrown if the items haven't been initialized
     */
    @Override
    public Set<? extends Instance> getItems() {
    	
    	String m = "Enumeration::getItems - ";
    	
    	OperationHandle h = null;
    	
		h = beginOperation(m, AccessMode.Read);
    	
    	try {
			return copyItems();
    	}
    	finally {
    		endOperation(m, h, false);
    	}
    }

	
	@Override
	boolean acceptsValue(Object value) {
		String m = "Enumeration::__isTypeOf - ";
		
		// Verify if the value is not empty.
		if (value == null) {
			String s = "instance == null !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}
		
		// Verify if the value is effectively an instance of a concept.
		if (!(value instanceof Instance))
			return false;
		
		// Ok, on retourne le résultat.
		Instance i = (Instance) value;
		// Membership uses Instance equality and does not consult itemsInitialized.
		return items.contains(i);
	}
}
