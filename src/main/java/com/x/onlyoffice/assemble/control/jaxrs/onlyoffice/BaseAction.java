package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice;

import com.x.base.core.project.jaxrs.StandardJaxrsAction;

abstract class BaseAction extends StandardJaxrsAction {

}
