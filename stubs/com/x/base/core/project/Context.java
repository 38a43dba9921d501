/* Stand-in for the framework's application context: the module only keeps a reference to it. */
package com.x.base.core.project;

public class Context {
}
