package com.x.onlyoffice.assemble.control.jaxrs;

import com.x.base.core.project.jaxrs.AnonymousCipherManagerUserJaxrsFilter;

import javax.servlet.annotation.WebFilter;

@WebFilter(urlPatterns = {"/jaxrs/onlyofficefile/*"}, asyncSupported = true)
public class OnlyofficeJaxrsFilterFile extends AnonymousCipherManagerUserJaxrsFilter {
}
