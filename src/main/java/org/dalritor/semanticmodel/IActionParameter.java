package org.dalritor.semanticmodel;

import java.util.Set;

/**
 * An action parameter represents data required by an action. <br>
 * Action parameters has getCategory() equals to ECollectionCategory.List. This property is fixed in the interface.
 */
public interface IActionParameter extends ICollection , INamedElement {
	/**
	 * These domains pair an action with a flow direction, not with concepts.
	 */
	Set<? extends IParameterDomain> getDomains();
}
