/*
 * Wraps a commons-logging Log and serves both that interface and ILogger. The constructors pick
 * the category from a Log, a class, an object's runtime class or a name. Each argument-taking
 * overload checks its level first, so Helper.interpolate runs only when the message will be
 * written. It then hands the finished string to the plain overload, which forwards to the wrapped
 * Log.
 */
package org.dalritor.framework.logging;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalritor.framework.Helper;

public class Logger implements Log, ILogger {

	protected Log log;

	public Logger(Log log) {
		this.log = log;
	}

	public Logger(Class<?> clazz) {
		this.log = LogFactory.getLog(clazz);
	}

	public Logger(Object obj) {
		this.log = LogFactory.getLog(obj.getClass());
	}

	public Logger(String id) {
		this.log = LogFactory.getLog(id);
	}

	@Override
	public void debug(Object message, Object... args) {
		// The one-argument call binds to debug(Object), since Java prefers fixed-arity overloads
		// to varargs, so this does not recurse.
		if (this.log.isDebugEnabled())
			debug(Helper.interpolate(message, args));
	}

	@Override
	public void debug(Object message, Throwable t, Object... args) {
		if (this.log.isDebugEnabled())
			debug(Helper.interpolate(message, args), t);
	}

	@Override
	public void debug(Object message, Throwable t) {
		this.log.debug(message, t);
	}

	@Override
	public void debug(Object message) {
		this.log.debug(message);
	}

	@Override
	public void error(Object message, Object... args) {
		if (this.log.isErrorEnabled())
			this.error(Helper.interpolate(message, args));
	}

	/**
	 * A call such as error(msg, e, dir) binds here rather than to the plain varargs form, as
	 * Throwable is the more specific parameter. The exception is therefore logged as the cause,
	 * and only dir fills #0.
	 */
	@Override
	public void error(Object message, Throwable t, Object... args) {
		if (this.log.isErrorEnabled())
			this.error(Helper.interpolate(message, args), t);
	}

	@Override
	public void error(Object message, Throwable t) {
		this.log.error(message, t);
	}

	@Override
	public void error(Object message) {
		this.log.error(message);
	}

	@Override
	public void fatal(Object message, Object... args) {
		if (this.log.isFatalEnabled())
			this.fatal(Helper.interpolate(message, args));
	}

	@Override
	public void fatal(Object message, Throwable t, Object... args) {
		if (this.log.isFatalEnabled())
			this.fatal(Helper.interpolate(message, args), t);
	}

	@Override
	public void fatal(Object message, Throwable t) {
		this.log.fatal(message, t);
	}

	@Override
	public void fatal(Object message) {
		this.log.fatal(message);
	}

	@Override
	public void info(Object message, Object... args) {
		if (this.log.isInfoEnabled())
			this.info(Helper.interpolate(message, args));
	}

	@Override
	public void info(Object message, Throwable t, Object... args) {
		if (this.log.isInfoEnabled())
			this.info(Helper.interpolate(message, args), t);
	}

	@Override
	public void info(Object message, Throwable t) {
		this.log.info(message, t);
	}

	@Override
	public void info(Object message) {
		this.log.info(message);
	}

	@Override
	public boolean isDebugEnabled() {
		return this.log.isDebugEnabled();
	}

	@Override
	public boolean isErrorEnabled() {
		return this.log.isErrorEnabled();
	}

	@Override
	public boolean isFatalEnabled() {
		return this.log.isFatalEnabled();
	}

	@Override
	public boolean isInfoEnabled() {
		return this.log.isInfoEnabled();
	}

	@Override
	public boolean isTraceEnabled() {
		return this.log.isTraceEnabled();
	}

	@Override
	public boolean isWarnEnabled() {
		return this.log.isWarnEnabled();
	}

	@Override
	public void trace(Object message, Object... args) {
		if (this.log.isTraceEnabled())
			this.trace(Helper.interpolate(message, args));
	}

	@Override
	public void trace(Object message, Throwable t, Object... args) {
		if (this.log.isTraceEnabled())
			this.trace(Helper.interpolate(message, args), t);
	}

	@Override
	public void trace(Object message, Throwable t) {
		this.log.trace(message, t);
	}

	@Override
	public void trace(Object message) {
		this.log.trace(message);
	}

	@Override
	public void traceMethod(String methodName, String rawArgs,
			Object... argValues) {
		// An empty rawArgs logs just the method name. Otherwise names and values pair by position:
		// traceMethod("save", "id, name", 7, null) logs save called with params: followed by
		// tab-indented lines id: 7 and name: null. argValues needs at least one value per name.
		if (!"".equals(rawArgs)) {
			String[] args = rawArgs.split(", ");
			String msg = "";
			int i = 0;
			for (String arg : args) {
				msg += "\n\t " + arg;
				// i is advanced inside the test, so the else branch reads the same value at i - 1.
				if (argValues[i++] == null) {
					msg += ": " + "null";
				} else
					msg += ": " + argValues[i - 1].toString();
			}
			this.log.trace(methodName + " called with params:" + msg);
		} else
			this.log.trace(methodName + " called.");

	}

	@Override
	public void warn(Object message, Object... args) {

		if (this.log.isWarnEnabled())
			this.warn(Helper.interpolate(message, args));
	}

	@Override
	public void warn(Object message, Throwable t, Object... args) {
		if (this.log.isWarnEnabled())
			this.warn(Helper.interpolate(message, args), t);
	}

	@Override
	public void warn(Object message, Throwable t) {
		this.log.warn(message, t);
	}

	@Override
	public void warn(Object message) {
		this.log.warn(message);
	}

	/**
	 * severe maps to error, warning to warn, fine and finer to debug, and finest to trace.
	 */
	@Override
	public void severe(String message) {
		this.log.error(message);
	}

	@Override
	public void warning(String message) {
		this.log.warn(message);
	}

	@Override
	public void fine(String message) {
		this.log.debug(message);
	}

	@Override
	public void finer(String message) {
		this.log.debug(message);
	}

	@Override
	public void finest(String message) {
		this.log.trace(message);
	}

}
