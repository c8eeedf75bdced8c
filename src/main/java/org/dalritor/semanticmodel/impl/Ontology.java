package org.dalritor.semanticmodel.impl;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

import javax.management.openmbean.KeyAlreadyExistsException;

import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.semanticmodel.EOperationalStatus;
import org.dalritor.semanticmodel.IAction;
import org.dalritor.semanticmodel.IActionParameter;
import org.dalritor.semanticmodel.IConcept;
import org.dalritor.semanticmodel.IEnumeration;
import org.dalritor.semanticmodel.IInstance;
import org.dalritor.semanticmodel.INamedElement;
import org.dalritor.semanticmodel.IOntology;
import org.dalritor.semanticmodel.IProperty;
import org.dalritor.semanticmodel.ISynchronizedIterable;
import org.dalritor.semanticmodel.IType;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

/**
 * The Class Ontology.
 */
class Ontology extends Feature implements IOntology {

	/** The Constant TRACE_ENABLED. */
	static final boolean TRACE_ENABLED = true;

	/** The Constant CLASS_NAME. */
	final static String CLASS_NAME = "Ontology";

	/**
	 * The Class ChildIterator.
	 * 
	 * @param <T> the generic type
	 */
	public class ChildIterator<T> implements Iterator<T> {

		/** The Constant LOG_TAG. */
		static final String LOG_TAG = CLASS_NAME + "::ChildIterator";

		/** The element class. */
		Class<T> elementClass = null;

		/** The local iterator. */
		Iterator<? extends T> localIterator = null;

		/** The sub iterator. */
		Iterator<? extends T> subIterator = null;

		/**
		 * Instantiates a new child iterator.
		 * 
		 * @param classT    the class t
		 * @param transitive if true, also the elements of the sub-ontologies
		 * @throws IllegalThreadOperation the illegal thread operation
		 */
		@SuppressWarnings("javadoc")
		public ChildIterator(Class<T> classT, boolean localOnly) throws IllegalThreadOperation {
			final String METHOD_TAG = LOG_TAG + "::construct - ";

			// Save target class
			if (classT == null) {
				String msg = METHOD_TAG + "(classT == null) !?";
				logger.severe(msg);
				throw new InvalidParameterException(msg);
			}
			// The class is checked and saved before the status check, because getLocalIterator
			// below depends on it.
			elementClass = classT;

			// Check if ontology is in usable state
			controlStatusForOperation(EOperationalStatus.Operational);

			// Create local iterator
			localIterator = getLocalIterator();
			if (localIterator == null) {
				String msg = METHOD_TAG + "m_localIterator == null !?";
				logger.severe(msg);
				throw new NullPointerException(msg);
			}

			// Create children sub iterator
			if (!localOnly) {
				// Sub-ontologies are walked after all local elements, depth first: each one yields
				// its own local elements, then its own sub-ontologies.
				SubChildIterator<T> subChildIterator = new SubChildIterator<T>(elementClass);
				subIterator = new ComposedIterator<T>(subChildIterator);
				if (subIterator == null) {
					String msg = METHOD_TAG + "m_subIterator == null !?";
					logger.severe(msg);
					throw new NullPointerException(msg);
				}
			}
		}

		/**
		 * Gets the local iterator.
		 * 
		 * @return the local iterator
		 */
		protected Iterator<? extends T> getLocalIterator() {
			final String METHOD_TAG = LOG_TAG + "::getLocalIterator - ";

			Iterator<? extends T> localIterator = null;
			// Matching is on the exact class, not instanceof, so a subclass passed as classT falls
			// through to the UnsupportedOperationException branch. The returned iterators are live
			// views of the group maps, so the maps must not change while one is in use;
			// SynchronizedChildIterable holds the synchronization for that reason.
			if (elementClass.equals(Ontology.class)) {
				localIterator = (Iterator<? extends T>) ontologies.values().iterator();
			} else if (elementClass.equals(Concept.class)) {
				localIterator = (Iterator<? extends T>) concepts.values().iterator();
			} else if (elementClass.equals(Property.class)) {
				localIterator = (Iterator<? extends T>) properties.values().iterator();
			} else if (elementClass.equals(Enumeration.class)) {
				localIterator = (Iterator<? extends T>) enumerations.values().iterator();
			} else if (elementClass.equals(Action.class)) {
				localIterator = (Iterator<? extends T>) actions.values().iterator();
			} else if (elementClass.equals(ActionParameter.class)) {
				localIterator = (Iterator<? extends T>) actionParameters.values().iterator();
			} else if (elementClass.equals(Instance.class)) {
				localIterator = (Iterator<? extends T>) instances.values().iterator();
			} else if (elementClass.equals(NamedElementType.class)) {
				localIterator = (Iterator<? extends T>) types.values().iterator();
			} else if (elementClass.equals(Feature.class)) {
				// Feature.class chains the groups in the order GroupIterator lists them; the
				// ontologies map is not among them.
				GroupIterator caller = new GroupIterator();
				localIterator = new ComposedIterator(caller);
			} else {
				String msg = METHOD_TAG + "Unknown element type to iterate !?";
				logger.severe(msg);
				throw new UnsupportedOperationException(msg);
			}

			return localIterator;
		}

