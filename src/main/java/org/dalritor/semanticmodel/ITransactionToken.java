package org.dalritor.semanticmodel;

/**
 * As the transaction method will be held in the thread, this is not mandatory.
 */
public interface ITransactionToken extends IComplexOperationToken {

}
