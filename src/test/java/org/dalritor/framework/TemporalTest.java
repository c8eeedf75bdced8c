/*
 * Tests the framework's Date, Time, DateTime and Duration values: parsing ISO 8601 text, printing
 * it back, comparing, and adding or subtracting durations. A second test switches the JVM default
 * zone to one with an offset from UTC and restores it afterwards. It checks that values are still
 * held and printed in UTC. A third test checks that text in other layouts throws.
 */
package org.dalritor.framework;

import static org.junit.jupiter.api.Assertions.*;

import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class TemporalTest {

	@Test
	void parsesFormatsComparesAndAdds() {
		Date date = Date.parseDate("2015-06-07Z");
		assertEquals("2015-06-07Z", date.toString());
		// A date with no zone equals the same date marked Z, so a missing zone is read as UTC.
		assertEquals(0, date.compareTo(Date.parseDate("2015-06-07")));
		// The month is passed 1-based here, so 6 is June.
		assertEquals(0, date.compareTo(new Date(2015, 6, 7)));
		Date next = Date.parseDate("2015-06-08Z");
		assertEquals(Duration.parseDuration("P1D"), next.subtract(date));
		assertEquals("2015-06-08Z", date.add(Duration.parseDuration("P1D")).toString());
		assertTrue(date.compareTo(next) < 0);

		Time time = Time.parseTime("10:20:30.5Z");
		assertEquals(time.toString(), Time.parseTime(time.toString()).toString());
		// 12:20:30.500+02:00 is 10:20:30.5 in UTC, so offsets are applied before comparing, and .5
		// and .500 are the same fraction.
		assertEquals(0, time.compareTo(Time.parseTime("12:20:30.500+02:00")));
		// PT1H moves 10:20:30.5Z to 11:20:30.5, and the zone-less time on the right is taken as
		// UTC.
		assertEquals(0, time.add(Duration.parseDuration("PT1H")).compareTo(Time.parseTime("11:20:30.5")));

		DateTime dateTime = DateTime.parseDateTime("2016-01-02T10:20:30Z");
		assertEquals("2016-01-02T10:20:30Z", dateTime.toString());
		DateTime later = dateTime.add(Duration.parseDuration("P1DT2H"));
		assertEquals("2016-01-03T12:20:30Z", later.toString());
		assertEquals(Duration.parseDuration("P1DT2H"), later.subtract(dateTime));
		assertEquals(0, dateTime.compareTo(later.subtract(Duration.parseDuration("P1DT2H"))));

		Duration duration = Duration.parseDuration("-P01DT01H01M01.001S");
		// Printing keeps the two-digit fields and the leading minus sign exactly as parsed.
		assertEquals("-P01DT01H01M01.001S", duration.toString());
		// 1 day is 86400000 ms, 1 h is 3600000, 1 min is 60000 and 1.001 s is 1001. Their sum,
		// 90061001, carries the sign, so getTotalDuration counts signed milliseconds.
		assertEquals(-90061001L, duration.getTotalDuration());
		assertTrue(duration.compareTo(new Duration(0)) < 0);
		// PT3S minus PT2S leaves 1000 ms.
		assertEquals(new Duration(1000), Duration.parseDuration("PT3S").subtract(Duration.parseDuration("PT2S")));
	}

	@Test
	void temporalValuesAreUtcInAnyDefaultZone() {
		TimeZone zone = TimeZone.getDefault();
		// A default zone that differs from UTC makes any use of the local zone show up in the
		// results below.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
		try {
			DateTime dateTime = DateTime.parseDateTime("2016-01-02T10:20:30+01:00");
			// 1451726430000 ms after the epoch is 2016-01-02T09:20:30Z, the parsed instant.
			// Subtracting a DateTime made now must give that minus the current time, within 5 s.
			long expected = 1451726430000L - System.currentTimeMillis();
			assertEquals(expected, dateTime.subtract(new DateTime()).getTotalDuration(), 5000);
			assertEquals("2016-01-02T09:20:30Z", dateTime.toString());
			assertEquals("2016-01-02T10:20:30Z", dateTime.add(Duration.parseDuration("PT1H")).toString());
			assertEquals(0, dateTime.compareTo(new DateTime(2016, 1, 2, 9, 20, 30, 0)));
			Time now = new Time();
			// substring(11) drops the leading date and T from the current DateTime text, leaving
			// the UTC time of day that new Time() must match within 5 s.
			assertEquals(0, now.subtract(Time.parseTime(new DateTime().toString().substring(11))).getTotalDuration(), 5000);
			Date date = Date.parseDate("2015-10-25");
			// P1D must land on the next date and stay marked Z, whatever the local clock does that
			// day.
			assertEquals("2015-10-26Z", date.add(Duration.parseDuration("P1D")).toString());
			assertEquals(Duration.parseDuration("P1D"), Date.parseDate("2015-10-26").subtract(date));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void textThatDoesNotMatchThrows() {
		// Each parser accepts only its ISO layout; slashes, an h separator, a space in place of T
		// or plain words all throw.
		assertThrows(RuntimeException.class, () -> Date.parseDate("07/03/2015"));
		assertThrows(RuntimeException.class, () -> Time.parseTime("10h20"));
		assertThrows(RuntimeException.class, () -> DateTime.parseDateTime("2016-01-02 10:20"));
		assertThrows(RuntimeException.class, () -> Duration.parseDuration("3 days"));
		// Four fractional digits are refused, as totals are whole milliseconds.
		assertThrows(RuntimeException.class, () -> Duration.parseDuration("PT1.0001S"));
	}
}
