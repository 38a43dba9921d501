package com.x.onlyoffice.assemble.control.jaxrs;

import com.x.base.core.project.jaxrs.ManagerUserJaxrsFilter;

import javax.servlet.annotation.WebFilter;

@WebFilter(urlPatterns = {"/jaxrs/onlyoffice/*"}, asyncSupported = true)
public class OnlyofficeJaxrsFilter extends ManagerUserJaxrsFilter {
}
