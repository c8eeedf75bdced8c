/*
 * Checks the two outputs of Helper.describe and its behaviour under concurrent calls. A bean whose
 * package carries @XmlSchema is rendered as an XML document, and any other object as a map of its
 * getter values. Helper.interpolate is checked for filling numbered placeholders.
 */
package org.dalritor.framework;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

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
		// The package namespace may lead the marshaller to prefix the element, so either a bare or
		// a prefixed x element holding 7 passes.
		assertTrue(xml.contains("<x>7</x>") || xml.matches("(?s).*<\\w+:x>7</\\w+:x>.*"), xml);
		// Plain has no XML binding, so describe gives its getter values as a map, and only the
		// name property shows.
		assertEquals("{name=box}", Helper.describe(new Plain()));
	}

	@Test
	void describesFromSeveralThreadsAtOnce() throws Exception {
		Point point = new Point();
		point.setX(7);
		String expected = Helper.describe(point);
		ExecutorService pool = Executors.newFixedThreadPool(4);
		try {
			List<Future<String>> results = new ArrayList<>();
			// Four threads make 2000 calls, and each result must equal the single-threaded one, so
			// any state shared between describe calls would show up here.
			for (int i = 0; i < 2000; i++)
				results.add(pool.submit(() -> Helper.describe(point)));
			for (Future<String> result : results)
				assertEquals(expected, result.get());
		} finally {
			pool.shutdown();
		}
	}

	@Test
	void interpolateFillsPlaceholders() {
		// #0 and #1 take the first and second arguments, and a null argument prints as null. The
		// backslash-escaped #{0} stays literal, losing its backslash.
		assertEquals("Copied a to null, #{0} kept", Helper.interpolate("Copied #0 to #1, \\#{0} kept", "a", null));
	}
}
