/* Stand-in for the framework's deployable module type; the module class names its entities in @Module. */
package com.x.base.core.project;

public abstract class Deployable {
}
