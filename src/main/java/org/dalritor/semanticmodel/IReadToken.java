/*
 * Identifies one read operation: startReadOperation returns it and closeReadOperation takes it
 * back.
 */
package org.dalritor.semanticmodel;

public interface IReadToken extends IComplexOperationToken {

}
