package org.dalritor.framework;

import static org.junit.jupiter.api.Assertions.*;

import org.dalritor.framework.xml.Point;
import org.junit.jupiter.api.Test;

class HelperTest {

	public static class Plain {
		public String getName() {
			return "box";
		}
	}

	@Test
	void describesAsXmlOrAsPropertyMap() {
		Point point = new Point();
		point.setX(7);
		String xml = Helper.describe(point);
		assertTrue(xml.startsWith("<?xml"), xml);
		assertTrue(xml.contains("<x>7</x>") || xml.matches("(?s).*<\\w+:x>7</\\w+:x>.*"), xml);
		assertEquals("{name=box}", Helper.describe(new Plain()));
	}

	@Test
	void interpolateFillsPlaceholders() {
		assertEquals("Copied a to null, #{0} kept", Helper.interpolate("Copied #0 to #1, \\#{0} kept", "a", null));
	}
}