		@Override
		public boolean hasNext() {
			// An exhausted iterator is dropped to null so later calls skip straight to the next
			// stage.
			if (localIterator != null) {
				if (this.localIterator.hasNext())
					return true;
				else
					this.localIterator = null;
			}

			if (subIterator != null) {
				if (this.subIterator.hasNext())
					return true;
				else
					this.subIterator = null;
			}

			return false;
		}

		@Override
		public T next() throws NoSuchElementException {
			T result = null;

			// Falls through on NoSuchElementException instead of calling hasNext first, so next()
			// still works when hasNext() was never called.
			if (localIterator != null) {
				try {
					result = this.localIterator.next();
					return result;
				} catch (NoSuchElementException exc) {
					this.localIterator = null;
				}
			}

			if (subIterator != null) {
				try {
					result = this.subIterator.next();
					return result;
				} catch (NoSuchElementException exc) {
					this.subIterator = null;
				}
			}

			throw new NoSuchElementException();
		}

		@Override
		public void remove() {
			final String METHOD_TAG = LOG_TAG + "::remove - ";
			String msg = METHOD_TAG + "Remove operation on this iterator is not allowed.";
			logger.severe(msg);
			throw new UnsupportedOperationException(msg);
		}

	}

	/**
	 * The Class GroupIterator.
	 */
	public class GroupIterator implements Iterator<Iterator<? extends Feature>> {

		/** The Constant LOG_TAG. */
		static final String LOG_TAG = CLASS_NAME + "::GroupIterator";

		/** The group iterators. */
		Iterator<HashMap<String, ? extends Feature>> groupIterators = null;

		/**
		 * Instantiates a new group iterator.
		 */
		public GroupIterator() {
			// Initialize group iterator
			List<HashMap<String, ? extends Feature>> groups = new Vector<HashMap<String, ? extends Feature>>();
			groups.add(concepts);
			groups.add(properties);
			groups.add(enumerations);
			groups.add(actions);
			groups.add(actionParameters);
			groups.add(instances);
			groups.add(types);

			this.groupIterators = groups.iterator();
		}

		@Override
		public boolean hasNext() {
			return (groupIterators.hasNext());
		}

		@Override
		public Iterator<? extends Feature> next() throws NoSuchElementException {
			return groupIterators.next().values().iterator();
		}

		@Override
		public void remove() {
			final String METHOD_TAG = LOG_TAG + "::remove - ";

			String msg = METHOD_TAG + "Remove operation on this iterator is not allowed.";
			logger.severe(msg);
			throw new UnsupportedOperationException(msg);
		}
	}

	/**
	 * The Class SubChildIterator.
	 * 
	 * @param <T> the generic type
	 */
	public class SubChildIterator<T> implements Iterator<Iterator<? extends T>> {

		/** The Constant LOG_TAG. */
		static final String LOG_TAG = CLASS_NAME + "::SubChildIterator";

		/** The element class. */
		Class<T> elementClass = null;

		/** The ontology iterator. */
		Iterator<Ontology> ontologyIterator = null;

		/**
		 * Instantiates a new sub child iterator.
		 * 
		 * @param classT the class t
		 */
		public SubChildIterator(Class<T> classT) {
			final String METHOD_TAG = LOG_TAG + "::construct - ";

			// Rejected up front, since every ChildIterator built from it in next() would otherwise
			// fail to match any group.
			if (classT == null) {
				String msg = METHOD_TAG + "(classT == null) !?";
				logger.severe(msg);
				throw new InvalidParameterException(msg);
			}
			elementClass = classT;

			// Create sub ontologies iterator
			ontologyIterator = ontologies.values().iterator();
		}

