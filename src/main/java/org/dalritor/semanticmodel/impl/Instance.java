/*
 * Holds one property-values object per primary property of the instance's concept, built once by
 * computePropertiesValues from the concept's property hierarchy, and looks each one up by its
 * primary property or by any restriction of it. Each public method wraps a package-level helper
 * between beginOperation and endOperation, with endOperation in a finally block; the write methods
 * pass an error flag that is cleared only when the helper returns. Lookup, refresh and collection
 * require the values to have been computed first. Removal marks the instance with a removal
 * constraint, removes its values, and unregisters it from its concept and from the model.
 */
package org.dalritor.semanticmodel.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotOperableState;
import org.dalritor.semanticmodel.ECollectionCategory;
import org.dalritor.semanticmodel.EParameterFlowType;
import org.dalritor.semanticmodel.IAction;
import org.dalritor.semanticmodel.IActionProcess;
import org.dalritor.semanticmodel.IConcept;
import org.dalritor.semanticmodel.IInstance;
import org.dalritor.semanticmodel.IProperty;
import org.dalritor.semanticmodel.IPropertyValues;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

class Instance extends Feature implements IInstance {

	static final boolean enabled = true;

	static final String CLASS_NAME = "Instance";

	/**
	 * Assigned once in the constructor, which rejects null, so every other method reads it without
	 * a null check.
	 */
	protected Concept concept = null;

	// Values keyed by primary property and by each of its restrictions
	protected final HashMap<Property, PropertyValues> valuesByProperty =
			 new HashMap<Property, PropertyValues>();

	// Values keyed by primary property only
	protected final HashMap<Property, PropertyValues> ownValues =
			 new HashMap<Property, PropertyValues>();

	/**
	 * Set to true only at the end of computePropertiesValues and never reset here; a second
	 * computation is refused, and the lookup and collection helpers refuse to run while it is
	 * false.
	 */
	protected boolean valuesComputed = false;

	public Instance (String name, Concept concept) {
		super (name);
		final String prefix = CLASS_NAME + "::construct - ";
		if (concept == null) {
			final String message = prefix + "(concept == null)";
			logger.severe (message);
			throw new IllegalArgumentException (message);
		}
		this.concept = concept;
		addConstraint (new InstanceConceptConstraint (this));
		addConstraint (new InstancePropertyValuesConstraint (this));
	}

	/**
	 * Returns true only when the concept is operable and also lists this instance; each failed
	 * check is logged and reported as false rather than thrown.
	 */
	boolean updateOperationalStatus () {
		final String prefix = CLASS_NAME + "::__checkRelatedConcept - ";
		if (! this.concept.isOperable ()) {
			final String message = prefix +
				 "Related concept of this instance is not registered in model !?" + this;
			logger.severe (message);
			return false;
		}
		if (! this.concept.hasInstance (this)) {
			final String message = prefix + "The current instance is not registered in related concept !? " + this;
			logger.severe (message);
			return false;
		}
		return true;
	}

	Concept relatedConcept () {
		return this.concept;
	}

	public IConcept getConcept () {
		final String prefix = CLASS_NAME + "::getConcept - ";
		OperationHandle handle = null;
		handle = beginOperation (prefix, AccessMode.Read);
		try {
			return relatedConcept ();
		}
		finally {
			endOperation (prefix, handle, false);
		}
	}

