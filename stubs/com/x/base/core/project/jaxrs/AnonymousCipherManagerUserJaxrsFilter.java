/* Stand-in for the framework's filter that lets every request through, anonymous where no person is named. */
package com.x.base.core.project.jaxrs;

public abstract class AnonymousCipherManagerUserJaxrsFilter extends ManagerUserJaxrsFilter {

	@Override
	protected boolean anonymous() {
		return true;
	}
}
