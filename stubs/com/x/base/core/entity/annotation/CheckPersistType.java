/* Stand-in for the framework's persist check levels. */
package com.x.base.core.entity.annotation;

public enum CheckPersistType {
	all
}