	/**
	 * Requires an operable instance, values not yet computed and an instanciable concept, and
	 * throws otherwise. Example: if the hierarchy maps primary P to restrictions {R1, R2},
	 * ownValues gets P -> v while valuesByProperty gets P, R1 and R2 all -> the same v, so a
	 * lookup by R1 returns the object that P owns.
	 */
	void computePropertiesValues (OperationHandle handle) {
		final String prefix = CLASS_NAME + "::__computePropertiesValues - ";
		if (! this.isOperable ()) {
			final String message = prefix + "The object is not inserted in model !?" + this;
			logger.severe (message);
			throw new IllegalStateException (message);
		}
		if (this.valuesComputed) {
			final String message = prefix + "The properties values has already been computed !? " + this;
			logger.severe (message);
			throw new IllegalOperation (message);
		}
		if (! this.concept.isInstanciable ()) {
			final String message = prefix + "The concept " + this.concept +
					 " is not instanciable !? " + this;
			logger.severe (message);
			throw new IllegalOperation (message);
		}
		final HashMap<Property, Set<Property>> map = this.concept.getPropertiesHierarchy ();
		for (Property primary: map.keySet ()) {
			PropertyValues values = null;
			// The values class follows the primary's collection category: Functional, List or Set.
			// Any other category stops the build with IllegalStateException before the flag is
			// set.
			if (primary.getCollectionCategory () == ECollectionCategory.Functional) {
				values = new FunctionalPropertyValue (this, primary);
			}
			else if (primary.getCollectionCategory () == ECollectionCategory.List) {
				values = new ListPropertyValues (this, primary);
			}
			else if (primary.getCollectionCategory () == ECollectionCategory.Set) {
				values = new SetPropertyValues (this, primary);
			}
			else {
				final String message = prefix + "Unknown value for primary.__getCategory() !?";
				logger.severe (message);
				throw new IllegalStateException (message);
			}
			this.ownValues.put (primary, values);
			this.valuesByProperty.put (primary, values);
			for (Property restriction: map.get (primary)) {
				this.valuesByProperty.put (restriction, values);
			}
		}
		// Iterating ownValues rather than valuesByProperty registers each values object once, even
		// though it may appear under several restriction keys.
		for (PropertyValues pv: this.ownValues.values ()) {
			this.getSemanticModel ().registerElement (pv, handle);
		}
		// Set only after every registration has returned, so an exception part way through leaves
		// the flag false.
		this.valuesComputed = true;
	}

	boolean arePropertiesComputed () {
		return this.valuesComputed;
	}

	/**
	 * Fills only containers that are not yet initialized with their defaults; containers that are
	 * already initialized keep their values.
	 */
	void refreshValues (OperationHandle handle) {
		final String prefix = CLASS_NAME + "::__computePropertiesValues - ";
		if (! this.valuesComputed) {
			final String message = prefix + "The properties values has not been computed !? " + this;
			logger.severe (message);
			throw new IllegalOperation (message);
		}
		for (PropertyValues pv: this.ownValues.values ()) {
			if (! pv.getValueContainer ().isInitialized ()) {
				pv.getValueContainer ().initializeValuesWithDefault (handle);
			}
		}
	}

	/**
	 * Finds the values shared by a primary property and its restrictions. A property outside the
	 * concept's hierarchy has no key here and throws IllegalOperation instead of returning null.
	 */
	PropertyValues findPropertyValues (IProperty item) throws IllegalOperation {
		final String prefix = CLASS_NAME + "::__getPropertyValues - ";
		if (! this.valuesComputed) {
			final String message = prefix + "The properties values has not been computed !? " + this;
			logger.severe (message);
			throw new IllegalOperation (message);
		}
		final PropertyValues result = this.valuesByProperty.get (item);
		if (result == null) {
			final String message = prefix + "The specified property is not applicable to this instance : " +
					 this + ", " + item + ", " + this.concept;
			logger.severe (message);
			throw new IllegalOperation (message);
		}
		return result;
	}

	public IPropertyValues getPropertyValues (IProperty property)
			 throws NotOperableState, IllegalOperation {
		final String prefix = CLASS_NAME + "::getPropertyValues - ";
		OperationHandle handle = null;
		handle = beginOperation (prefix, AccessMode.Read);
		try {
			return findPropertyValues (property);
		}
		finally {
			endOperation (prefix, handle, false);
		}
	}

	Set<PropertyValues> collectProperties () {
		final String prefix = CLASS_NAME + "::__getProperties - ";
		if (! this.valuesComputed) {
			final String message = prefix + "The properties values has not been computed !? " + this;
			logger.severe (message);
			throw new IllegalOperation (message);
		}
		// Copies ownValues into a new set, so each values object appears once and changes to the
		// returned set do not reach the map.
		return new HashSet<PropertyValues> (this.ownValues.values ());
	}

	public Set<? extends IPropertyValues> getProperties ()
			 throws NotOperableState, IllegalThreadOperation {
		final String prefix = CLASS_NAME + "::getProperties - ";
		OperationHandle handle = null;
		handle = beginOperation (prefix, AccessMode.Read);
		try {
			return collectProperties ();
		}
		finally {
			endOperation (prefix, handle, false);
		}
	}

	/**
	 * Keeps only the containers that are initialized and hold at least one value. A container that
	 * is initialized but empty (cardinality 0) is left out, as is one never initialized.
	 */
	Set<PropertyValues> collectPropertiesWithValue () {
		final String prefix = CLASS_NAME + "::__getPropertiesWithValue - ";
		if (! this.valuesComputed) {
			final String message = prefix + "The properties values has not been computed !? " + this;
			logger.severe (message);
			throw new IllegalOperation (message);
		}
		final Set<PropertyValues> result = new HashSet<PropertyValues> ();
		for (PropertyValues pv: this.ownValues.values ()) {
			if (pv.getValueContainer ().isInitialized ()) {
				if (pv.getValueContainer ().getCardinality () != 0) {
					result.add (pv);
				}
			}
		}
		return result;
	}

