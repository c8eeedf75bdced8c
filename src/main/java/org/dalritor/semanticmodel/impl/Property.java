/*
 * Models a property feature in the semantic model. Each property holds links to its base and
 * derived properties, at most one typed collection (range, category, cardinalities, default
 * values) and the domains it inherits from ConceptFeature. Package-level methods do the work
 * without opening an operation. Each public interface method wraps one of them in a read operation
 * that begins before the call and ends in a finally block. Validation runs in stages.
 * checkBasePropertiesForCycles sets basePropertiesChecked, which checkCollectionForInheritance and
 * checkDomainsForInheritance need. Those set collectionChecked and domainsChecked, which
 * checkCollection, checkDomains and isInstanciable need in turn.
 */
package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.dalritor.exceptions.AlreadyDoneException;
import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.NotInitializedException;
import org.dalritor.semanticmodel.ECollectionCategory;
import org.dalritor.semanticmodel.IProperty;
import org.dalritor.semanticmodel.IType;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

class Property extends ConceptFeature implements IProperty 
{
	///////////////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////
	
	static final boolean ENABLED = true;
	
	static final String PROPERTY_NAME = "Property";

	/**
	 * Direct base properties. This set can only grow until signalBasePropertiesInitialization
	 * closes it, and HashSet semantics let addBaseProperty spot a duplicate.
	 */
	protected final Set<Property> baseProperties = new HashSet<Property>();
	/**
	 * Becomes true once, in signalBasePropertiesInitialization. After that addBaseProperty refuses
	 * new bases, and the cycle check accepts this property.
	 */
	protected boolean basePropertiesSignaled = false;
	/**
	 * Set by checkBasePropertiesForCycles only after this property and its whole base hierarchy
	 * pass. collectBaseProperties, isDerivedFrom and both inheritance checks require it.
	 */
	protected boolean basePropertiesChecked = false;

	/**
	 * Reverse links of baseProperties. checkBaseProperties requires each base to list this
	 * property here, and checkDerivedProperties requires the converse.
	 */
	protected final Set<Property> derivedProperties = new HashSet<Property>();
	
	/**
	 * Stays null until setCollection. While it is null, the collection getters throw
	 * NotInitializedException and the inheritance check fails.
	 */
	protected TypedCollection collection = null;
	/**
	 * Set only by checkCollectionForInheritance once every base passes. Later calls then return
	 * true without checking again.
	 */
	protected boolean collectionChecked = false;
	
	/**
	 * Set only by checkDomainsForInheritance on success, and checked again by checkDomains and
	 * isInstanciable.
	 */
	protected boolean domainsChecked = false;
	
	
	//////////////////////////////////
	//////////////////////////////////
	// Constructor and initialisation
	
	public Property (String i_name) 
	{
		super (i_name);

		// Field initializers have already run after the super call, so the sets exist when these
		// four constraints receive this.
		this.addConstraint (new PropertyBasePropertiesConstraint (this));
		this.addConstraint (new DerivedPropertiesConstraint (this));
		this.addConstraint (new PropertyCollectionConstraint (this));
		this.addConstraint (new InstanciablePropertyConstraint (this));
	}


	//////////////////////////////////
	//////////////////////////////////
	// Inner domain medhods
	
	boolean updateOperationalStatus () {
		// The only state that counts here is whether the base-property list has been closed.
		if (basePropertiesSignaled) {
			return true;
		}
		return false;
	}

	
	
///////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////

	
	//////////////////////////////////
	//////////////////////////////////
	// Base properties management
	
	void signalBasePropertiesInitialization ()
	{
		final String prefix = "Property::__signalBasePropertiesInitialization - ";
		// Closing the list is one-shot: a second call throws AlreadyDoneException instead of being
		// ignored.
		if (this.basePropertiesSignaled) {
			final String message = prefix + "Base properties initialization has already been signaled !?";
			Property.logger.severe (message);
			throw new AlreadyDoneException (message);
		}
		
		this.basePropertiesSignaled = true;
	}
	
