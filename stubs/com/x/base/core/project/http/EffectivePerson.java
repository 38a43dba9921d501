/* Stand-in for the framework's signed-in person: the name that the sign-in stand-in read from the request. */
package com.x.base.core.project.http;

public class EffectivePerson {

	private final String distinguishedName;

	public EffectivePerson(String distinguishedName) {
		this.distinguishedName = distinguishedName;
	}

	public String getDistinguishedName() {
		return distinguishedName;
	}
}
