/*
 * Checks which log4j level, logger name and text each framework logging entry point produces:
 * Logger's level methods, LogPrinter lines, the java.util.logging adaptor and Loggable.getLog. The
 * appender is added to the global root logger before each test and removed after it, and JUnit
 * makes a fresh test instance, and so a fresh Recorder, for each test method, so each test
 * compares only its own lines.
 */
package org.dalritor.framework.logging;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** commons-logging finds log4j 1.2 on the class path; a log4j appender records what arrives. */
class LoggingTest {

	static class Recorder extends AppenderSkeleton {
		final List<String> lines = new ArrayList<String>();

		@Override
		protected void append(LoggingEvent event) {
			// Each event becomes one line of level, logger name and rendered message, the form the
			// assertions use.
			lines.add(event.getLevel() + " " + event.getLoggerName() + " " + event.getRenderedMessage());
		}

		@Override
		public void close() {
		}

		@Override
		public boolean requiresLayout() {
			// Returning false lets log4j hand events over without a layout being set.
			return false;
		}
	}

	Recorder recorder = new Recorder();

	@BeforeEach
	void attach() {
		// ALL lets through the DEBUG and TRACE events the tests expect.
		org.apache.log4j.Logger.getRootLogger().setLevel(Level.ALL);
		org.apache.log4j.Logger.getRootLogger().addAppender(recorder);
	}

	@AfterEach
	void detach() {
		// The root logger outlives the test, so without this each test's recorder would stay
		// attached.
		org.apache.log4j.Logger.getRootLogger().removeAppender(recorder);
	}

	@Test
	void loggerFillsPlaceholdersAtEachLevel() {
		Logger logger = new Logger("test.logger");
		logger.info("Copied #0 to #1", "a", "b");
		logger.debug("value #0", 42);
		logger.warning("careful");
		logger.severe("broken");
		logger.finest("deep");
		logger.traceMethod("copy", "from, to", "x", null);
		// info, debug, warning, severe and finest arrive as INFO, DEBUG, WARN, ERROR and TRACE.
		// traceMethod pairs each comma-separated name with its argument in order, one tab-indented
		// line each.
		assertEquals(List.of("INFO test.logger Copied a to b", "DEBUG test.logger value 42", "WARN test.logger careful",
				"ERROR test.logger broken", "TRACE test.logger deep",
				"TRACE test.logger copy called with params:\n\t from: x\n\t to: null"), recorder.lines);
	}

	@Test
	void printedLinesBecomeEntriesAtTheirLevel() {
		Logger logger = new Logger("test.stream");
		LogPrinter warnPrinter = new LogPrinter(logger, Level.WARN);
		warnPrinter.println("first line");
		// Text spread over print and println calls is cut at each line end, with \r\n counting as
		// one, into separate entries.
		warnPrinter.print("second\r\nthird");
		warnPrinter.println();
		// With no level given, LogPrinter logs at INFO.
		new LogPrinter(logger).println("informed");
		assertEquals(List.of("WARN test.stream first line", "WARN test.stream second", "WARN test.stream third",
				"INFO test.stream informed"), recorder.lines);
	}

	@Test
	void julCallsAndLoggableReachTheLog() {
		java.util.logging.Logger jul = new JulLoggerAdaptor("test.jul");
		// The adaptor carries SEVERE over as ERROR and FINE as DEBUG.
		jul.severe("jul severe");
		jul.fine("jul fine");
		// With the root level at ALL, even FINEST counts as loggable.
		assertTrue(jul.isLoggable(java.util.logging.Level.FINEST));
		Loggable loggable = new Loggable(LoggingTest.class);
		// getLog names its logger after the class given to Loggable.
		loggable.getLog().error("from loggable");
		assertEquals(List.of("ERROR test.jul jul severe", "DEBUG test.jul jul fine",
				"ERROR " + LoggingTest.class.getName() + " from loggable"), recorder.lines);
	}
}
