/*
 * Identifies one read-write operation, returned by startReadWriteOperation and passed to
 * closeReadWriteOperation.
 */
package org.dalritor.semanticmodel;

public interface IReadWriteToken extends IComplexOperationToken {

}
