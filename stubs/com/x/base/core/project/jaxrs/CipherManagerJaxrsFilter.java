/* Stand-in for the framework's manager filter: the same plain sign-in as ManagerUserJaxrsFilter. */
package com.x.base.core.project.jaxrs;

public abstract class CipherManagerJaxrsFilter extends ManagerUserJaxrsFilter {
}
