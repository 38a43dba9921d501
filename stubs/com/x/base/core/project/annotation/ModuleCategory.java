/* Stand-in for the framework's module categories. */
package com.x.base.core.project.annotation;

public enum ModuleCategory {
	CUSTOM
}
