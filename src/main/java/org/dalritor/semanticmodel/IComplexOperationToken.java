package org.dalritor.semanticmodel;

/**
 * Represents a block of operation that needs more than one transaction to be complete, these tokens needs to be closed, but there can be multiple token, one per operation. Only one for the same operation, however.
 */
public interface IComplexOperationToken {

}
