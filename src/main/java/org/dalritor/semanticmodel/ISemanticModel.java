package org.dalritor.semanticmodel;

import java.util.List;

import org.dalritor.exceptions.AlreadyRegistered;
import org.dalritor.exceptions.BadObjectType;
import org.dalritor.exceptions.ConstraintCheckingException;
import org.dalritor.exceptions.IllegalOperation;
import org.dalritor.exceptions.IllegalThreadOperation;
import org.dalritor.exceptions.MissingCloseOperation;
import org.dalritor.kernel.IModuleService;
import org.dalritor.semanticmodel.messenging.IModelChangeListener;

/**
 * Object representation of the semantic model. Works like this in general, routing is possible using modules names, it will look in all children concepts (only so short just to not creat troubles), and if a path is complete, meaning resources contained in namespaces are transmitted at the top. If there is no way to reach a module with short ID full name than it is a problem for the source of complex operations.
 * Concepts can be transmitted next to usage, they can never be used without beeing in a context. Their behavior is easier to understand if their are part of ontology, so it could be easy to differenciate two namespaces even if they have the same short and module parent namespace names.
 * <p>
 * This interface has all capabilities of access, manipulation and update of the semantic model and it's instances.
 */
public interface ISemanticModel extends IModuleService, IOntology {
	/**
	 * Root of the built-in model URIs. Each constant below appends '#' and a name, so
	 * URI_LITERAL_INTEGER is URI_MICROCONCEPT followed by "#Integer". extractLocalID splits on
	 * '/', not '#', so for these URIs it returns "MicroConcept#Integer", not "Integer".
	 */
	String URI_MICROCONCEPT = "http://www.dalritor.org/MicroConcept";
	
	//(base) model constants
	String URI_LITERAL_INTEGER = URI_MICROCONCEPT+"#Integer";
	/**
	 * Literal URIs follow the ELiteralType names one for one.
	 */
	String URI_LITERAL_DECIMAL = URI_MICROCONCEPT+"#Decimal";
	String URI_LITERAL_STRING = URI_MICROCONCEPT+"#String";
	String URI_LITERAL_BOOLEAN = URI_MICROCONCEPT+"#Boolean";
	String URI_LITERAL_DURATION = URI_MICROCONCEPT+"#Duration";
	String URI_LITERAL_TIME = URI_MICROCONCEPT+"#Time";
	String URI_LITERAL_DATE = URI_MICROCONCEPT+"#Date";
	String URI_LITERAL_DATETIME = URI_MICROCONCEPT+"#DateTime";
	
	/**
	 * URIs of the built-in type elements, matching by name IConceptType, IPropertyType,
	 * IActionType, IMetaType and IAnyNamedType. TopConcept has no matching interface here.
	 */
	String URI_CONCEPTTYPE = URI_MICROCONCEPT+"#Concept";
	String URI_PROPERTYTYPE = URI_MICROCONCEPT+"#Property";
	String URI_ACTIONTYPE = URI_MICROCONCEPT+"#Action";
	String URI_METATYPE = URI_MICROCONCEPT+"#Type";
	String URI_ANYNAMEDTYPE = URI_MICROCONCEPT+"#AnyNamed";
	String URI_TOPCONCEPT = URI_MICROCONCEPT+"#TopConcept";
	
	// ONTOLOGY MANIPULATION HELPER ---------------- 
	/**
	 * Extracts an URI and returns the last word, after the last "/" found. If no "/" is found, the URI is returned.
	 * @param uri The URI to format, no restriction is forced.
	 * @return The last element of the URI, if it contains a "/".
	 */
	String extractLocalID(String uri);
	
	/**
	 * Look for the last '/', and return the elements before. If no elements are there, return ""
	 * @param uri The URI to format, no restriction is forced.
	 * @return All the URI, not including the last '/' element, might return an empty string.
	 */
	String extractParentURI(String uri);
	/**
	 * Performs a split according to char '/'.
	 */
	List<String> extractIDPathElements(String absoluteID);
	
