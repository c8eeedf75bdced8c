package org.dalritor.semanticmodel.impl;

/**
 * The access an operation asks for on the model.
 */
enum AccessMode {
	/**
	 * The operation only reads the model; several readers may run at once.
	 */
	Read,

	/**
	 * The operation may change the model; it runs alone.
	 */
	ReadWrite
}
