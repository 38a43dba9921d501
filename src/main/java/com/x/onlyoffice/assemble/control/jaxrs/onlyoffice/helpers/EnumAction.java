/*
 * Kinds of change LuceneNamingClient.synchIndex applies to a remote index; CallbackUtility passes
 * add and modify.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

public enum EnumAction {
	add,
	modify,
	delete
}
