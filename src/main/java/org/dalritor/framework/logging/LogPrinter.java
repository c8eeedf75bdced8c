/*
 * A PrintStream that sends printed lines to a Logger through a LogOutputStream.
 */
package org.dalritor.framework.logging;

import java.io.PrintStream;

import org.apache.log4j.Level;

public class LogPrinter extends PrintStream {

	public LogPrinter(Logger log, Level level) {
		super(new LogOutputStream(log, level), true);
	}

	public LogPrinter(Logger log) {
		super(new LogOutputStream(log), true);
	}

	@Override
	public void println() {
		super.println();
		// Flushing logs the finished line at once instead of when the next line starts.
		super.flush();
	}
}
