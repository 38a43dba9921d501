/* Stand-in for the framework's configuration: only the base folder, system property x.base or the working folder. */
package com.x.base.core.project.config;

public class Config {

	public static String base() {
		return System.getProperty("x.base", System.getProperty("user.dir"));
	}
}
