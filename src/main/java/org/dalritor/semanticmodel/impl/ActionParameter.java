package org.dalritor.semanticmodel.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dalritor.exceptions.AlreadyDoneException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.NotInitializedException;
import org.dalritor.semanticmodel.ECollectionCategory;
import org.dalritor.semanticmodel.EParameterFlowType;
import org.dalritor.semanticmodel.IActionParameter;
import org.dalritor.semanticmodel.IParameterDomain;
import org.dalritor.semanticmodel.IType;

/**
 * A named parameter of one or more actions. Its life cycle is: add domains, signal domain
 * initialization to close the list, then set the collection once. Three constraints check this.
 */
class ActionParameter
	extends Feature
	implements IActionParameter
{
	static final boolean	ASSERTIONS_ENABLED = true;
	static final String		CLASS_TAG = "ActionParameter";
	
	// Relations
	
	protected final Set<ActionDomain>	domains = new HashSet<ActionDomain>();
	
	/**
	 * Indicates that the domains initialization has been signaled.
	 */
	protected boolean domainsInitialized = false;
	
	protected TypedCollection collection = null;
	
	public ActionParameter(String sURI)
	{
		super(sURI);
		
		// Registering the constraints here means every parameter carries these checks from
		// creation.
		addConstraint(new ParameterDomainsConstraint(this));
		addConstraint(new ParameterCollectionConstraint(this));
		addConstraint(new InstanciableParameterConstraint(this));
	}
	
	boolean isDomainsInitialized()
	{
		return domainsInitialized;
	}
	
	/**
	 * One-way switch. After the signal, addDomain throws IllegalOperation, and a second signal
	 * throws AlreadyDoneException.
	 */
	void signalDomainsInitialization()
	{
		final String assertion_tag = CLASS_TAG + "::__signalDomainsInitialization - ";
		
		if (domainsInitialized)
		{
			final String sError = assertion_tag + "Domains initialization has already been signaled !?";
			logger.severe(sError);
			throw new AlreadyDoneException(sError);
		}
		domainsInitialized = true;
	}
	
	/**
	 * Allowed only before domain initialization is signaled. An action and flow pair the set
	 * already holds throws AlreadyDoneException.
	 */
	void addDomain(Action action, EParameterFlowType flo, OperationHandle handle)
		throws IllegalOperation, AlreadyDoneException
	{
		final String sTagMethod = CLASS_TAG + "::__addDomain - ";
		
		if ((action == null) || (flo == null) || (handle == null))
		{
			final String sError = sTagMethod + "(action == null) || (flow == null) || (handle == null) !?";
			logger.severe(sError);
			throw new IllegalArgumentException(sError);
		}
		if (domainsInitialized)
		{
			final String sError = sTagMethod + "The initialization of domains has been signaled closed !?";
			logger.severe(sError);
			throw new IllegalOperation(sError);
		}
		
		if (domains.add(new ActionDomain(action, flo)) == false)
		{
			final String sError = sTagMethod + "The specified domain was already in the domain list : " + action;
			logger.severe(sError);
			throw new AlreadyDoneException(sError);
		}
	}

	// Checking methods section

	boolean checkDomains()
	{
		final String sTagMethod = CLASS_TAG + "::__checkDomains - ";
		
		// The check methods log and return false instead of throwing, because constraints call
		// them.
		if (isOperable() == false)
		{
			final String sError = sTagMethod + "isRegisteredInModel() == false !?" + this;
			logger.severe(sError);
			return false;
		}
		
		if (domainsInitialized == false)
		{
			final String sError = sTagMethod + "Domains has not been initialized for this feature !?" + this;
			logger.severe(sError);
			return false;
		}
		
		// First pass: every action must be operable before any action's parameter set is read in
		// the second pass.
		for (ActionDomain domain : domains)
		{
			final Action action = (Action) domain.getAction();
			
			if (action.isOperable() == false)
			{
				final String sError = sTagMethod + "action.isRegisteredInModel() == false !? action = " + action;
				logger.severe(sError);
				return false;
			}
		}
		
		for (ActionDomain domain : domains)
		{
			final Action action = (Action) domain.getAction();
			final Set<ActionParameter> parameters;
			
			// Any flow other than Input is checked against the output parameters. The parameter
			// must appear in the matching set of each action, so the link holds both ways.
			if (domain.getParameterFlowType() == EParameterFlowType.Input)
				parameters = action.copyInputParameters();
			else
				parameters = action.copyOutputParameters();
			if (parameters.contains(this) == false)
			{
				final String sError = sTagMethod + "parameters.contains(this) == false !?" + this;
				logger.severe(sError);
				return false;
			}
		}

		return true;
	}

	Set<ActionDomain> copyDomains()
	{
		final String assertion_tag = CLASS_TAG + "::__getDomains - ";
		
		if (domainsInitialized == false)
		{
			final String sError = assertion_tag + "Domains have not been initialized for parameter " + this;
			logger.severe(sError);
			throw new NotInitializedException(sError);
		}
		
		// Returns a copy, so callers cannot change the domain set. Before the signal this throws
		// NotInitializedException, whereas checkDomains returns false.
		return new HashSet<ActionDomain>(domains);
	}

	// Accessors to property section

	/**
	 * Returns a copy of the set of domains of this parameter.
	 * @return a set of domains.
	 */
	@Override
	public Set<? extends IParameterDomain> getDomains()
	{
		final String assertion_tag = CLASS_TAG + "::getDomains - ";
		Set<? extends IParameterDomain> domains = null;
		OperationHandle handle;
		
		// The internal accessor runs inside a read operation, and the finally block ends it on
		// every exit.
		handle = beginOperation(assertion_tag, AccessMode.Read);
		try
		{
			domains = copyDomains();
		}
		finally
		{
			endOperation(assertion_tag, handle, false);
		}
		
		return domains;
	}
	
	/**
	 * Sets the collection of this parameter.
	 * This operation cannot be used if collection has already been initialized.
	 * @param c is a collection of values.
	 * @throw AlreadyDoneException if the collection of this parameter has already been initialized.
	 *        IllegalArgumentException if specified collection is null or handle is null.
	 */
	public void setCollection(TypedCollection c, OperationHandle h)
	{
		// The collection can be assigned only once. A second call throws AlreadyDoneException,
		// even with the same collection.
		final String sTagMethod = CLASS_TAG + "::__setCollection - ";
		
		// Check collection and handle
		if ((c == null) || (h == null))
		{
			final String sError = sTagMethod + "(collection == null) || (handle == null) !?";
			logger.severe(sError);
			throw new IllegalArgumentException(sError);
		}
		
		// Check if not already initialized
		if (collection != null)
		{
			final String sError = sTagMethod + "The initialization of related collection has already be done !?";
			logger.severe(sError);
			throw new AlreadyDoneException(sError);
		}
		
		this.collection = c;
	}
	
	/**
	 *  Returns the collection associated to this parameter.
	 *  The result is null if collection has not been initialized.
	 */
	TypedCollection getCollection()
	{
		return collection;
	}

	/**
	 * Checks that parameter has a collection and its collection is consistent within its context.
	 * @return true if a collection has been specified and is consistent.
	 */
	boolean checkCollection()
	{
		final String sTagMethod = CLASS_TAG + "::__checkCollection - ";
		
		if (isOperable() == false)
		{
			final String sError = sTagMethod + "isRegisteredInModel() == false !?" + this;
			logger.severe(sError);
			return false;
		}
		
		if (collection == null)
		{
			final String sError = sTagMethod + "Collection has not been initialized for this parameter !?" + this;
			logger.severe(sError);
			return false;
		}
		
		if (collection.getRange().isOperable() == false)
		{
			final String sError = sTagMethod + "m_collection.__getRange().isRegisteredInModel() == false !?" + this;
			logger.severe(sError);
			return false;
		}
		
		// Unless the range is a literal type, default values are model elements which must be registered
		if (!(collection.getRange() instanceof Literal))
		{
			for (Object o : collection.getDefaultValues())
			{
				// Outside literal ranges, each default value is cast to ModelElement. Any other
				// object throws ClassCastException.
				final ModelElement l = (ModelElement) o;
				if (l.isOperable() == false)
				{
					final String sError = sTagMethod + "l.isRegisteredInModel() == false !?" + l;
					logger.severe(sError);
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Retrieves the category of this parameter.
	 * See ECollectionCategory for more data.
	 */
	ECollectionCategory getCategoryInternal()
	{
		// The internal getters throw NotInitializedException when no collection is set. The public
		// ones wrap them in a read operation.
		final String sTagMethod = CLASS_TAG + "::__getCategory - ";
		
		if (collection == null)
		{
			final String sError = sTagMethod + "Collection have not been initialized for property " + this;
			logger.severe(sError);
			throw new NotInitializedException(sError);
		}

		return collection.getCategory();
	}

	/**
	 * Retrieves the category of this parameter.
	 * See ECollectionCategory for more data.
	 */
	@Override
	public ECollectionCategory getCategory()
	{
		final String assertion_tag = CLASS_TAG + "::getCategory - ";
		ECollectionCategory category = null;
		OperationHandle handle;
		
		handle = beginOperation(assertion_tag, AccessMode.Read);
		try
		{
			category = getCategoryInternal();
		}
		finally
		{
			endOperation(assertion_tag, handle, false);
		}
		
		return category;
	}
	
	/**
	 * Retrieves the range type used to be collected.
	 */
	IType getRangeInternal()
	{
		final String sTagMethod = CLASS_TAG + "::__getRange - ";
		
		if (collection == null)
		{
			final String sError = sTagMethod + "Collection have not been initialized for property " + this;
			logger.severe(sError);
			throw new NotInitializedException(sError);
		}
		
		return collection.getRange();
	}

	/**
	 * Retrieves the range type used to be collected.
	 */
	@Override
	public IType getRange()
	{
		final String assertion_tag = CLASS_TAG + "::getRange - ";
		IType range = null;
		OperationHandle handle;
		
		handle = beginOperation(assertion_tag, AccessMode.Read);
		try
		{
			range = getRangeInternal();
		}
		finally
		{
			endOperation(assertion_tag, handle, false);
		}
		
		return range;
	}
	
	/**
	 * Retrieves the minimum number of values required for this parameter.
	 */
	int getMinCardinalityInternal()
	{
		final String sTagMethod = CLASS_TAG + "::__getMinCardinality - ";
		
		if (collection == null)
		{
			final String sError = sTagMethod + "Collection have not been initialized for property " + this;
			logger.severe(sError);
			throw new NotInitializedException(sError);
		}

		return collection.getMinCard();
	}
	
	/**
	 * Retrieves the minimum number of values required for this parameter.
	 */
	@Override
	public int getMinCardinality()
	{
		final String assertion_tag = CLASS_TAG + "::getMinCardinality - ";
		int minCard = 0;
		OperationHandle handle;
		
		handle = beginOperation(assertion_tag, AccessMode.Read);
		try
		{
			minCard = getMinCardinalityInternal();
		}
		finally
		{
			endOperation(assertion_tag, handle, false);
		}
		
		return minCard;
	}
	
	/**
	 * Retrieves the maximum number of values allowed for this parameter.
	 * @return -1 if there is no limitation.
	 */
	int getMaxCardinalityInternal()
	{
		// -1 means no upper limit, as in checkCardinality.
		final String sTagMethod = CLASS_TAG + "::__getMaxCardinality - ";
		
		if (collection == null)
		{
			final String sError = sTagMethod + "Collection have not been initialized for property " + this;
			logger.severe(sError);
			throw new NotInitializedException(sError);
		}
		
		return collection.getMaxCard();
	}

	/**
	 * Retrieves the maximum number of values allowed for this parameter.
	 * @return -1 if there is no limitation.
	 */
	@Override
	public int getMaxCardinality()
	{
		final String assertion_tag = CLASS_TAG + "::getMaxCardinality - ";
		int maxCard = 0;
		OperationHandle handle;
		
		handle = beginOperation(assertion_tag, AccessMode.Read);
		try
		{
			maxCard = getMaxCardinalityInternal();
		}
		finally
		{
			endOperation(assertion_tag, handle, false);
		}
		
		return maxCard;
	}
	
	/**
	 * Retrieves the default values of this parameter.
	 */
	List<Object> getDefaultValuesInternal()
	{
		final String sTagMethod = CLASS_TAG + "::__getDefaultValues - ";
		
		if (collection == null)
		{
			final String sError = sTagMethod + "Collection have not been initialized for property " + this;
			logger.severe(sError);
			throw new NotInitializedException(sError);
		}
		
		return collection.getDefaultValues();
	}

	/**
	 * Retrieves the default values of this parameter.
	 */
	@Override
	public List<? extends Object> getDefaultValues()
	{
		final String assertion_tag = CLASS_TAG + "::getDefaultValues - ";
		List<Object> defVal = null;
		OperationHandle handle;
		
		handle = beginOperation(assertion_tag, AccessMode.Read);
		try
		{
			defVal = getDefaultValuesInternal();
		}
		finally
		{
			endOperation(assertion_tag, handle, false);
		}
		
		return defVal;
	}

	// Specifics consistency checks following a model change
	
	/**
	 * Checks if the parameter can be instanciated: it must be registered in a model,
	 * and both its domains and its collection must have been initialized.
	 */
	boolean isInstanciable()
	{
		// Checks run in this order, and the first failure is logged with its reason.
		final String sTagMethod = CLASS_TAG + "__isInstanciable - ";
		
		if (isOperable() == false)
		{
			final String sError = sTagMethod + "isRegisteredInModel() == false !?" + this;
			logger.severe(sError);
			return false;
		}
		
		// Check if domain has been initialized
		if (domainsInitialized == false)
		{
			final String sError = sTagMethod + "Domains has not been initialized for this parameter !?" + this;
			logger.severe(sError);
			return false;
		}
	
		// Check if collection has been initialized
		if (collection == null)
		{
			final String sError = sTagMethod + "Collection has not been initialized for this parameter !?" + this;
			logger.severe(sError);
			return false;
		}
	
		return true;
	}
}
