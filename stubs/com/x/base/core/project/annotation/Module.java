/* Stand-in for the framework's module annotation; EntityManagerContainerFactory reads containerEntities. */
package com.x.base.core.project.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Module {

	ModuleType type();

	ModuleCategory category();

	String name();

	String[] containerEntities() default {};

	String packageName();

	String[] storeJars() default {};

	String[] customJars() default {};
}