	public Set<? extends IPropertyValues> getPropertiesWithValue ()
			 throws NotOperableState, IllegalThreadOperation {
		final String prefix = CLASS_NAME + "::getPropertiesWithValue - ";
		OperationHandle handle = null;
		handle = beginOperation (prefix, AccessMode.Read);
		try {
			return collectPropertiesWithValue ();
		}
		finally {
			endOperation (prefix, handle, false);
		}
	}

	/**
	 * Null arguments throw IllegalArgumentException, and an action that does not apply to this
	 * instance's concept throws IllegalOperation. The process is registered in the model before
	 * its input parameter values are computed.
	 */
	ActionProcess createActionProcess (Action action, OperationHandle handle)
			 throws IllegalOperation {
		final String prefix = CLASS_NAME + "::__initializeAction - ";
		if ((action == null) || (handle == null)) {
			final String message = prefix + "(action == null) || (handle == null) !?";
			logger.severe (message);
			throw new IllegalArgumentException (message);
		}
		if (! action.appliesTo (this.concept)) {
			final String message = prefix +
					 "The specified action cannot be applied to this instance !? " + this;
			logger.severe (message);
			throw new IllegalOperation (message);
		}
		ActionProcess result = new ActionProcess (this, action);
		this.getSemanticModel ().registerElement (result, handle);
		result.computePropertiesValues (EParameterFlowType.Input, handle);
		return result;
	}

	public IActionProcess initializeAction (IAction action)
			 throws NotOperableState, IllegalThreadOperation, IllegalOperation {
		final String prefix = CLASS_NAME + "::initializeAction - ";
		OperationHandle handle = null;
		// Stays true if the cast or createActionProcess throws, so endOperation learns that the
		// read-write operation failed.
		boolean error = true;
		handle = beginOperation (prefix, AccessMode.ReadWrite);
		try {
			final IActionProcess result = createActionProcess ((Action) action, handle);
			error = false;
			return result;
		}
		finally {
			endOperation (prefix, handle, error);
		}
	}

	/**
	 * The order is: record a removal constraint on the handle, remove each owned values object,
	 * unregister from the concept and then from the model, and finally save a removal message.
	 */
	void cleanUp (OperationHandle handle) {
		final String prefix = CLASS_NAME + "::__removeProcess - ";
		if (! this.isOperable ()) {
			final String message = prefix +
					 "This action process has not been registered in model !?" + this;
			logger.severe (message);
			throw new IllegalOperation (message);
		}
		final InstanceRemovalConstraint constraint = new InstanceRemovalConstraint (this);
		this.addConstraint (constraint);
		handle.saveConstraint (constraint);
		// Without computed values ownValues is empty, so there is nothing to remove.
		if (this.valuesComputed) {
			for (PropertyValues pv: this.ownValues.values ()) {
				pv.removePropertyValues (handle);
			}
		}
		this.concept.unregisterInstance (this, handle);
		this.getSemanticModel ().unregisterElement (this, handle);
		handle.saveOperation (new RemoveInstanceMessage (this));
	}

	/**
	 * Only checks that the concept no longer lists this instance; it returns false, with a log
	 * entry, while the concept still does.
	 */
	boolean isRemovalConsistent () {
		final String prefix = CLASS_NAME + "::__checkCRIRemoval - ";
		if (this.concept.hasInstance (this)) {
			final String message = prefix +
					 "Instance has not been removed from concept registration. " + this +
					 ", concept = " + this.concept;
			logger.severe (message);
			return false;
		}
		return true;
	}

	public void removeInstance () throws IllegalThreadOperation {
		final String prefix = CLASS_NAME + "::removeInstance - ";
		OperationHandle handle = null;
		boolean error = true;
		handle = beginOperation (prefix, AccessMode.ReadWrite);
		try {
			cleanUp (handle);
			error = false;
		}
		finally {
			endOperation (prefix, handle, error);
		}
	}

	/**
	 * Delegates to the inherited listener registry, which may throw AlreadyRegistered.
	 */
	public void addInstanceChangesListener (IModelChangeListener listener)
			 throws AlreadyRegistered {
		this.addListener (listener);
	}

	public void removeInstanceChangesListener (IModelChangeListener listener) {
		this.removeListener (listener);
	}
}
