package com.x.onlyoffice.assemble.control.jaxrs;

import com.x.base.core.project.jaxrs.CipherManagerJaxrsFilter;

import javax.servlet.annotation.WebFilter;

@WebFilter(urlPatterns = {"/jaxrs/onlyofficetoken/*"}, asyncSupported = true)
public class OnlyofficeJaxrsFilterToken extends CipherManagerJaxrsFilter {
}
