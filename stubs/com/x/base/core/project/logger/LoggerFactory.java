/* Stand-in for the framework's logger factory. */
package com.x.base.core.project.logger;

public class LoggerFactory {

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(clazz);
	}
}
