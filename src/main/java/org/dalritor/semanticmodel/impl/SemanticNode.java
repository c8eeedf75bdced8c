package org.dalritor.semanticmodel.impl;

/**
 * Marker interface that adds no members of its own.<BR>
 */
interface SemanticNode extends IConstraint
{

} // interface SemanticNode