	void addBaseProperty (final Property i_p, final OperationHandle i_h)
		throws IllegalOperation, AlreadyDoneException
	{
		final String prefix = "Property::__addBaseProperty - ";
		if ((null == i_p) ||
			(null == i_h)) {
			final String message = prefix + "(base == null) || (handle == null) !?";
			Property.logger.severe (message);
			throw new IllegalArgumentException (message);
		}

		if (this.basePropertiesSignaled)
		{
			final String message = prefix + "The initialization of base properties has been signaled closed !?";
			Property.logger.severe (message);
			throw new IllegalOperation (message);
		} 
		else 
		{
			// This stores only the forward link. checkBaseProperties later fails unless i_p's
			// derivedProperties also holds this property, which addDerivedProperty on i_p
			// provides.
			final boolean isNewProperty = this.baseProperties.add (i_p);
			if (!isNewProperty)
			{
				final String message = prefix + "The specified base property was already in the base properties list : " + i_p;
				Property.logger.severe (message);
				throw new AlreadyDoneException (message);
			}
		}
	}

	/**
	 * Each failure is logged and reported as false rather than thrown. The cycle check runs first
	 * because it also requires every property in the hierarchy to be signaled. After it come the
	 * operability checks for this property and its direct bases, and then the reverse-link check.
	 */
	boolean checkBaseProperties ()
	{
		final String prefix = "Property::__checkBaseProperties - ";

		// Do we have cycles of base properties ?
		final boolean result = this.checkBasePropertiesForCycles (new HashSet<Property>());
		if (!result) {
			return false;
		}
		
		// "isRegisteredInModel() == true"
		if (!this.isOperable()) {
			final String message = prefix + "isRegisteredInModel() == false !?" + this;
			Property.logger.severe (message);
			return false;
		}

		// "p.isRegisteredInModel() == true"
		final Iterator<Property> iterator = this.baseProperties.iterator();
		while (iterator.hasNext())
		{
			final Property p = iterator.next();
			if (!p.isOperable()) {
				final String message = prefix + "p.isRegisteredInModel() == false !? p = " + p;
				Property.logger.severe (message);
				return false;
			}
		}

		// "p.m_derivedProperties.contains (this) == true"
		final Iterator<Property> iterator2 = this.baseProperties.iterator();
		while (iterator2.hasNext())
		{
			final Property p = iterator2.next();
			if (!p.derivedProperties.contains (this)) {
				final String message = prefix + "p.m_derivedProperties.contains(this) == false !?" + this + ", p = " + p;
				Property.logger.severe (message);
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Depth-first walk over base links. subProperties is the chain from the starting property down
	 * to this one. Example: A has base B and B has base A. A is called with {} and passes on {A}.
	 * B is called with {A} and passes on {A,B}. A is called again, finds itself in the set, and
	 * the check returns false.
	 */
	private boolean checkBasePropertiesForCycles (final Set<Property> subProperties)
	{
		final String prefix = "Property::__checkBasePropertiesForCycles - ";
		if (null == subProperties) {
			final String message = prefix + "subProperties == null !?";
			Property.logger.severe (message);
			throw new IllegalArgumentException (message);
		}
		
		// A property already validated is accepted without walking it again. The flag is set only
		// after all its bases return, so no property on the current path carries it yet.
		if (this.basePropertiesChecked) {
			return true;
		}
	
		if (subProperties.contains(this)) {
			final String message = prefix + "There is a cycle in concept inheritance hierarchy !?" + this;
			Property.logger.severe(message);
			return false;
		}
	
		// One unsignaled property anywhere in the hierarchy makes the whole check fail, and no
		// flag is set on the way back up.
		if (!this.basePropertiesSignaled) {
			final String message =  prefix + "signaledBaseProperties == false, " + this;
			Property.logger.severe (message);
			return false;
		}

		// Each call works on its own copy of the path, so sibling branches never see each other.
		// In a diamond (A with bases B and C, both with base D), D is reached twice but not
		// reported as a cycle, and the second visit returns early on D's flag.
		final Set<Property> nextSubs = new HashSet<Property>(subProperties);
		nextSubs.add (this);
		
		final Iterator<Property> iterator = this.baseProperties.iterator();
		while (iterator.hasNext())
		{
			final Property p = iterator.next();
			final boolean result = p.checkBasePropertiesForCycles (nextSubs);
			
			if (!result) {
				return false;
			}
		}
		
		// This is reached only when every base returned true, which is what lets later stages rely
		// on the flag for the whole hierarchy.
		this.basePropertiesChecked = true;
		
		return true;
	}

	boolean isBasePropertiesChecked() {
		return this.basePropertiesChecked;
	}

	/**
	 * Returns a new set, so callers cannot change baseProperties through it. With directOnly true
	 * it holds the direct bases only. With false it adds each base's own transitive bases, so C
	 * with base B with base A gives {B, A}. Any property reached without the checked flag throws
	 * NotInitializedException.
	 */
	Set<Property> collectBaseProperties (final boolean directOnly)
	{
		final String prefix = "Property::__getBaseProperties - ";
		
		final Set<Property> propertiesSet = new HashSet<Property>();
		
		if (!this.basePropertiesChecked) {
				final String message = prefix + "Base properties have not been initialized for property " + this;
				Property.logger.severe (message);
				throw new NotInitializedException (message);
		}
		
		propertiesSet.addAll (this.baseProperties);
		
		if (false == directOnly) 
		{
			final Iterator<Property> iterator = this.baseProperties.iterator();
			while (iterator.hasNext())
			{
				final Property p = iterator.next();
				final Set<Property> subProperties = p.collectBaseProperties (false);
				propertiesSet.addAll (subProperties);
			}
		
			// A base reached through two paths appears only once, since the results are merged
			// into a HashSet.
			return propertiesSet;
		}
		
		return propertiesSet;
	}

	/**
	 * The transitive flag is passed inverted as directOnly. The read operation ends even if the
	 * collection step throws.
	 */
	@Override
	public Set<? extends IProperty> getBaseProperties (final boolean transitive) 
	{
		final String prefix = "Property::getBaseProperties - ";
	
		Set<Property> properties = null;

		OperationHandle h = this.beginOperation (prefix, AccessMode.Read);
		try
		{
			properties = this.collectBaseProperties (!transitive);
		}
		finally
		{
			this.endOperation (prefix, h, false);
		}
		
		return properties;				
	}

	/**
	 * The relation is reflexive and walks the bases depth first. Example: C has base B, and B has
	 * base A. C.isDerivedFrom(A) recurses to B and then to A, where i_p == this gives true. An
	 * unrelated property returns false only after the whole hierarchy has been visited.
	 */
	boolean isDerivedFrom (final IProperty i_p)
	{
		final String prefix = "Property__isDerivedPropertyOf - ";

		if (!this.basePropertiesChecked) {
			final String message = prefix + "Base properties have not been initialized for property " + this;
			Property.logger.severe (message);
			throw new NotInitializedException (message);
		}
		
		// Identity comparison: an equal but distinct object does not count.
		if (i_p == this) {
			return true;
		}

		final Iterator<Property> iterator = this.baseProperties.iterator();
		while (iterator.hasNext())
		{
			final Property p = iterator.next();
			if (p.isDerivedFrom (i_p)) {
				return true;
			}
		}
	
		return false;
	}

	/**
	 * Read-only wrapper; a NotInitializedException from isDerivedFrom still ends the operation
	 * through the finally block.
	 */
	@Override
	public boolean isDerivedPropertyOf (final IProperty i_p)
	{
		final String prefix = "Property::isDerivedPropertyOf - ";
				
		boolean result = false;
		
		OperationHandle h = this.beginOperation (prefix, AccessMode.Read);
		try
		{
			result = this.isDerivedFrom (i_p);
		}
		finally
		{
			this.endOperation (prefix, h, false);
		}
		
		return result;		
	}

	

	///////////////////////////////////
	///////////////////////////////////
	// Derived properties management
	
	void addDerivedProperty (final Property i_derived, final OperationHandle i_handle) 
		throws IllegalOperation, AlreadyDoneException
	{ 
		final String prefix = "Property::__addDerivedProperty - ";

		if ((null == i_derived) || 
			(null == i_handle)) 
		{
			final String message = prefix + "(derived == null) || (handle == null) !?";
			Property.logger.severe (message);
			throw new IllegalArgumentException (message);
		}

		// This blocks a link that would close a loop. If this property already appears among
		// i_derived's transitive derived properties, adding i_derived under it would make the
		// chain circular. Example: B is already derived from A. Calling B.addDerivedProperty(A, h)
		// finds B in A's derived set and throws IllegalOperation.
		final Set<Property> subProperties = i_derived.collectDerivedProperties (false);
		if (subProperties.contains (this))
		{
			final String message = prefix + "derived.__getDerivedProperties(false).contains(this) == true !? " + this; 
			Property.logger.severe (message);
			throw new IllegalOperation (message);
		}
	
		try 
		{
			// A fresh DerivedPropertiesConstraint is registered on this property and also saved on
			// the handle. This happens before the set changes. Any runtime failure is logged and
			// rethrown unchanged.
			final DerivedPropertiesConstraint c = new DerivedPropertiesConstraint (this);
			this.addConstraint (c);
			i_handle.saveConstraint (c);
		} 
		catch (final RuntimeException e) 
		{
			final String message = prefix + "Unable to compute constraints : " + e;
			Property.logger.severe (message);
			throw e;
		}

		// HashSet.add returns false when i_derived is already present, and that raises
		// AlreadyDoneException.
		final boolean isNewProperty = this.derivedProperties.add (i_derived);
		if (!isNewProperty)
		{
			final String message = prefix + "The specified derived property was already in the derived properties list : " + i_derived;
			Property.logger.severe (message);
			throw new AlreadyDoneException (message);
		}

		// Record the operation; undo the addition if it cannot be saved
		try 
		{
			i_handle.saveOperation (new AddDerivedPropertyOperation (this, i_derived));
		} 
		catch (final RuntimeException e) 
		{
			Property.logger.severe (prefix + "Unable to save OProperty_AddDerived operation !?");
			
			this.derivedProperties.remove (i_derived);
			
			throw e;
		}
	}

	/**
	 * Undoes only the set insertion made by addDerivedProperty. Removing a property that is not in
	 * the set throws NoSuchElementException rather than passing silently.
	 */
	void rollbackAddDerivedProperty(final Property i_derived) 
		throws NoSuchElementException
	{
		final String prefix = "Property::__rollbackAddDerivedProperty - ";
		if (null == i_derived)
		{
			final String message = prefix + "derived == null !?" ;
			Property.logger.severe (message);
			throw new IllegalArgumentException (message);
		}
		final boolean hasBeenFound = this.derivedProperties.remove (i_derived);
		if (!hasBeenFound) 
		{
			final String message = prefix + "The derived property " + i_derived + " could not be found " + "in the list !?";
			Property.logger.severe (message);
			throw new NoSuchElementException (message);
		}
	}
	
	/**
	 * Mirror of checkBaseProperties for the derived side. It checks that this property and every
	 * derived one are operable, and that each derived property lists this one as a base. It has no
	 * cycle walk of its own.
	 */
	boolean checkDerivedProperties()
	{
		final String prefix = "Property::__checkDerivedProperties - ";

		// "isRegisteredInModel() == true"
		if (!this.isOperable()) {
			final String message = prefix + "isRegisteredInModel() == false !?" + this;
			Property.logger.severe (message);
			return false;
		}

		// "p.isRegisteredInModel() == true"
		final Iterator<Property> iterator = this.derivedProperties.iterator();
		while (iterator.hasNext())
		{
			final Property p = iterator.next();
			if (!p.isOperable()) {
				final String message = prefix + "p.isRegisteredInModel() == false, c = " + p;
				Property.logger.severe (message);
				return false;
			}
		}

		// "p.m_baseProperties.contains(this) == true"
		final Iterator<Property> iterator2 = this.derivedProperties.iterator();
		while (iterator2.hasNext()) 
		{
			final Property p = iterator2.next();
			if (!p.baseProperties.contains (this)) {
				final String message = prefix + "p.m_baseProperties.contains(this) == false !?" + this;
				Property.logger.severe (message);
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Same shape as collectBaseProperties but needs no checked flag. With directOnly false it
	 * unions the transitive derived properties into a new set. The recursion ends only when the
	 * derived links form no cycle.
	 */
	Set<Property> collectDerivedProperties(final boolean directOnly) 
	{
		final String prefix = "Property__getDerivedProperties - ";
		final Set<Property> propertiesSet = new HashSet<Property>();
		
		propertiesSet.addAll (this.derivedProperties);
		
		if (!directOnly)
		{
			final Iterator<Property> iterator = this.derivedProperties.iterator();
			while (iterator.hasNext())
			{
				final Property p = iterator.next();
				final Set<Property> moreProperties = p.collectDerivedProperties (false);
				propertiesSet.addAll (moreProperties);
			}
			
			return propertiesSet;
		}
		
		return propertiesSet;
	}
	
	/**
	 * The transitive flag is inverted into directOnly, as in getBaseProperties.
	 */
	@Override
	public Set<? extends IProperty> getDerivedProperties (final boolean transitive)
	{
		final String prefix = "Property::getDerivedProperties - ";
		Set<Property> result = null;
		
		OperationHandle h = this.beginOperation (prefix, AccessMode.Read);
		try
		{
			result = this.collectDerivedProperties (!transitive);
		}
		finally
		{
			this.endOperation (prefix, h, false);
		}
		
		return result;
	}

	
	
	
	
	/**
	 * This is reflexive like isDerivedFrom: it answers by asking i_p whether it derives from this
	 * property. A failed cast to Property is a RuntimeException and is reported as
	 * IllegalArgumentException.
	 */
	boolean isBaseOf(final IProperty i_p)
	{
		final String prefix = "Property__isBasePropertyOf - ";
		Property p = null;

		if (i_p == this) { 
			return true;
		}
		try
		{
			p = (Property)i_p;
		}
		catch (final RuntimeException e)
		{
			final String message = prefix + "Specified IProperty is not of Property type !?" ;
			Property.logger.severe (message);
			throw new IllegalArgumentException (message);
		}
		
		// This inherits the precondition of isDerivedFrom: i_p and every base it walks must
		// already have passed the cycle check.
		return p.isDerivedFrom (this);
	}
	
	@Override
	public boolean isBasePropertyOf (final IProperty i_p) 
	{
		final String prefix = "Property::isBasePropertyOf - ";
		boolean result = false;
		
		OperationHandle h = this.beginOperation (prefix, AccessMode.Read);
		try
		{
			result = this.isBaseOf (i_p);
		}
		finally
		{
			this.endOperation (prefix, h, false);
		}
		
		return result;
	}
	
	


	/////////////////////////////////////////////////////
	/////////////////////////////////////////////////////
	// Collection management
	
	
	public void setCollection (final TypedCollection i_collection, final OperationHandle i_handle)
	{
		// The collection can be set only once: any later call throws AlreadyDoneException, and the
		// first value stays in place.
		final String prefix = "Property::__setCollection - ";
		if ((null == i_collection) || 
			(null == i_handle)) 
		{
			final String message = prefix + "(collection == null) || (handle == null) !?";
			Property.logger.severe (message);
			throw new IllegalArgumentException (message);
		}
		
		if (null != this.collection)
		{
			final String message = prefix + "The initialization of related collection has already be done !?";
			Property.logger.severe (message);
			throw new AlreadyDoneException (message);
		}
		
		this.collection = i_collection;
	}
	
	TypedCollection getCollection() {
		return this.collection;
	}
	
	/**
	 * For each direct base this enforces four rules. The collection category must match. The range
	 * must be identical, or both must be concepts related by inheritance. The minimum cardinality
	 * must be no lower than the base's. The maximum must be no higher, where -1 means unbounded.
	 * With no bases, only the flag and null checks apply.
	 */
	boolean checkCollectionForInheritance ()
	{
		final String prefix = "Property::__checkCollectionForInheritance - ";

		if (this.collectionChecked) {
			return true;
		}

		// "basePropertiesChecked == true"
		if (!this.basePropertiesChecked) {
			final String message = prefix + "Base properties have not been initialized for property " + this;
			Property.logger.severe (message);
			return false;
		}

		// "collection != null"
		if (null == this.collection) {
			final String message = prefix + "Collection has not been initialized for property " + this;
			Property.logger.severe (message);
			return false;
		}

		// Every base property must have a collection
		final Iterator<Property> iterator = this.baseProperties.iterator();
		while (iterator.hasNext())
		{
			final Property p = iterator.next();
			if (null == p.collection) {
				final String message = prefix + "Collection has not been initialized for base property " + p;
				Property.logger.severe (message);
				return false;
			}
		
			// "ey.p.m_category == c.p.m_category"
			if (p.collection.getCategory() != this.collection.getCategory()) {
				final String message = prefix + "Collections categories are not compatible " + this + ", p = " + p;
				Property.logger.severe (message);
				return false;
			}
		
			NamedElementType derivedRange = null;
			NamedElementType baseRange = null;
		
			// "ey.p.m_range Kind_Of c.p.m_range"
			baseRange = p.collection.getRange();
			derivedRange = this.collection.getRange();
			// Identical range objects pass at once. A literal or enumeration range is accepted
			// only when it is the very same object on both sides.
			if (baseRange != derivedRange) {
				if ((derivedRange instanceof Literal) || 
					(baseRange instanceof Literal)) {
					// Ranges differ and at least one of them is a literal
					final String message = prefix + "Collections ranges are not compatible (literal) " + this + ", p = " + p;
					Property.logger.severe (message);
					return false;
				}
				else if ((derivedRange instanceof Enumeration) || 
					(baseRange instanceof Enumeration)) {
					// Ranges differ and at least one of them is an enumeration
					final String message = prefix + "Collections ranges are not compatible (enumeration) " + this + ", p = " + p;
					Property.logger.severe (message);
					return false;
				}
				else if ((derivedRange instanceof Concept) && 
					(baseRange instanceof Concept)) 
				{
					Concept dCpt = (Concept)baseRange;
					Concept rCpt = (Concept)derivedRange;
					
					// rCpt holds the derived property's range. Its base concepts must be
					// initialized before checkDerivedConceptOf can test it against the base range
					// dCpt.
					if (!rCpt.isBaseConceptsInitialized()) {
						final String message = prefix + "Base concepts have not been initialized for concept " + rCpt;
						Property.logger.severe (message);
						return false;
					}
				
					// "ey.p.m_range Kind_Of c.p.m_range" using inheritance
					if (!rCpt.checkDerivedConceptOf (dCpt)) {
						final String message = prefix + "Collections ranges are not compatible (inheritance) " + this + ", p = " + p;
						Property.logger.severe (message);
						return false;
					}
				}
				else {
					// Worst case -> unknown combinaison
					final String message = prefix + "Collections ranges are not compatible (unknown type) " + this + ", p = " + p;
					Property.logger.severe (message);
					return false;
				}
			}
		
			// "ey.m_minCard >= c.m_minCard"
			if (this.collection.getMinCard() < p.collection.getMinCard()) {
				final String message = prefix + "Collections minimal cardinalities are not compatible " + this + ", p = " + p;
				Property.logger.severe (message);
				return false;
			}

			// "c.m_maxCard == -1 || (ey.m_maxCard != -1 && ey.m_maxCard <= c.m_maxCard)"
			if ((p.collection.getMaxCard() != -1) && 
				((this.collection.getMaxCard() == -1) || 
				 (this.collection.getMaxCard() > p.collection.getMaxCard()))) {
				final String message = prefix + "Collections maximal cardinalities are not compatible " + this + ", p = " + p;
				Property.logger.severe (message);
				return false;
			}
		}

		// The flag is set only after every base passes all four rules.
		this.collectionChecked = true;

		return true;
	}

	/**
	 * collectionChecked can only be true after checkCollectionForInheritance found a non-null
	 * collection, so getRange below cannot hit a null collection.
	 */
	boolean checkCollection ()
	{
		final String prefix = "Property::__checkCollection - ";
		if (!this.isOperable()) {
			final String message = prefix + "isRegisteredInModel() == false !?" + this;
			Property.logger.severe (message);
			return false;
		}
		
		// "collectionChecked == true"
		if(!this.collectionChecked) {
			final String message = prefix + "Collection inheritance constraints have not been checked " + this;
			Property.logger.severe (message);
			return false;
		}
		
		// "m_collection.m_range->isRegisteredInModel()"
		if (!this.collection.getRange().isOperable()) {
			final String message = prefix + "m_collection.__getRange().isRegisteredInModel() == false !?" + this;
			Property.logger.severe (message);
			return false;
		}

		// "collection.m_range NOT Kind_Of Literal implies l->forAll (isRegisteredInModel())"
		if (!(this.collection.getRange() instanceof Literal)) {
			final List<Object> list = this.collection.getDefaultValues();
			final Iterator<Object> iterator = list.iterator();
			while (iterator.hasNext()) {
				final ModelElement me = (ModelElement)iterator.next();
				if (!me.isOperable()) {
					final String message = prefix + "l.isRegisteredInModel() == false !?" + me;
					Property.logger.severe (message);
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * This internal getter and the three after it share one precondition: setCollection must have
	 * run, otherwise they throw NotInitializedException. Each public getter calls one of them
	 * inside a read operation.
	 */
	ECollectionCategory getCollectionCategory()
	{
		final String prefix = "Property::__getCategory - ";

		if (null == this.collection) {
			final String message = prefix + "Collection have not been initialized for property " + this;
			Property.logger.severe (message);
			throw new NotInitializedException (message);
		}

		return this.collection.getCategory();
	}
	
	/**
	 * The read operation is always ended, including when the collection is missing and the
	 * internal getter throws.
	 */
	@Override
	public ECollectionCategory getCategory() {
		final String prefix = "Property::getCategory - ";
		ECollectionCategory result = null;
		
		final OperationHandle h = this.beginOperation (prefix, AccessMode.Read);
		try
		{
			result = this.getCollectionCategory();
		}
		finally
		{
			this.endOperation (prefix, h, false);
		}
		
		return result;
	}
	
	IType getCollectionRange ()
	{
		final String prefix = "Property::__getRange - ";
		if (null == this.collection) {
			final String message = prefix + "Collection have not been initialized for property " + this;
			Property.logger.severe (message);
			throw new NotInitializedException (message);
		}

		return this.collection.getRange();
	}
	
	@Override
	public IType getRange ()
	{
		final String prefix = "Property::getRange - ";
		IType range = null;
		OperationHandle h = this.beginOperation (prefix, AccessMode.Read);
		try
		{
			range = this.getCollectionRange();
		}
		finally
		{
			this.endOperation (prefix, h, false);
		}
		
		return range;
	}
	
	int getCollectionMinCardinality ()
	{
		final String prefix = "Property::__getMinCardinality - ";
		if (null == this.collection) {
			final String message = prefix + "Collection have not been initialized for property " + this;
			Property.logger.severe (message);
			throw new NotInitializedException (message);
		}

		return this.collection.getMinCard();
	}
	
	@Override
	public int getMinCardinality ()
	{
		final String prefix = "Property::getMinCardinality - ";
		int minCardinality = 0;
		OperationHandle h = this.beginOperation (prefix, AccessMode.Read);
		try
		{
			minCardinality = this.getCollectionMinCardinality();
		}
		finally
		{
			this.endOperation (prefix, h, false);
		}

		return minCardinality;
	}
	
	int getCollectionMaxCardinality ()
	{
		final String prefix = "Property::__getMaxCardinality - ";
		if (null == this.collection) {
			final String message = prefix + "Collection have not been initialized for property " + this;
			Property.logger.severe (message);
			throw new NotInitializedException (message);
		}

		return this.collection.getMaxCard();
	}
	
	@Override
	public int getMaxCardinality ()
	{
		final String prefix = "Property::getMaxCardinality - ";
		int maxCardinality = 0;
		
		OperationHandle h = this.beginOperation (prefix, AccessMode.Read);
		try
		{
			maxCardinality = this.getCollectionMaxCardinality();
		}
		finally
		{
			this.endOperation (prefix, h, false);
		}
		
		return maxCardinality;
	}
	
	List<Object> getCollectionDefaultValues ()
	{
		final String prefix = "Property::__getDefaultValues - ";
		if (null == this.collection) {
			final String message = prefix + "Collection have not been initialized for property " + this;
			Property.logger.severe (message);
			throw new NotInitializedException (message);
		}

		return this.collection.getDefaultValues();
	}
	
	@Override
	public List<? extends Object> getDefaultValues ()
	{
		final String prefix = "Property::getDefaultValues - ";
		List<Object> result = null;
		
		OperationHandle h = this.beginOperation (prefix, AccessMode.Read);
		try
		{
			result = this.getCollectionDefaultValues();
		}
		finally
		{
			this.endOperation (prefix, h, false);
		}

		return result;
	}
	
		
	/////////////////////////////////////////////////////
	/////////////////////////////////////////////////////
	// Domains management
	
	
	boolean checkDomainsForInheritance()
	{
		final String prefix = "Property::__checkDomainsForInheritance - ";

		if (this.domainsChecked) {
			return true;
		}

		// "basePropertiesChecked == true"
		if (!this.basePropertiesChecked) {
			final String message = prefix + "Base properties have not been initialized for property " + this;
			Property.logger.severe (message);
			return false;
		}

		// "domainInitialized == true"
		if (!this.isDomainsInitialized()) {
			final String message = prefix + "Domains have not been initialized for property " + this;
			Property.logger.severe (message);
			return false;
		}

		// "m_baseProperties->forAll (domainsInitialized)"
		final Iterator<Property> iterator = this.baseProperties.iterator();
		while (iterator.hasNext())
		{
			final Property p = iterator.next();
			if (!p.isDomainsInitialized()) {
				final String message = prefix + "Domains has not been initialized for base property " + p;
				Property.logger.severe (message);
				return false;
			}
		}
		
		// "m_domains->forAll (d : Concept | 
		//		p.m_domains->exists (dp : Concept | d.checkDerivedConceptOf (dp)))"
		final Iterator<Concept> iterator2 = this.copyDomains().iterator();
		while (iterator2.hasNext())
		{
			final Concept d = iterator2.next();
			final Iterator<Property> iterator3 = this.baseProperties.iterator();
			while (iterator3.hasNext())
			{
				final Property p = iterator3.next();
				
				// Reset for each base, so one base that accepts d cannot mask another base that
				// does not.
				boolean exists = false;
				final Iterator<Concept> iterator4 = p.copyDomains().iterator();
				while (iterator4.hasNext())
				{
					final Concept dp = iterator4.next();
					if (d.checkDerivedConceptOf (dp)) {
						exists = true;
						break;
					}
				}
				if (!exists) {
					final String message = prefix + "Domains of properties are not compatible " + this + ", domain concept = " + d + ", baseProperty = " + p;
					Property.logger.severe (message);
					return false;
				}
			}
		}

		// The flag is set only after every domain has been matched against every base.
		this.domainsChecked = true;

		return true;
	}

	/**
	 * The inherited domain checks run first. This adds only the requirement that
	 * checkDomainsForInheritance has already succeeded.
	 */
	@Override
	boolean checkDomains() 
	{
		final String prefix = "Property::__checkDomains - ";
		
		// Super call check
		if (!super.checkDomains())
		{
			return false;
		}

		// "domainsChecked == true"
		if (!this.domainsChecked)
		{
			final String message = prefix + "Domains inheritance constraints have not been checked " + this;
			Property.logger.severe (message);
			return false;
		}

		return true;
	}

	
	

	//////////////////////////////////////
	//////////////////////////////////////
	// Instanciability management
	

	// Inner domain function for property
	boolean isInstanciable()
	{
		// A property is instanciable when it is operable and both inheritance stages have passed.
		// The same must hold recursively for every base. Example: C with base B, where B's domains
		// were never checked. C fails at the recursive call even though its own flags are set.
		final String prefix = "Property__isInstanciable - ";

		if (!this.isOperable()) {
			final String message = prefix + "isRegisteredInModel() == false !?" + this;
			Property.logger.severe (message);
			return false;
		}

		// "collectionChecked == true"
		if (!this.collectionChecked)
		{
			final String message = prefix + "Collection inheritance constraints have not been checked " + this;
			Property.logger.severe (message);
			return false;
		}
		
		// "domainsChecked == true"
		if (!this.domainsChecked)
		{
			final String message = prefix + "Domains inheritance constraints have not been checked " + this;
			Property.logger.severe (message);
			return false;
		}

		// "m_baseProperties.forAll (isInstanciable)"
		final Iterator<Property> iterator = this.baseProperties.iterator();
		while (iterator.hasNext())
		{
			final Property bp = iterator.next();
			if (!bp.isInstanciable()) {
				final String message = prefix + "Base property is not instanciable " + bp;
				Property.logger.severe (message);
				return false;
			}
		}

		// ==> ok
		return true;
	}
	

	
	//////////////////////////////////
	//////////////////////////////////
	// Model notification management
	
	
	@Override
	public void addPropertyChangesListener (final IModelChangeListener i_listener)
	throws AlreadyRegistered 
	{
		// Property listeners go into the same inherited listener registry that addListener
		// manages; the call adds no checks of its own.
		this.addListener (i_listener);
	}

	@Override
	public void removePropertyChangesListener (final IModelChangeListener i_listener) 
	{
		// Removal also delegates directly to the inherited registry.
		this.removeListener (i_listener);
	}

}
