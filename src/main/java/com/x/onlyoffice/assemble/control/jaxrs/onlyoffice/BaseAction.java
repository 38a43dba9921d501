/*
 * Empty package-private subclass of StandardJaxrsAction; OnlyofficeAction extends
 * StandardJaxrsAction directly instead.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice;

import com.x.base.core.project.jaxrs.StandardJaxrsAction;

class BaseAction extends StandardJaxrsAction {

}