		@Override
		public boolean hasNext() {
			return ontologyIterator.hasNext();
		}

		@Override
		public Iterator<? extends T> next() throws NoSuchElementException {
			// Loop on ontologies
			Ontology ontology = ontologyIterator.next();
			// Built lazily with localOnly false, so descent is unbounded and the operational
			// status check of each sub-ontology runs only when iteration reaches it.
			Iterator<? extends T> result = ontology.new ChildIterator<T>(elementClass, false);
			return result;
		}

		@Override
		public void remove() {
			final String METHOD_TAG = LOG_TAG + "::remove - ";

			String msg = METHOD_TAG + "Remove operation on this iterator is not allowed.";
			logger.severe(msg);
			throw new UnsupportedOperationException(msg);
		}

	}

	/**
	 * Synchronized iterable over the ontology's children. The synchronization is acquired on creation so that no
	 * other thread can modify the content while iterating.
	 */
	class SynchronizedChildIterable<I, T extends I> extends SynchronizedInstanceSet<I> {
		public SynchronizedChildIterable(Class<T> classT, boolean localOnly) {
			super(Ontology.this.getController());

			final String METHOD_TAG = CLASS_NAME + "::getChildren::SynchronizedChildIterator - ";

			// Synchronization is taken before the iterator is built, so the maps cannot change
			// between building it and iterating.
			acquireSynchronization();
			try {
				setIterator(new ChildIterator<T>(classT, localOnly));
			} catch (RuntimeException exc) {
				// Released on any runtime failure before rethrowing, so a failed call leaves
				// nothing held.
				releaseSynchronization();
				logger.severe(METHOD_TAG + "Unable to create a new child iterator !?");
				throw (exc);
			}
		}
	}

	/** The ontologies. */
	protected final HashMap<String, Ontology> ontologies = new HashMap<String, Ontology>();

	/** The concepts. */
	protected final HashMap<String, Concept> concepts = new HashMap<String, Concept>();

	/** The properties. */
	protected final HashMap<String, Property> properties = new HashMap<String, Property>();

	/** The enumerations. */
	protected final HashMap<String, Enumeration> enumerations = new HashMap<String, Enumeration>();

	/** The actions. */
	protected final HashMap<String, Action> actions = new HashMap<String, Action>();

	/** The action parameters. */
	protected final HashMap<String, ActionParameter> actionParameters = new HashMap<String, ActionParameter>();

	/** The instances. */
	protected final HashMap<String, Instance> instances = new HashMap<String, Instance>();

	/** The types. */
	protected final HashMap<String, NamedElementType> types = new HashMap<String, NamedElementType>();

	@Override
	public ISynchronizedIterable<INamedElement> getChildren(boolean transitive) throws IllegalThreadOperation {
		// Feature.class selects the GroupIterator path, so the children come from every element
		// group, in GroupIterator's order.
		return new SynchronizedChildIterable<INamedElement, Feature>(Feature.class, !transitive);
	}

	/**
	 * Instantiates a new ontology.
	 * 
	 * @param ID the ID
	 */
	public Ontology(String ID) {
		super(ID);
	}

	/**
	 * Instantiates a new ontology.
	 * 
	 * @param id the id
	 */
	protected Ontology(int id) {
		super(id);
	}

