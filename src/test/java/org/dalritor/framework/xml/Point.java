package org.dalritor.framework.xml;

/** A bean of a package with @XmlSchema, which Helper.describe writes as XML. */
public class Point {
	private int x;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}
}
