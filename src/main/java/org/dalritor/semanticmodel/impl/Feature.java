package org.dalritor.semanticmodel.impl;

import java.util.HashMap;

import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.semanticmodel.EOperationalStatus;
import org.dalritor.semanticmodel.INamedElement;

/**
 * Base for elements identified by a URI. It holds the local ID, the full URI, and labels and
 * descriptions per language. There are two ways to build one: from a URI for ordinary elements, or
 * through the marker constructor for the SemanticModel root, which has neither value.
 */
abstract class Feature
	extends ModelElement
	implements INamedElement
{
	static final String		CLASS_NAME = "NamedElement";
	static final boolean	ASSERTIONS_ENABLED = true;
	
	private String m_localID = null;
	private String m_URI = null;
	
	// Map key is the language code
	private final HashMap<String, String>	map_m_labels = new HashMap<String, String>();
	private final HashMap<String, String>	map_m_descriptions = new HashMap<String, String>();

	/**
	 * Constructor for named elements, which is given a fully qualified URI.
	 * @param n the named element's fully qualified URI.
	 */
	protected Feature(String n)
	{
		final String sTagMethod = CLASS_NAME + "::contruct - ";
		if (n == null)
		{
			final String sError = sTagMethod + "URI == null !?";
			logger.severe(sError);
			throw new IllegalArgumentException(sError);
		}
		if (n.isEmpty())
		{
			final String sError = sTagMethod + "URI is empty, you cannot construct a model this way.";
			logger.severe(sError);
			throw new IllegalArgumentException(sError);
		}
		
		// One-element arrays serve as out-parameters for splitUri, which fills the local part and
		// the base part. Only the local part is kept.
		final String[] p_local = new String[1];
		final String[] p_base = new String[1];
		SemanticModel.splitUri(n, p_local, p_base);
		
		m_localID = p_local[0];
		m_URI = n;
		
		// If splitUri leaves the local part null or empty, construction fails with
		// IllegalStateException. This means an element built from a URI always has a non-empty
		// local ID and URI.
		if ((m_localID != null) && (m_URI != null))
		{
			if (m_localID.isEmpty() == false && m_URI.isEmpty() == false)
			{
				// No anomaly detected, do nothing...
			}
			else
			{
				final String sError = sTagMethod + "m_localID.isEmpty() || m_URI.isEmpty() !?";
				logger.severe(sError);
				throw new IllegalStateException(sError);
			}
		}
		else
		{
			final String sError = sTagMethod + "(m_localID == null) || (m_URI == null) !?";
			logger.severe(sError);
			throw new IllegalStateException(sError);
		}
	}
	
	/**
	 * The marker value is never read; it only gives this constructor a distinct signature. Only a
	 * SemanticModel may use it. Leaving both fields null makes getLocalID and getURI throw, and
	 * makes toString print "<root>".
	 */
	@SuppressWarnings("unused")
	protected Feature(int markerSemanticModelConstructor)
	{
		final String sTagMethod = CLASS_NAME + "::contruct(SemanticModel) - ";
		
		if (!(this instanceof SemanticModel))
		{
			final String sError = sTagMethod + "current element is not of SemanticModel type !?";
			logger.severe(sError);
			throw new IllegalStateException(sError);
		}
		
		m_localID = null;
		m_URI = null;
	}

	/**
	 * Displays a named element URI (or "<root>" if URI is null), its class and its status.
	 */
	@Override
	public String toString()
	{
		String
			sNull = null,
			sEmpty = "",
			sTmp = sEmpty;
		
		String sClass = getClass().getSimpleName();
		if (sClass == sNull)
			sClass = "<unknown class>";
		
		String sURI;
		if (m_URI == null)
			sURI = "<root>";
		else
			sURI  = m_URI;
		
		// A null status is shown as an element not yet inserted into a model.
		final EOperationalStatus status = getStatus();
		String sStatus;
		if (status == null)
			sStatus = "<not inserted>";
		else if (status == EOperationalStatus.Operational)
			sStatus = "<operational>";
		else if (status == EOperationalStatus.Inconsistent)
			sStatus = "<inconsistent>";
		else if (status == EOperationalStatus.Removed)
			sStatus = "<removed>";
		else
			sStatus = "<unknown status>";
		
		// Example output: "ns#Foo" (ActionParameter, <operational>).
		return "\"" + sURI + "\" (" + sClass + ", " + sStatus + ")";
	}
	
	/**
	 * Returns the local ID of the element.
	 * @return a not null and not empty string.
	 * @throws IllegalOperation if the element has no local ID (root model without URI).
	 */
	@Override
	public String getLocalID()
		throws IllegalOperation
	{
		final String sTagMethod = CLASS_NAME + "::getLocalID - ";
		// This is null only for the root model built through the marker constructor.
		if (m_localID == null)
		{
			final String sError = sTagMethod + "This operation is not allowed because the root ontology of model has no URI.";
			logger.severe(sError);
			throw new IllegalOperation(sError);
		}
		return m_localID;
	}
	
	/**
	 * Returns the absolute URI of this element. It uniquely identifies this element.
	 * @return a none-null string explicitely unique for this element.
	 * @throws IllegalOperation if URI is null.
	 */
	@Override
	public String getURI()
		throws IllegalOperation
	{
		final String sTagMethod = CLASS_NAME + "::getURI - ";
		if (m_URI == null)
		{
			final String sError = sTagMethod + "This operation is not allowed because the root ontology of model has no URI.";
			logger.severe(sError);
			throw new IllegalOperation(sError);
		}
		return m_URI;
	}
	
	/**
	 * Adds a label to this element in the specified language.
	 * @param sLabel a none-null and not empty label to be added.
	 * @param sLanguage a none-null and not empty string which represents the language of label.
	 */
	void addLabel(String sLabel, String sLanguage)
	{
		final String sTagMethod = CLASS_NAME + "::addLabel - ";
		if ((sLabel == null) || (sLanguage == null))
			{
			final String sError = sTagMethod + "(label == null) || (language == null) !?";
			logger.severe(sError);
			throw new IllegalArgumentException(sError);
			}

		if ((sLabel.isEmpty()) || (sLanguage.isEmpty()))
			{
			final String sError = sTagMethod + "label.isEmpty() || language.isEmpty() !?";
			logger.severe(sError);
			throw new IllegalArgumentException(sError);
			}

		// Locking the map keeps puts and gets from different threads from interleaving.
		synchronized (map_m_labels)
		{
			map_m_labels.put(sLanguage, sLabel);
		}
	}
	
	/**
	 * Returns this element local label in the specified language.
	 * @param language the language in which the label must be provided.
	 * @return the label if one has been added for this language; otherwise null.
	 */
	@Override
	public String getLocalLabel(String language)
	{
		String sNull = null;
		final String sTagMethod = CLASS_NAME + "::getLocalLabel - ";
		String sLabel = sNull;
		synchronized (map_m_labels)
		{
			// Returns null for a language with no label. addLabel rejects a null language, so a
			// null key also yields null.
			sLabel = map_m_labels.get(language);
		}
		return sLabel;
	}
	
	/**
	 * Adds a description to this element in the specified language.
	 * @param sDescription a none-null and not empty string which contains the description to be added.
	 * @param sLanguage a none-null and not empty string which represents the language of label.
	 */
	void addDescription(String sDescription, String sLanguage)
	{
		final String sTagMethod = CLASS_NAME + "::addDescription - ";
		if ((sDescription == null) || (sLanguage == null))
			{
			final String sError = sTagMethod + "(name == null) || (language == null) !?";
			logger.severe(sError);
			throw new IllegalArgumentException(sError);
			}

		if ((sDescription.isEmpty()) || (sLanguage.isEmpty()))
			{
			final String sError = sTagMethod + "description.isEmpty() || language.isEmpty() !?";
			logger.severe(sError);
			throw new IllegalArgumentException(sError);
			}

		synchronized (map_m_descriptions)
		{
			// A new description for an existing language replaces the previous one.
			map_m_descriptions.put(sLanguage, sDescription);
		}
	}
	
	/**
	 * Returns this element description in the specified language.
	 * @param language the language in which the description must be provided.
	 * @return if available the description given in the specified language; otherwise null.
	 */
	@Override
	public String getDescription(String language)
	{
		String sNull = null;
		String sDescription = sNull;
		synchronized (map_m_descriptions)
		{
			sDescription = map_m_descriptions.get(language);
		}
		return sDescription;
	}
}
