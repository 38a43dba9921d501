/* Stand-in for the framework's logger, handing on to java.util.logging. */
package com.x.base.core.project.logger;

import java.util.logging.Level;

public class Logger {

	private final java.util.logging.Logger logger;

	Logger(Class<?> clazz) {
		this.logger = java.util.logging.Logger.getLogger(clazz.getName());
	}

	public void error(Exception e) {
		logger.log(Level.SEVERE, e.getMessage(), e);
	}

	public void info(String message) {
		logger.info(message);
	}

	public void debug(String message) {
		logger.fine(message);
	}
}
