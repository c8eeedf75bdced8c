/*
 * Gathers bytes written to it into lines and sends each non-blank line to a Logger at a log4j
 * level, INFO unless one is given.
 */
package org.dalritor.framework.logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.log4j.Level;

public class LogOutputStream extends OutputStream {

	protected ByteArrayOutputStream bos = new ByteArrayOutputStream();
	protected Logger log;
	protected Level level = Level.INFO;
	protected boolean needsFlush = false;

	public LogOutputStream(Logger log) {
		this.log = log;
	}

	public LogOutputStream(Logger log, Level l) {
		this.log = log;
		this.level = l;
	}

	@Override
	public void write(int b) throws IOException {
		// A line break only marks the buffer. The line is logged when the next non-break byte
		// arrives or flush is called, so a run such as \r\n ends just one line.
		if (b == '\n' || b == '\r') {
			needsFlush = true;
		} else {
			if (needsFlush) {
				flush();
				needsFlush = false;
			}
			bos.write(b);
		}
	}

	@Override
	public void flush() throws IOException {
		String s = bos.toString();
		if (!"".equals(s.trim())) {
			// FATAL goes to error and TRACE to debug. Any other level logs nothing, though the
			// buffer is still cleared.
			if (level == Level.FATAL) {
				this.log.error(s);
			} else if (level == Level.ERROR) {
				this.log.error(s);
			} else if (level == Level.WARN) {
				this.log.warn(s);
			} else if (level == Level.INFO) {
				this.log.info(s);
			} else if (level == Level.DEBUG) {
				this.log.debug(s);
			} else if (level == Level.TRACE) {
				this.log.debug(s);
			}
		}
		bos.reset();
	}

}
