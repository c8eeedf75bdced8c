/*
 * A java.util.logging Logger whose level-named message methods and isLoggable answer from a
 * framework Logger of the same name. config and info map to info, fine to debug, finer and finest
 * to trace, severe to error and warning to warn.
 */
package org.dalritor.framework.logging;

import java.util.logging.Level;

public class JulLoggerAdaptor extends java.util.logging.Logger {

	protected Logger log;

	protected JulLoggerAdaptor(String name, String resourceBundleName) {
		super(name, resourceBundleName);
		// The framework logger takes the same name, so both APIs write to one commons-logging
		// category.
		log = new Logger(name);
	}

	public JulLoggerAdaptor(String name) {
		this(name, null);
	}

	public JulLoggerAdaptor(Class<?> clazz) {
		this(clazz.getName());
	}

	public JulLoggerAdaptor(Object object) {
		this(object.getClass());
	}

	@Override
	public void config(String message) {
		log.info(message);
	}

	@Override
	public void fine(String message) {
		log.debug(message);
	}

	@Override
	public void finer(String message) {
		log.trace(message);
	}

	@Override
	public void finest(String message) {
		log.trace(message);
	}

	@Override
	public void info(String message) {
		log.info(message);
	}

	@Override
	public boolean isLoggable(Level level) {
		if (level == Level.SEVERE) {
			return log.isErrorEnabled();
		}
		if (level == Level.WARNING) {
			return log.isWarnEnabled();
		}
		if (level == Level.INFO) {
			return log.isInfoEnabled();
		}
		if (level == Level.FINE) {
			return log.isDebugEnabled();
		}
		if (level == Level.FINER) {
			return log.isTraceEnabled();
		}
		if (level == Level.FINEST) {
			return log.isTraceEnabled();
		}
		// Other levels, such as CONFIG, ALL, OFF or custom ones, fall back to whether info is
		// enabled.
		return log.isInfoEnabled();
	}

	@Override
	public void severe(String message) {
		log.error(message);
	}

	@Override
	public void warning(String message) {
		log.warn(message);
	}

}