	/**
	 * Map element.
	 * 
	 * @param localID the local ID
	 * @param element the element
	 * @throws KeyAlreadyExistsException the key already exists exception
	 * @throws AlreadyRegistered         the already registered
	 */
	protected void mapElement(String localID, Feature element) throws KeyAlreadyExistsException, AlreadyRegistered {
		final String METHOD_TAG = CLASS_NAME + "::__mapElement - ";
		HashMap<String, ? extends Feature> group = null;

		// Check parameters
		if ((localID == null) || (element == null)) {
			String msg = METHOD_TAG + "(localID == null) || (element == null) !?";
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		if (localID.isEmpty()) {
			String msg = METHOD_TAG + "localID.isEmpty() !?";
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		// Switch on element type
		if (element instanceof Ontology) {
			group = this.ontologies;
		} else if (element instanceof Enumeration) {
			group = this.enumerations;
		} else if (element instanceof Concept) {
			group = this.concepts;
		} else if (element instanceof NamedElementType) {
			group = this.types;
		} else if (element instanceof Property) {
			group = this.properties;
		} else if (element instanceof Action) {
			group = this.actions;
		} else if (element instanceof ActionParameter) {
			group = this.actionParameters;
		} else if (element instanceof Instance) {
			group = this.instances;
		} else {
			String msg = METHOD_TAG + "Element has not a known type : " + element;
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		// Search the element by local identifier
		Object mappedElement = group.get(localID);
		// Either outcome throws and leaves the group unchanged. The same object under this ID
		// gives AlreadyRegistered; a different object gives KeyAlreadyExistsException.
		if (mappedElement != null) {
			if (mappedElement == element) {
				String msg = METHOD_TAG + "The specified element is already registered.";
				logger.severe(msg);
				throw new AlreadyRegistered(msg);
			} else {
				String msg = METHOD_TAG + "The specified ID already exists in the model : \"" + localID + "\".";
				logger.severe(msg);
				throw new KeyAlreadyExistsException(msg);
			}
		}

		// Add the element to its group
		((HashMap<String, Feature>) group).put(localID, element);
	}

	/**
	 * Unmap element.
	 * 
	 * @param localID the local ID
	 * @param element the element
	 * @throws KeyAlreadyExistsException the key already exists exception
	 * @throws NoSuchElementException    the no such element exception
	 */
	protected void unmapElement(String localID, Feature element) throws KeyAlreadyExistsException, NoSuchElementException {
		final String METHOD_TAG = CLASS_NAME + "::__unmapElement - ";

		HashMap<String, ? extends Feature> elementMap = null;

		// Check parameters
		if ((localID == null) || (element == null)) {
			String msg = METHOD_TAG + "(localID == null) || (element == null) !?";
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		if (localID.isEmpty()) {
			String msg = METHOD_TAG + "localID.isEmpty() !?";
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		// Switch on element type
		if (element instanceof Ontology) {
			elementMap = this.ontologies;
		} else if (element instanceof Enumeration) {
			elementMap = this.enumerations;
		} else if (element instanceof Concept) {
			elementMap = this.concepts;
		} else if (element instanceof NamedElementType) {
			elementMap = this.types;
		} else if (element instanceof Property) {
			elementMap = this.properties;
		} else if (element instanceof Action) {
			elementMap = this.actions;
		} else if (element instanceof ActionParameter) {
			elementMap = this.actionParameters;
		} else if (element instanceof Instance) {
			elementMap = this.instances;
		} else {
			String msg = METHOD_TAG + "Element has not a known type : " + element;
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		// Search the element by local identifier
		Object mappedElement = elementMap.get(localID);
		// Compared by identity, so an equal but distinct object under this ID is refused and stays
		// mapped.
		if (mappedElement == null) {
			String msg = METHOD_TAG + "Unable to find element in ontology !?";
			logger.severe(msg);
			throw new NoSuchElementException(msg);
		} else if (mappedElement != element) {
			String msg = METHOD_TAG + "The specified ID already exists but does not refer to specified element : \"" + localID
					+ "\".";
			logger.severe(msg);
			throw new KeyAlreadyExistsException(msg);
		}

		// Remove the element from its group
		elementMap.remove(localID);
	}

	/**
	 * Check mapping.
	 * 
	 * @param element the element
	 * @return true, if successful
	 * @throws KeyAlreadyExistsException the key already exists exception
	 * @throws AlreadyRegistered         the already registered
	 */
	protected boolean checkMapping(Feature element) throws KeyAlreadyExistsException, AlreadyRegistered {
		final String METHOD_TAG = CLASS_NAME + "::__checkMapping - ";
		HashMap<String, ? extends Feature> group = null;

		// Get element local ID
		String localID = element.getLocalID();

		// Check parameters
		if (localID == null) {
			String msg = METHOD_TAG + "(localID == null) !?" + element;
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		// Unlike a null ID, an empty ID is reported as false rather than thrown.
		if (localID.isEmpty()) {
			String msg = METHOD_TAG + "localID.isEmpty() !?" + element;
			logger.severe(msg);
			return false;
		}

		// Switch on element type
		if (element instanceof Ontology) {
			group = this.ontologies;
		} else if (element instanceof Enumeration) {
			group = this.enumerations;
		} else if (element instanceof Concept) {
			group = this.concepts;
		} else if (element instanceof NamedElementType) {
			group = this.types;
		} else if (element instanceof Property) {
			group = this.properties;
		} else if (element instanceof Action) {
			group = this.actions;
		} else if (element instanceof ActionParameter) {
			group = this.actionParameters;
		} else if (element instanceof Instance) {
			group = this.instances;
		} else {
			String msg = METHOD_TAG + "Element has not a known type : " + element;
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		// Search the element by local identifier
		Object mappedElement = group.get(localID);
		// Also false when nothing is mapped under this ID, since get returns null.
		if (mappedElement != element) {
			String msg = METHOD_TAG + "There is another element registered for this local ID. ID = \"" + localID + "\" "
					+ this.toString();
			logger.severe(msg);
			return false;
		}

		return true;
	}

	/**
	 * Checks for no elements.
	 * 
	 * @return true, if successful
	 */
	boolean hasNoElements() {
		// Covers all eight groups, the ontologies map included.
		if (!ontologies.isEmpty())
			return false;
		if (!concepts.isEmpty())
			return false;
		if (!types.isEmpty())
			return false;
		if (!properties.isEmpty())
			return false;
		if (!enumerations.isEmpty())
			return false;
		if (!actions.isEmpty())
			return false;
		if (!actionParameters.isEmpty())
			return false;
		if (!instances.isEmpty())
			return false;

		return true;
	}

	/**
	 * Gets the child ontologies.
	 * 
	 * @param transitive if true, also the elements of the sub-ontologies
	 * @return the ontologies
	 * @throws IllegalThreadOperation the illegal thread operation
	 */
	@Override
	public ISynchronizedIterable<IOntology> getOntologies(boolean transitive) throws IllegalThreadOperation {
		// Iterating the returned iterable recurses into nested ontologies only when transitive is
		// true.
		return new SynchronizedChildIterable<IOntology, Ontology>(Ontology.class, !transitive);
	}

	/**
	 * Gets the child concepts.
	 * 
	 * @param transitive if true, also the elements of the sub-ontologies
	 * @return the concepts
	 * @throws IllegalThreadOperation the illegal thread operation
	 */
	@Override
	public ISynchronizedIterable<IConcept> getConcepts(boolean transitive) throws IllegalThreadOperation {
		return new SynchronizedChildIterable<IConcept, Concept>(Concept.class, !transitive);
	}

	/**
	 * Gets the properties.
	 * 
	 * @param transitive if true, also the elements of the sub-ontologies
	 * @return the properties
	 * @throws IllegalThreadOperation the illegal thread operation
	 */
	@Override
	public ISynchronizedIterable<IProperty> getProperties(boolean transitive) throws IllegalThreadOperation {
		return new SynchronizedChildIterable<IProperty, Property>(Property.class, !transitive);
	}

	/**
	 * Gets the enumerations.
	 * 
	 * @param transitive if true, also the elements of the sub-ontologies
	 * @return the enumerations
	 * @throws IllegalThreadOperation the illegal thread operation
	 */
	@Override
	public ISynchronizedIterable<IEnumeration> getEnumerations(boolean transitive) throws IllegalThreadOperation {
		return new SynchronizedChildIterable<IEnumeration, Enumeration>(Enumeration.class, !transitive);
	}

	/**
	 * Gets the actions.
	 * 
	 * @param transitive if true, also the elements of the sub-ontologies
	 * @return the actions
	 * @throws IllegalThreadOperation the illegal thread operation
	 */
	@Override
	public ISynchronizedIterable<IAction> getActions(boolean transitive) throws IllegalThreadOperation {
		return new SynchronizedChildIterable<IAction, Action>(Action.class, !transitive);
	}

	/**
	 * Gets the action parameters.
	 * 
	 * @param transitive if true, also the elements of the sub-ontologies
	 * @return the action parameters
	 * @throws IllegalThreadOperation the illegal thread operation
	 */
	@Override
	public ISynchronizedIterable<IActionParameter> getActionParameters(boolean transitive) throws IllegalThreadOperation {
		return new SynchronizedChildIterable<IActionParameter, ActionParameter>(ActionParameter.class, !transitive);
	}

	/**
	 * Gets the instances.
	 * 
	 * @param transitive if true, also the elements of the sub-ontologies
	 * @return the instances
	 * @throws IllegalThreadOperation the illegal thread operation
	 */
	@Override
	public ISynchronizedIterable<IInstance> getInstances(boolean transitive) throws IllegalThreadOperation {
		return new SynchronizedChildIterable<IInstance, Instance>(Instance.class, !transitive);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dalritor.semanticmodel.IOntology#getTypes(boolean)
	 */
	@Override
	public ISynchronizedIterable<IType> getTypes(boolean transitive) throws IllegalThreadOperation {
		return new SynchronizedChildIterable<IType, NamedElementType>(NamedElementType.class, !transitive);
	}

	/**
	 * Creates the instance.
	 * 
	 * @param concept            the concept
	 * @param localName          the local name
	 * @param operationalContext the operational context
	 * @return the instance
	 */
	Instance createInstanceInternal(IConcept concept, String localName, OperationHandle operationalContext) {
		final String METHOD_TAG = CLASS_NAME + "::__createInstance - ";

		// Check parameters
		Instance result = null;
		// Taken before the parameter check; a null concept or context still throws before it is
		// used.
		SemanticModel onto = this.getSemanticModel();

		if ((concept == null) || (operationalContext == null)) {
			String msg = METHOD_TAG + "(concept == null) || (handle == null) !?";
			logger.severe(msg);
			throw new IllegalArgumentException(msg);
		}

		// Create new instance local ID
		String ontologyURI = this.getURI();
		String baseURI;
		// Keeps exactly one fragment marker in the base. URI "base" gives "base#", so local name
		// "p" becomes "base#p"; URI "base#sub" gives "base#sub/", so "p" becomes "base#sub/p".
		if (ontologyURI.indexOf('#') < 0) {
			baseURI = ontologyURI + '#';
		} else {
			baseURI = ontologyURI + '/';
		}

		String localID;
		// A supplied local name is used unchanged. If it collides with any element of the semantic
		// model, the check below throws AlreadyRegistered.
		if (localName != null) {
			String newName = baseURI + localName;
			localID = newName;
		} else {
			// Without a name, the ID is derived from the concept's local ID with an "_x" suffix,
			// and the semantic model picks an unused variant of it.
			String baseID = baseURI + concept.getLocalID() + "_x";
			localID = getSemanticModel().generateNonUsedID(baseID);
		}

		// Check local ID validity
		if (onto.findElement(localID) != null) {
			String msg = METHOD_TAG + "An element with the specified ID already exists in the model : " + localID;
			logger.severe(msg);
			throw new AlreadyRegistered(msg);
		}

		// Create the instance object
		Instance instance = new Instance(localID, (Concept) concept);

		// Register instance in the semantic model
		onto.registerElement(instance, operationalContext);

		// Register instance to its concept
		((Concept) concept).registerAsInstance(instance, operationalContext);

		// Set default properties values
		instance.computePropertiesValues(operationalContext);

		// Refresh values for this instance
		instance.refreshValues(operationalContext);

		// Save operation
		operationalContext.saveOperation(new InstanceCreationOperation(instance));

		result = instance;

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.dalritor.semanticmodel.IOntology#createInstance(org.dalritor.semanticmodel.IConcept, java.lang.String)
	 */
	@Override
	public IInstance createInstance(IConcept concept, String localName) throws IllegalThreadOperation {
		final String METHOD_TAG = CLASS_NAME + "::createInstance - ";

		Instance result = null;
		// Stays true unless createInstanceInternal returns, so any exception ends the operation as
		// canceled.
		boolean isCanceled = true;

		// Begin operation
		OperationHandle operationHandle = beginOperation(METHOD_TAG, AccessMode.ReadWrite);

		try {
			// Create new instance
			result = this.createInstanceInternal(concept, localName, operationHandle);

			isCanceled = false;

		} finally {

			// End operation
			this.endOperation(METHOD_TAG, operationHandle, isCanceled);
		}

		return result;
	}

	@Override
	public void addInstancesChangeListener(IModelChangeListener listener) throws AlreadyRegistered {
		super.addListener(listener);
	}

	@Override
	public void removeInstancesChangeListener(IModelChangeListener listener) {
		super.removeListener(listener);
	}

}
