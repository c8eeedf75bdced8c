/**
 * Gives Point's package an XML namespace that JAXB writes into its elements.
 */
@XmlSchema(namespace = "http://example.org/points")
package org.dalritor.framework.xml;

import javax.xml.bind.annotation.XmlSchema;
