/*
 * Declares the logging calls the framework codes against. For each commons-logging level it offers
 * a plain message, a message with a Throwable, and argument forms of both. It adds level checks, a
 * method-entry trace, and single-string methods named after java.util.logging levels.
 */
package org.dalritor.framework.logging;

import java.io.Serializable;

public interface ILogger extends Serializable {
	/**
	 * With args, the message is a pattern whose #n markers take the arguments; Logger fills them
	 * only when the level is enabled.
	 */
	public void debug(Object message, Object... args);

	public void debug(Object message, Throwable t, Object... args);

	public void debug(Object message, Throwable t);

	public void debug(Object message);

	public void error(Object message, Object... args);

	public void error(Object message, Throwable t, Object... args);

	public void error(Object message, Throwable t);

	public void error(Object message);

	public void fatal(Object message, Object... args);

	public void fatal(Object message, Throwable t, Object... args);

	public void fatal(Object message, Throwable t);

	public void fatal(Object message);

	public void info(Object message, Object... args);

	public void info(Object message, Throwable t, Object... args);

	public void info(Object message, Throwable t);

	public void info(Object message);

	public boolean isDebugEnabled();

	public boolean isErrorEnabled();

	public boolean isFatalEnabled();

	public boolean isInfoEnabled();

	public boolean isTraceEnabled();

	public boolean isWarnEnabled();

	public void trace(Object message, Object... args);

	public void trace(Object message, Throwable t, Object... args);

	public void trace(Object message, Throwable t);

	public void trace(Object message);

	/**
	 * rawArgs lists parameter names separated by a comma and a space, matched by position with
	 * argValues.
	 */
	public void traceMethod(String methodName, String rawArgs,
			Object... argValues);

	public void warn(Object message, Object... args);

	public void warn(Object message, Throwable t, Object... args);

	public void warn(Object message, Throwable t);

	public void warn(Object message);

	public void warning(String message);

	public void fine(String message);

	public void finer(String message);

	public void finest(String message);

	public void severe(String message);

}
