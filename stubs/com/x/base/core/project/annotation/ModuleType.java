/* Stand-in for the framework's module types. */
package com.x.base.core.project.annotation;

public enum ModuleType {
	ASSEMBLE
}