	/**
	 * Joins parts to recreate the item ID. Handles cases where one of the element is equals to empty string or null.
	 * @param firstPart First node of ID, according to the '/' character.
	 * @param secondPart Second node of ID, according to the '/' character.
	 * @return The absolute ID of the element. If all of parts are empty or null, return empty string. If one of these parts is null or empty, return corresponding element of a concatenation (so a '/' char).
	 */
	String mergePartialPaths(String firstPart, String secondPart);
	
	
	// ONTOLOGY ITEMS ACCESS METHOD ----------------
	/**
	 * Finds an element of the semantic module ontology according to it's fully qualified ID, and returns it.
	 * Creates one object per entity, can return null.
	 * @param uri An absolute ID, resolvable starting from the semantic model.
	 * @return A referenced module element for the specified element URI, at least the parent module is parsed (in case it is not in childModules, if the immediate module parent is resolvable, no need to resolve the other above the first resolvable. If childModules list is empty, resolve immediate module parent (It might not be the base module).
	 */
	INamedElement getElement(String uri);
	
	/**
	 * Typed variants of getElement, one element kind each. Unlike getElement they declare
	 * BadObjectType, which callers must handle.
	 */
	IOntology getOntology(String uri) throws BadObjectType;
	IConcept getConcept(String uri) throws BadObjectType;
	IProperty getProperty(String uri) throws BadObjectType;
	IEnumeration getEnumeration(String uri) throws BadObjectType;
	/**
	 * Enumeration items are instances, so this returns IInstance, like getInstance.
	 */
	IInstance getEnumerationItem(String uri) throws BadObjectType;
	IAction getAction(String uri) throws BadObjectType;
	IActionParameter getActionParameter(String uri) throws BadObjectType;
	IInstance getInstance(String uri) throws BadObjectType;
	
	/**
	 * Finds an element of the semantic module ontology according to it's fully qualified ID, and returns it.
	 * Creates one object per entity, can return null.
	 * @param parentURI An absolute ID, resolvable starting from the semantic model.
	 * @return A referenced module element for the specified element URI, at least the parent module is parsed (in case it is not in childModules, if the immediate module parent is resolvable, no need to resolve the other above the first resolvable. If childModules list is empty, resolve immediate module parent (It might not be the base module).
	 */
	INamedElement getElementFromFullName(String parentURI, String localID);
	
	// MODEL MICROMETHOD MANAGEMENT ----------------
	/**
	 * Notify the model of the beginning of a read operation. This method can block until all resources are available (like other threads operations). Interruption won't throw CancelationException to the caller, the call will be interpreted as unhandled error by the model.
	 * @return An IReadToken to identify the current operation.
	 */
	IReadToken startReadOperation() throws IllegalThreadOperation;
	
	/**
	 * Notify the model this read operation has been completed.
	 * @param readToken the token that has been return when the operation has started (be gracefull).
	 */
	void closeReadOperation(IReadToken readToken) throws IllegalOperation, MissingCloseOperation;
	
	/**
	 * Read/write counterpart of startReadOperation, which also declares IllegalOperation. A
	 * transaction cannot be started while such an operation is open.
	 */
	IReadWriteToken startReadWriteOperation() throws IllegalThreadOperation, IllegalOperation;
	
	/**
	 * Takes the token returned by startReadWriteOperation and declares MissingCloseOperation, like
	 * closeReadOperation. Close in a finally block so that every start is matched by a close.
	 */
	void closeReadWriteOperation(IReadWriteToken readWriteToken) throws IllegalOperation, MissingCloseOperation;

	/**
	 * Begins a transaction. Transaction can only take place outside read/write operations. Transaction typically will not ask for a readToken required in out-transaction methods, they are not need when a transaction is manipulated. Use an input boolean telling transaction is read only optimizes.
	 * @param readOnly, transaction is only a tested operation, only method starting readable method are allowed.
	 */
	ITransactionToken startTransaction(boolean readOnly) throws IllegalThreadOperation, IllegalOperation;
	
	/**
	 * Tries to commit the transaction. Check that no transaction operation constraints takes places (like max cardinality or local restrictions (only possible with semantic data or concepts properties). Notifies the transaction end after the call.
	 */
	void commitTransaction(ITransactionToken transactionToken)  throws IllegalOperation, ConstraintCheckingException, MissingCloseOperation;
	
	/**
	 * Cancel the transaction, works like a reset, works outside of a transaction.
	 */
	void rollbackTransaction(ITransactionToken transactionToken) throws IllegalOperation, MissingCloseOperation;
	
	/**
	 * Model-wide listener, unlike the per-concept, per-property and per-instance ones. A listener
	 * that is already registered is refused with AlreadyRegistered.
	 */
	void addModelChangeListener(IModelChangeListener modelChangeListener) throws AlreadyRegistered;
	
	/**
	 * Pass the same listener object that was given to addModelChangeListener.
	 */
	void removeModelChangeListener(IModelChangeListener modelChangeListener);
}
