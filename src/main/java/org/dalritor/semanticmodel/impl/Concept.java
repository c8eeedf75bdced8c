package org.dalritor.semanticmodel.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import org.dalritor.exceptions.AlreadyDoneException;
import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.NotInitializedException;
import org.dalritor.semanticmodel.IAction;
import org.dalritor.semanticmodel.IConcept;
import org.dalritor.semanticmodel.IInstance;
import org.dalritor.semanticmodel.IProperty;
import org.dalritor.semanticmodel.ISynchronizedIterable;
import org.dalritor.semanticmodel.IType;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

class Concept
extends NamedElementType
implements IConcept {

	static final String CLASS_NAME = "Concept";
	static final boolean CLASS_CHECKS_ENABLED = true;

	// Own members

	// Base concepts for concept inheritence

	protected final Set<Concept> baseConcepts = new HashSet<Concept>();
	protected boolean baseConceptsSignaled = false;
		// Set to true once base concepts initialization has been signaled;
		// baseConcepts then no longer accepts changes.
	protected boolean baseConceptsInitialized = false;
		// Set to true if checkBaseConceptsForCycles() returned true at least once.
		// checkBaseConceptsForCycles() calls then return true immediately.

	// Derived concepts : reverse link to base concepts

	protected final Set<Concept> derivedConcepts = new HashSet<Concept>();

	// Associated properties
	// This set is a snapshot of the set of properties having the concept in their domain

	protected final Set<Property> relatedProperties = new HashSet<Property>();
	protected boolean propertiesSignaled = false;
		// Set to true once properties initialization has been signaled
	protected HashMap<Property, Set<Property>> propertiesHierarchy = null;
		// A snapshot of the hierarchy of properties
		// A null pointer means it has not been computer yet

	// Source properties
	// This set is a snapshot of the set of properties having the concept as range

	protected final Set<Property> sourceProperties = new HashSet<Property>();

	// Associated actions
	// This set is a snapshot of the set of actions having the current concept in their domain.

	protected final Set<Action> relatedActions = new HashSet<Action>();
	protected boolean actionsSignaled = false;

	boolean isActionsInitialized() {
		return actionsSignaled;
	}

	void signalActionsInitialization() {
		final String method = "Concept::__signalActionsInitialization - ";
		if (actionsSignaled) {
			String s = method + "Actions initialization has already been signaled !?";
			logger.severe(s);
			throw new AlreadyDoneException(s);
		}
		actionsSignaled = true;
	}

	void addRelatedAction(final Action action, final OperationHandle handle)
	throws IllegalOperation,
		AlreadyDoneException {
		final String method = "Concept::__addRelatedAction - ";
		if ((action == null) || (handle == null)) {
			String s = method + "(action == null) || (handle == null) !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}

		// Actions may be added only before initialization is signaled. A duplicate throws
		// AlreadyDoneException rather than being ignored.
		if (actionsSignaled) {
			String s = method + "The initialization of actions has been signaled closed !?";
			logger.severe(s);
			throw new IllegalOperation(s);
		}

		if (!relatedActions.add(action)) {
			String s = method + "The specified action was already in the actions list : " + action;
			logger.severe(s);
			throw new AlreadyDoneException(s);
		}
	}

	/**
	 * Consistency check: every related action must be operable, have its domains initialized and
	 * list this concept among them.
	 */
	boolean checkRelatedActions() {
		final String method = "Concept::__checkRelatedActions - ";

		// If not registered neither in a model nor in a model overlay : fail

		if (!isOperable()) {
			logger.severe(method + "isRegisteredInModel() == false !?" + this);
			return (false);
		}

		// Context checks

		if (!actionsSignaled) {
			logger.severe(method + "Actions have not been initialized for concept " + this);
			return (false);
		}

		// Checks that domains of action as this as a domain.

		Iterator<Action> i = relatedActions.iterator();
		while (i.hasNext()) {
			Action p = i.next();
			if (!p.isOperable()) {
				logger.severe(method + "p.isRegisteredInModel() == false !? p = " + p);
				return (false);
			}
			if (!p.isDomainsInitialized()) {
				logger.severe(method + "p.__isDomainsInitialized() == false!? p = " + p);
				return (false);
			}
			Set<?> domains = p.copyDomains();
			if (!domains.contains(this)) {
				logger.severe(method + "p.__getDomains().contains(this) == false !? p = " + p);
				return (false);
			}
		}
		return (true);
	}

	Set<Action> collectActions(final boolean directOnly) {
		final String method = "Concept__getActions - ";
		Set<Action> result = new HashSet<Action>();
		if (!actionsSignaled) {
			String s = method + "Actions have not been initialized for concept " + this;
			logger.severe(s);
			throw new NotInitializedException(s);
		}
		// The inherited walk needs validated base concepts; the direct set needs only the actions
		// signal.
		if (!directOnly) {
			if (!baseConceptsInitialized) {
				String s = method + "Base concepts have not been initialized for concept " + this;
				logger.severe(s);
				throw new NotInitializedException(s);
			}
		}
		result.addAll(relatedActions);
		if (!directOnly) {
			Iterator<Concept> i = baseConcepts.iterator();
			while (i.hasNext()) {
				Concept e = i.next();
				result.addAll(e.collectActions(false));
			}
		}
		return result;
	}

	// Source properties
	// This set is a snapshot of the set of properties having the concept as range

	void addSourceProperty(final Property property, final OperationHandle handle)
	throws AlreadyDoneException {

		final String method = "Concept::__addSourceProperty - ";

		if ((property == null) || (handle == null)) {
			String s = method + "(property == null) || (handle == null) !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}

		Constraint c;
		try {
			// A new constraint is registered and recorded in the handle for each added source
			// property, beside the one made in the constructor.
			c = new ConceptSourcePropertiesConstraint(this);
			addConstraint(c);
			handle.saveConstraint(c);
		} catch (RuntimeException e) {
			String s = method + "Unable to compute constraints : " + e;
			logger.severe(s);
			throw e;
		}

		// The property is added to the source properties set

		if (!sourceProperties.add(property)) {
			String s = method + "The specified property was already in the source property list : " + property;
			logger.severe(s);
			throw new AlreadyDoneException(s);
		}

		// Member modification has been done, the corresponding operation is saved into given handle.

		try {
			// If saving the operation fails, the property is removed again, keeping the set in
			// step with what the handle can roll back.
			handle.saveOperation(new OConcept_AddSourceProperty(this, property));
		} catch (RuntimeException e) {
			logger.severe(method + "Unable to save AddSourceProperty operation !?");
			sourceProperties.remove(property);	// Rollback member modification.
			throw e;
		}
	}

	/**
	 * Counterpart of addSourceProperty, used to undo a recorded add. The property must be present;
	 * otherwise NoSuchElementException is thrown.
	 */
	void rollbackAddSourceProperty(final Property property)
	throws NoSuchElementException {
		final String method = "Concept::__rollbackAddSourceProperty - ";

		if (property == null) {
			String s = method + "property == null !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}

		if (!sourceProperties.remove(property)) {
			String s = method + "The property " + property + " could not be found " +
					"in the source property list !?";
			logger.severe(s);
			throw new NoSuchElementException(s);
		}
	}

	boolean checkSourceProperties() {
		final String method = "Concept::__checkSourceProperties - ";

		// If not registered neither in a model nor in a model overlay : fail

		if (!isOperable()) {
			logger.severe(method + "isRegisteredInModel() == false !?" + this);
			return (false);
		}

		// Checks that source properties as this as a range.

		Iterator<Property> i = sourceProperties.iterator();
		while (i.hasNext()) {
			Property p = i.next();
			if (!p.isOperable()) {
				logger.severe(method + "p.isRegisteredInModel() == false !? p = " + p);
				return (false);
			}
			// Each source property must have a collection whose range is exactly this concept.
			TypedCollection c = p.getCollection();
			if (c == null) {
				logger.severe(method + "p.__getCollection() == null !? p = " + p);
				return (false);
			}
			IType range = p.getCollectionRange();
			if (range != this) {
				logger.severe(method + "p.__getRange() != this !? " + this + ", p = " + p);
				return (false);
			}
		}
		return (true);
	}

	/**
	 * Unlike properties and actions, source properties are collected downward through derived
	 * concepts, not upward through base concepts. No initialization flag is required.
	 */
	Set<Property> collectSourceProperties(boolean directOnly) {
		final String method = "Concept__getSourceProperties - ";
		Set<Property> result = new HashSet<Property>();
		result.addAll(sourceProperties);
		if (!directOnly) {
			Iterator<Concept> i = derivedConcepts.iterator();
			while (i.hasNext()) {
				Concept e = i.next();
				result.addAll(e.collectSourceProperties(false));
			}
		}
		return result;
	}

	// Constructor

	public
	Concept(final String name) {
		super(name);
		// Each concept starts with one constraint of every kind. The add methods register further
		// ones as the structure changes.
		addConstraint(new BaseConceptsConstraint(this));
		addConstraint(new DerivedConceptsConstraint(this));
		addConstraint(new ConceptPropertiesConstraint(this));
		addConstraint(new ConceptSourcePropertiesConstraint(this));
		addConstraint(new ConceptActionsConstraint(this));
		addConstraint(new ConceptInstanciableConstraint(this));
	}

	// Returns whether base concepts initialization has been signaled.

	boolean updateOperationalStatus() {
		// A concept becomes operational as soon as base concept initialization has been signaled.
		return (baseConceptsSignaled);
	}

	// IConcept

	// Base concepts for concept inheritence

	void signalBaseConceptsInitialization() {
		final String method = "Concept::__signalBaseConceptsInitialization - ";
		// Signaling is one-way. A second call throws AlreadyDoneException, and there is no way to
		// reopen the set.
		if (baseConceptsSignaled) {
			String s = method + "Base concepts initialization has already been signaled !?";
			logger.severe(s);
			throw new AlreadyDoneException(s);
		}
		baseConceptsSignaled = true;
	}


	void addBaseConcept(final Concept base, final OperationHandle handle)
	throws IllegalOperation,
		AlreadyDoneException {
		final String method = "Concept::__addBaseConcept - ";
		if ((base == null) || (handle == null)) {
			String s = method + "(base == null) || (handle == null) !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}

		// Base concepts may be added only before initialization is signaled. Unlike derived
		// concepts, the change is not recorded in the handle, although the handle must still be
		// non-null.
		if (baseConceptsSignaled) {
			String s = method + "The initialization of base concepts has been signaled closed !?";
			logger.severe(s);
			throw new IllegalOperation(s);
		}

		if (!baseConcepts.add(base)) {
			String s = method + "The specified base concept was already in the base concepts list : " + base;
			logger.severe(s);
			throw new AlreadyDoneException(s);
		}
	}

	boolean checkBaseConcepts() {
		final String method = "Concept::__checkBaseConcepts - ";

		// Checks no cycles is base concepts

		if (!checkBaseConceptsForCycles(new HashSet<Concept>())) {
			return (false);
		}

		// If not registered neither in a model : fail

		if (!isOperable()) {
			logger.severe(method + "isRegisteredInModel() == false !?" + this);
			return (false);
		}

		// Checks that base concepts as this as a derived concept.

		Iterator<Concept> i = baseConcepts.iterator();
		while (i.hasNext()) {
			Concept c = i.next();
			if (!c.isOperable()) {
				logger.severe(method + "c.isRegisteredInModel() == false !? c = " + c);
				return (false);
			}
		}
		i = baseConcepts.iterator();
		while (i.hasNext()) {
			Concept c = i.next();
			// Back links must match: each base concept must list this concept among its derived
			// concepts.
			if (!c.derivedConcepts.contains(this)) {
				logger.severe(method + "c.m_derivedConcepts.contains(this) == false !?" + this + ", c = " + c);
				return (false);
			}
		}
		return (true);
	}

	private
	boolean checkBaseConceptsForCycles(final Set<Concept> subConcepts) {
		final String method = "Concept::__checkBaseConceptsForCycles - ";

		if (subConcepts == null) {
			String s = method + "subConcepts == null !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}

		// If baseConceptsInitialized is set to true then the whole
		// structure has already been validated and does not contain any cycle.
		if (baseConceptsInitialized) {
			// Memoized: once a concept has passed, its whole base hierarchy has passed, so later
			// checks stop here without walking it again.
			return (true);
		}

		// If this is already in the subconcept list then a cycle has been detected.
		if (subConcepts.contains(this)) {
			String s = method + "There is a cycle in concept inheritance hierarchy !?" + this;
			logger.severe(s);
			return (false);								// FAIL on cycle
		}

		// Possible only for concept being build
		if (!baseConceptsSignaled) {
			String s = method + "signaledBaseConcepts == false, " + this;
			logger.severe(s);
			return (false);
		}

		// Make a copy and remember that the current concept has been browsed
		Set<Concept> l = new HashSet<Concept>(subConcepts);
		l.add(this);
		Iterator<Concept> i = baseConcepts.iterator();
		while (i.hasNext()) {
			Concept c = i.next();
			if (!c.checkBaseConceptsForCycles(l)) {
				return (false);
			}
		}
		// Specify that base concepts has been initialized
		baseConceptsInitialized = true;
		return (true);
	}

	boolean isBaseConceptsInitialized() {
		return (baseConceptsInitialized);
	}

	Set<Concept> collectBaseConcepts(final boolean directOnly) {
		final String method = "Concept::__getBaseConcepts - ";

		Set<Concept> result = new HashSet<Concept>();
		if (!baseConceptsInitialized) {
			String s = method + "Base concepts have not been initialized for concept " + this;
			logger.severe(s);
			throw new NotInitializedException(s);
		}
		result.addAll(baseConcepts);
		if (!directOnly) {
			Iterator<Concept> i = baseConcepts.iterator();
			while (i.hasNext()) {
				Concept e = i.next();
				result.addAll(e.collectBaseConcepts(false));
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public
	Set<? extends IConcept> getBaseConcepts(boolean transitive) {
		final String method = "Concept::getBaseConcepts - ";
		final OperationHandle handle = null;
		Set<? extends IConcept> result = null;
		OperationHandle operationHandle = beginOperation(method, AccessMode.Read);
		try {
			result = collectBaseConcepts(!transitive);
		} finally {
			// The operation is ended even when the collect call throws, for example
			// NotInitializedException.
			endOperation(method, operationHandle, false);
		}
		return (result);
	}

	/**
	 * Reflexive: true when the argument is this concept itself or any concept reachable through
	 * base links.
	 */
	boolean checkDerivedConceptOf(final IConcept derived) {
		final String method = "Concept__isDerivedConceptOf - ";
		if (!baseConceptsInitialized) {
			String s = method + "Base concepts have not been initialized for concept " + this;
			logger.severe(s);
			throw new NotInitializedException(s);
		}
		if (derived == this) {
			return (true);
		}
		Iterator<Concept> i = baseConcepts.iterator();
		while (i.hasNext()) {
			Concept e = i.next();
			if (e.checkDerivedConceptOf(derived)) {
				return (true);
			}
		}
		return (false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public
	boolean isDerivedConceptOf(final IConcept derived) {
		final String method = "Concept::isDerivedConceptOf - ";
		final OperationHandle handle = null;
		boolean result;
		OperationHandle operationHandle = beginOperation(method, AccessMode.Read);
		try {
			result = checkDerivedConceptOf(derived);
		} finally {
			endOperation(method, operationHandle, false);
		}
		return (result);
	}

	// Derived concepts : reverse link to base concepts

	void addDerivedConcept(final Concept derived, final OperationHandle handle)
	throws IllegalOperation,
		AlreadyDoneException {

		final String method = "Concept::__addDerivedConcept - ";
		if ((derived == null) || (handle == null)) {
			String s = method + "(derived == null) || (handle == null) !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}

		// Rejects a link that would close a loop. Worked example: A is already a base of B, so A's
		// derived set contains B. B.addDerivedConcept(A) then finds B among A's transitive derived
		// concepts and throws IllegalOperation.
		Set<Concept> derivedOfDerived = derived.collectDerivedConcepts(false);

		if (derivedOfDerived.contains(this)) {
			String s = method + "derived.__getDerivedConcepts(false).contains(this) == true !? " + this;
			logger.severe(s);
			throw new IllegalOperation(s);
		}

		// A fresh constraint is registered and recorded in the handle before the set is changed,
		// as in addSourceProperty.
		try {
			Constraint c = new DerivedConceptsConstraint(this);
			addConstraint(c);
			handle.saveConstraint(c);
		} catch (RuntimeException e) {
			String s = method + "Unable to compute constraints : " + e;
			logger.severe(s);
			throw e;
		}

		// The concept is added to the derived concepts set

		if (!derivedConcepts.add(derived)) {
			String s = method + "The specified derived concept was already in the derived concepts list : " + derived;
			logger.severe(s);
			throw new AlreadyDoneException(s);
		}

		// Member modification has been done, the corresponding operation is saved into given handle.

		try {
			// If the operation cannot be recorded, the add is undone, so the set never holds a
			// change the handle does not know about.
			Operation a = new AddDerivedConceptOperation(this, derived);
			handle.saveOperation(a);
		} catch (RuntimeException e) {
			logger.severe(method + "Unable to save AddDerivedConcept operation !?");
			derivedConcepts.remove(derived);	// Rollback member modification.
			throw e;
		}
	}

	/**
	 * Counterpart of addDerivedConcept. The concept must be present; otherwise
	 * NoSuchElementException is thrown.
	 */
	void rollbackAddDerivedConcept(final Concept derived)
	throws NoSuchElementException {
		final String method = "Concept::__rollbackAddDerivedConcept - ";

		if (derived == null) {
			String s = method + "derived == null !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}

		if (!derivedConcepts.remove(derived)) {
			String s = method + "The derived concept " + derived + " could not be found " +
					"in the list !?";
			logger.severe(s);
			throw new NoSuchElementException(s);
		}
	}

	boolean checkDerivedConcepts() {
		final String method = "Concept::__checkDerivedConcepts - ";

		// If not registered neither in a model nor in a model overlay : fail

		if (!isOperable()) {
			logger.severe(method + "isRegisteredInModel() == false !?" + this);
			return (false);
		}

		// Checks that derived concepts as this as a base concept.

		Iterator<Concept> i = derivedConcepts.iterator();
		while (i.hasNext()) {
			Concept c = i.next();
			if (!c.isOperable()) {
				logger.severe(method + "c.isRegisteredInModel() == false, c = " + c);
				return (false);
			}
		}
		i = derivedConcepts.iterator();
		while (i.hasNext()) {
			Concept c = i.next();
			// Back links must match: each derived concept must list this concept among its base
			// concepts.
			if (!c.baseConcepts.contains(this)) {
				logger.severe(method + "c.m_baseConcepts.contains(this) == false !?" + this);
				return (false);
			}
		}
		return (true);
	}

	/**
	 * Walks derived links without any initialization check. It relies on addDerivedConcept having
	 * refused links that would form a loop.
	 */
	Set<Concept> collectDerivedConcepts(boolean directOnly) {
		final String method = "Concept__getDerivedConcepts - ";
		Set<Concept> result = new HashSet<Concept>();
		result.addAll(derivedConcepts);
		if (!directOnly) {
			Iterator<Concept> i = derivedConcepts.iterator();
			while (i.hasNext()) {
				Concept e = i.next();
				result.addAll(e.collectDerivedConcepts(false));
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public
	Set<? extends IConcept> getDerivedConcepts(boolean transitive) {
		final String method = "Concept::getDerivedConcepts - ";
		final OperationHandle handle = null;
		Set<? extends IConcept> result = null;
		OperationHandle operationHandle = beginOperation(method, AccessMode.Read);
		try {
			result = collectDerivedConcepts(!transitive);
		} finally {
			endOperation(method, operationHandle, false);
		}
		return (result);
	}

	/**
	 * Answers the reverse question by asking the argument whether this concept is among its
	 * ancestors. A value that is not a Concept makes the cast throw, and that is reported as
	 * IllegalArgumentException.
	 */
	boolean checkBaseConceptOf(final IConcept derived) {
		final String method = "Concept__isBaseConceptOf - ";
		final OperationHandle handle = null;
		if (derived == this) return (true);
		Concept derivedConcept = null;
		try {
			derivedConcept = (Concept) derived;
		} catch (RuntimeException e) {
			String s = method + "Specified IConcept is not of Concept type !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}
		return (derivedConcept.checkDerivedConceptOf(this));
	}

	@SuppressWarnings("unchecked")
	@Override
	public
	boolean isBaseConceptOf(final IConcept derived) {
		final String method = "Concept::isBaseConceptOf - ";
		final OperationHandle handle = null;
		boolean result;
		OperationHandle operationHandle = beginOperation(method, AccessMode.Read);
		try {
			result = checkBaseConceptOf(derived);
		} finally {
			endOperation(method, operationHandle, false);
		}
		return (result);
	}


	// Associated properties

	boolean isPropertiesInitialized(final boolean rulesAccess) {
		return (propertiesSignaled);
	}

	void signalPropertiesInitialization() {
		final String method = "Concept::__signalPropertiesInitialization - ";
		if (propertiesSignaled) {
			String s = method + "Properties initialization has already been signaled !?";
			logger.severe(s);
			throw new AlreadyDoneException(s);
		}
		propertiesSignaled = true;
	}

	void addRelatedProperty(final Property property, final OperationHandle handle)
	throws IllegalOperation,
		AlreadyDoneException {
		final String method = "Concept::__addRelatedProperty - ";
		if ((property == null) || (handle == null)) {
			String s = method + "(property == null) || (handle == null) !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}

		// Properties may be added only before initialization is signaled. A duplicate throws
		// AlreadyDoneException.
		if (propertiesSignaled) {
			String s = method + "The initialization of properties has been signaled closed !?";
			logger.severe(s);
			throw new IllegalOperation(s);
		}

		if (!relatedProperties.add(property)) {
			String s = method + "The specified property was already in the property list : " + property;
			logger.severe(s);
			throw new AlreadyDoneException(s);
		}
	}

	void computePropertiesHierarchy(final OperationHandle handle) {
		final String method = "Concept__computePropertiesHierarchy - ";
		// Requires initialized base concepts, because inherited properties are collected, and
		// signaled properties. The hierarchy is computed once.
		if (!baseConceptsInitialized) {
			String s = method + "Base concepts have not been initialized for concept " + this;
			logger.severe(s);
			throw new NotInitializedException(s);
		}

		if (!propertiesSignaled) {
			String s = method + "Properties have not been initialized for concept " + this;
			logger.severe(s);
			throw new NotInitializedException(s);
		}

		if (propertiesHierarchy != null) {
			String s = method + "Properties hierarchy has already been computed !?" + this;
			logger.severe(s);
			throw new AlreadyDoneException(s);
		}

		// The result maps each most-derived property to the set of its base properties found among
		// this concept's properties and those inherited from base concepts. Worked example: A is a
		// base of B. If B is met first, B becomes a key; when A comes, B.isDerivedFrom(A) puts A
		// in p_conflicts, and the second pass adds A to B's cluster, giving {B: {A}}. If A is met
		// first, A becomes a key; when B comes, A.isBaseOf(B) moves A and its cluster under B,
		// again giving {B: {A}}. HashSet order is unspecified, so both paths must end in the same
		// map.
		Set<Property> properties = collectProperties(false);
		HashMap<Property, Set<Property>> ok_map = new HashMap<Property, Set<Property>>();
		Set<Property> p_conflicts = new HashSet<Property>();

		// Sorts THROUGH all properties

		Iterator<Property> all = properties.iterator();
		while (all.hasNext()) {
			// Current property used for joining map
			Property p = all.next();
			// Map 'ok_map' has already use property 'p' to be included in his property clusters (without conflict detection)
			if (ok_map.containsKey(p)) continue;

			// Key properties to be added or merged in an existing cluster of property
			Set<Property> keyBaseP = new HashSet<Property>();
			Set<Property> keyDerivedP = new HashSet<Property>();

			// Iterates THROUGH key properties of 'ok_map' in order to decide the
			// join of current property into one cluster of property of 'ok_map'
			// (detection of conflicts for joined properties)

			Iterator<Property> keyP = ok_map.keySet().iterator();
			// Every key related to p is collected, so p can gather several unrelated bases.
			while (keyP.hasNext()) {
				Property current = keyP.next();
				if (current.isDerivedFrom(p)) {
					keyDerivedP.add(current);
				} else if (current.isBaseOf(p)) {
					keyBaseP.add(current);
				}
			}

			// Normally one of the sets must have a size equal to zero
			if ((keyDerivedP.size() != 0) && (keyBaseP.size() != 0)) {
				String s = method + "(keyDerivedP.size() != 0) && (keyBaseP.size() != 0) !?";
				logger.severe(s);
				throw new IllegalStateException(s);
			}

			// Add current property into one of 'ok_map' clusters

			if ((keyDerivedP.size() != 0) || (keyBaseP.size() != 0)) {

				// If 'p' is a base property of no-leaf properties in 'ok_map' then inherits
				// all base property's clusters and removes their entries

				if (keyBaseP.size() != 0) {
					// p replaces the related key: the old key and its whole cluster move under p,
					// and the old entry is removed, so the map's keys stay the most-derived
					// properties seen so far.
					Set<Property> props = new HashSet<Property>();
					// Iterates THROUGH properties
					Iterator<Property> derivedP = keyBaseP.iterator();
					while (derivedP.hasNext()) {
						// Get property
						Property prop = derivedP.next();
						// Add it in new cluster
						props.add(prop);
						// Add all properties that associated to the base property in new cluster
						props.addAll(ok_map.get(prop));
						// Remove entry from map
						ok_map.remove(prop);
					}
					// Add entry of new cluster
					ok_map.put(p, props);
				} else {
					// p is a base of an existing key. It is held back until every property has
					// been placed, so it is attached to the final key rather than to one that a
					// later, more derived property may still replace.
					if (keyDerivedP.size() != 0) {
						// We will have to solve possible conflicts in inheritence
						p_conflicts.add(p);
					} else {
						String s = method + "Impossible case for keyDerivedP and keyBaseP";
						logger.severe(s);
						throw new IllegalStateException(s);
					}
				}
			} else {
				// Create entry
				ok_map.put(p, new HashSet<Property>());
			}
		}

		// Now solve conflicts and add all intermediate root properties to their clusters

		Iterator<Property> conflicts = p_conflicts.iterator();
		// Second pass: each held-back base property must now sit under exactly one key. A base
		// property that maps to several derived keys for the same concept throws
		// IllegalStateException.
		while (conflicts.hasNext()) {
			// Current property used for joining map
			Property p = conflicts.next();
			// Must not be in ok map set
			if (ok_map.containsKey(p)) {
				String s = method + "ok_map.containsKey(p) for conflicts !?";
				logger.severe(s);
				throw new IllegalStateException(s);
			}

			// Key properties to be added or merged in an existing cluster of property
			Set<Property> keyBaseP = new HashSet<Property>();
			Set<Property> keyDerivedP = new HashSet<Property>();

			// Iterates THROUGH key properties of 'ok_map' in order to decide the
			// join of current property into one cluster of property of 'ok_map'
			// (detection of conflicts for joined properties)
			Iterator<Property> keyP = ok_map.keySet().iterator();
			while (keyP.hasNext()) {
				Property current = keyP.next();
				if (current.isDerivedFrom(p)) {
					keyDerivedP.add(current);
				} else if (current.isBaseOf(p)) {
					keyBaseP.add(current);
				}
			}

			// Now add current property into one of 'ok_map' clusters

			if ((keyBaseP.size() == 0) && (keyDerivedP.size() != 0)) {

				// If 'p' is a base property of a root properties in 'ok_map' then inherits
				// this base propery to the cluster if it's an unique root property
				if (keyDerivedP.size() == 1) {
					// keyDerivedP holds exactly one property here, so its first array element is
					// that key.
					ok_map.get(keyDerivedP.toArray()[0]).add(p);
				} else {
					String s = method + "There is a conflict in inheritence of property, a base property have several inherited properties for the same concept, base = " + p + " derived =";
					Iterator<Property> derivedP = keyDerivedP.iterator();
					while (derivedP.hasNext()) {
						s += " " + derivedP.next();
					}
					logger.severe(s);
					throw new IllegalStateException(s);
				}
			} else {
				String s = method + "(keyBaseP.size() != 0) || (keyDerivedP.size() == 0) for conflicts !?";
				logger.severe(s);
				throw new IllegalStateException(s);
			}
		}

		// Assigned only after both passes succeed. On any exception the field stays null, so the
		// hierarchy counts as not computed, and the check above allows only one successful
		// computation.
		propertiesHierarchy = ok_map;
	}

	// Return a copy of the properties structure

	HashMap<Property, Set<Property>> getPropertiesHierarchy() {
		final String method = "Concept__getPropertiesHierarchy - ";

		if (propertiesHierarchy == null) {
			return (null);
		}
		// Each cluster set is copied, so callers cannot change the stored snapshot. Returns null
		// while the hierarchy is not computed.
		HashMap<Property, Set<Property>> h = new HashMap<Property, Set<Property>>();
		Iterator<Property> i = propertiesHierarchy.keySet().iterator();
		while (i.hasNext()) {
			Property p = i.next();
			h.put(p, new HashSet<Property>(propertiesHierarchy.get(p)));
		}
		return (h);
	}

	boolean checkRelatedProperties() {
		final String method = "Concept::__checkRelatedProperties - ";

		// If not registered neither in a model nor in a model overlay : fail

		if (!isOperable()) {
			logger.severe(method + "isRegisteredInModel() == false !?" + this);
			return (false);
		}

		// Only after all properties have been set into a hierarchy
		if (propertiesHierarchy == null) {
			logger.severe(method + "Properties hierarchy has not been computed !?" + this);
			return (false);
		}

		// Checks that associated properties as this as a domain.

		Iterator<Property> i = relatedProperties.iterator();
		while (i.hasNext()) {
			Property p = i.next();
			if (!p.isOperable()) {
				logger.severe(method + "p.isRegisteredInModel() == false !? p = " + p);
				return (false);
			}
			if (!p.isDomainsInitialized()) {
				logger.severe(method + "p.__isDomainsInitialized() == false!? p = " + p);
				return (false);
			}
			Set<?> domains = p.copyDomains();
			if (!domains.contains(this)) {
				logger.severe(method + "p.__getDomains().contains(this) == false !? p = " + p);
				return (false);
			}
		}
		return (true);
	}

	Set<Property> collectProperties(boolean directOnly) {
		final String method = "Concept__getProperties - ";
		Set<Property> result = new HashSet<Property>();
		if (!propertiesSignaled) {
			String s = method + "Properties have not been initialized for concept " + this;
			logger.severe(s);
			throw new NotInitializedException(s);
		}
		if (!directOnly) {
			// The inherited walk needs validated base concepts; the direct set needs only the
			// properties signal.
			if (!baseConceptsInitialized) {
				String s = method + "Base concepts have not been initialized for concept " + this;
				logger.severe(s);
				throw new NotInitializedException(s);
			}
		}
		result.addAll(relatedProperties);
		if (!directOnly) {
			Iterator<Concept> i = baseConcepts.iterator();
			while (i.hasNext()) {
				Concept e = i.next();
				result.addAll(e.collectProperties(false));
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public
	Set<? extends IProperty> getProperties(boolean transitive) {
		final String method = "Concept::getProperties - ";
		final OperationHandle handle = null;
		Set<? extends IProperty> result = null;
		OperationHandle operationHandle = beginOperation(method, AccessMode.Read);
		try {
			result = collectProperties(!transitive);
		} finally {
			endOperation(method, operationHandle, false);
		}
		return (result);
	}


	@SuppressWarnings("unchecked")
	@Override
	public
	Set<? extends IProperty> getSourceProperties(boolean transitive) {
		final String method = "Concept::getSourceProperties - ";
		final OperationHandle handle = null;
		Set<? extends IProperty> result = null;
		OperationHandle operationHandle = beginOperation(method, AccessMode.Read);
		try {
			result = collectSourceProperties(!transitive);
		} finally {
			endOperation(method, operationHandle, false);
		}
		return (result);
	}

	@SuppressWarnings("unchecked")
	@Override
	public
	Set<? extends IAction> getActions(boolean transitive) {
		final String method = "Concept::getActions - ";
		final OperationHandle handle = null;
		Set<? extends IAction> result = null;
		OperationHandle operationHandle = beginOperation(method, AccessMode.Read);
		try {
			result = collectActions(!transitive);
		} finally {
			endOperation(method, operationHandle, false);
		}
		return (result);
	}

	// Structural constraints on concept

	boolean isInstanciable() {
		final String method = "Concept__isInstanciable - ";

		// If not registered neither in a model nor in a model overlay : fail

		if (!isOperable()) {
			logger.severe(method + "isRegisteredInModel() == false !?" + this);
			return (false);
		}

		if (propertiesHierarchy == null) {
			logger.severe(method + "Properties hierarchy has not been computed !?" + this);
			return (false);
		}

		if (!actionsSignaled) {
			logger.severe(method + "Actions have not been initialized for concept " + this);
			return (false);
		}

		Iterator<Concept> i = baseConcepts.iterator();
		while (i.hasNext()) {
			Concept c = i.next();
			// A concept is instanciable only if every base concept is, so the check recurses up
			// the hierarchy.
			if (!c.isInstanciable()) {
				logger.severe(method + "Base concept is not instanciable " + c);
				return (false);
			}
		}

		// Iterates on property set and test instanciable status
		// When this procedure is called, so the derivation hirerachy has been already built

		Iterator<Property> mi = propertiesHierarchy.keySet().iterator();
		while (mi.hasNext()) {
			Property property = mi.next();
			if (!property.isInstanciable()) {
				logger.severe(method + "Property is not instanciable " + property);
				return (false);
			}
		}

		// Iterates on all actions and test executable status

		Iterator<Action> ai = collectActions(false).iterator();
		while (ai.hasNext()) {
			Action action = ai.next();
			if (!action.isExecutable()) {
				logger.severe(method + "Action is not executable " + action);
				return (false);
			}
		}

		return (true);
	}



	// Concept instances

	protected
	class InstanceIterator
	implements Iterator<Iterator<Instance>> {

		static final String CLASS_NAME = "Concept::InstanceIterator";

		// Private Members

		Iterator<Instance> instanceIterator = null;
		Iterator<Concept> conceptIterator = null;

		// Constructor
		// Direct concept instances are served first via the instances set.

		public
		InstanceIterator() {
			final String method = CLASS_NAME + "::construct - ";
			this.instanceIterator = instances.iterator();
			// The derived concepts are a snapshot taken at construction, because
			// collectDerivedConcepts builds a new set.
			this.conceptIterator = collectDerivedConcepts(false).iterator();
		}

		// Inheritence from Iterator (1)

		@Override
		public
		boolean hasNext() {
			// A direct-instance iterator still counts as a next element even when the instances
			// set is empty, so callers may receive empty iterators.
			if (instanceIterator != null) {
				return (true);
			}
			if (conceptIterator != null) {
				if (conceptIterator.hasNext()) {
					return (true);
				}
				conceptIterator = null;
			}
			return (false);
		}

		// Inheritence from Iterator (2)

		@Override
		public
		Iterator<Instance> next()
		throws NoSuchElementException {

			// First delivers the direct instances

			if (instanceIterator != null) {
				try {
					// The return value is evaluated before the finally block runs, so the caller
					// gets the direct iterator and the field is cleared afterwards.
					return (instanceIterator);
				} finally {
					instanceIterator = null;	// (switch to conceptIterator for the subsequent calls)
				}
			}

			// If there are derived concepts.

			if (conceptIterator != null) {
				try {
					// Each derived concept contributes only its own direct instances. Deeper
					// levels are already in the flattened snapshot.
					return (conceptIterator.next().instances.iterator());
				} catch (NoSuchElementException e) {
					// Derived concepts are exhausted. Clearing the field lets later calls throw at
					// once.
					conceptIterator = null;		// (prevent useless calls to conceptIterator->hasNext())
				}
			}

			// This means that no direct instances and no derived concept remain to be served
			// annd it's then forbidden to call next() any more.

			throw (new NoSuchElementException());
		}

		// Inheritence from Iterator (3) : unsupported.

		@Override
		public
		void remove() {
			final String method = CLASS_NAME + "::remove - ";
			final String s = method + "Remove operation on this iterator is not allowed.";
			logger.severe(s);
			throw(new UnsupportedOperationException(s));
		}
	}	// InstanceIterator

	// Directly registered in concept (without concept derivations search !)

	protected final Set<Instance> instances = new HashSet<Instance>();

	boolean hasInstance(final Instance instance) {
		return (instances.contains(instance));
	}

	void registerAsInstance(final Instance instance, final OperationHandle handle) {
		final String method = "Concept::__registerAsInstance - ";
		if ((instance == null) || (handle == null)) {
			String s = method + "(instance == null) || (handle == null) !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}

		// The instance's concept must be exactly this concept, not a derived one, because derived
		// concepts keep their own instances sets.
		if (instance.relatedConcept() != this) {
			String s = method + "The type of specified instance is not current concept !? " + this;
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}

		instances.add(instance);

		// Member modification has been done, the corresponding operation is saved into given handle.

		try {
			// If the operation cannot be recorded, the instance is removed again so the set
			// matches the handle.
			RegisterInstanceOperation a = new RegisterInstanceOperation(this, instance);
			handle.saveOperation(a);
		} catch (RuntimeException e) {
			logger.severe(method + "Unable to save OConcept_RegisterInstance operation !?");
			instances.remove(instance);
			throw e;
		}
	}

	void unregisterInstance(final Instance instance, final OperationHandle handle) {
		final String method = "Concept::__unregisterInstance - ";
		if ((instance == null) || (handle == null)) {
			String s = method + "(instance == null) || (handle == null) !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}

		// The instance must already be registered; otherwise IllegalArgumentException is thrown
		// before anything is recorded.
		if (!instances.remove(instance)) {
			String s = method + "The specified instance was not registered in the " +
					"set of instances of the current concept !? " + this;
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}

		try {
			ConceptUnregisterInstanceOperation a = new ConceptUnregisterInstanceOperation(this, instance);
			handle.saveOperation(a);
		} catch (RuntimeException e) {
			logger.severe(method + "Unable to save OConcept_UnregisterInstance operation !?");
			// Restores the instance when the unregister operation cannot be recorded.
			instances.add(instance);
			throw e;
		}
	}

	@Override
	public
	ISynchronizedIterable<IInstance> getConceptInstances(boolean transitive)
	throws IllegalThreadOperation {

		final String method = "Concept::getConceptInstances - ";

		SynchronizedInstanceSet<IInstance> result = new SynchronizedInstanceSet<IInstance>(getController());
		// Synchronization is released here only on failure. On success the returned set keeps it,
		// and the caller owns its release.
		result.acquireSynchronization();
		try {
			final OperationHandle handle = null;
			final Iterator<Instance> i;
			if (transitive) {
				// In this case the iterator is the chain of the iterators of this concept
				// and of all its derived concepts.
				i = new ComposedIterator<Instance>(new InstanceIterator());
			} else {
				// In this case direct instances are the instances of the current concept
				i = instances.iterator();
			}
			result.setIterator(i);
		} catch (RuntimeException e) {
			result.releaseSynchronization();
			logger.severe(method + "Unable to create a new instance iterator !?");
			throw e;
		}
		return (result);
	}

	@Override
	boolean acceptsValue(final Object c) {
		final String method = "Concept::__isTypeOf - ";
		Concept result = null;
		Instance instance = null;
		if (c == null) {
			String s = "instance == null !?";
			logger.severe(s);
			throw new IllegalArgumentException(s);
		}
		try {
			instance = (Instance) c;
		} catch (RuntimeException e) {
			return (false);
		}
		// True when the instance's concept is this concept or derives from it. A value that is not
		// an Instance returns false, while null throws IllegalArgumentException.
		return (instance.relatedConcept().checkDerivedConceptOf(this));
	}

	// Redirect methods added to IConcept interface

	@Override
	public
	void addConceptInstancesChangeListener(IModelChangeListener listener)
	throws AlreadyRegistered {

		addListener(listener);
	}

	@Override
	public
	void removeConceptInstancesChangeListener(IModelChangeListener listener) {

		removeListener(listener);
	}

}
