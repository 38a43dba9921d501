/*
 * Stand-in for the framework's sign-in filter (no sign-in service here): the request header x-person names the
 * person; a request without it is answered 401.
 */
package com.x.base.core.project.jaxrs;

import com.x.base.core.project.http.EffectivePerson;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public abstract class ManagerUserJaxrsFilter implements Filter {

	public static final String PERSON_HEADER = "x-person";

	public static final String EFFECTIVE_PERSON = EffectivePerson.class.getName();

	/** Whether a request without a person goes on, as anonymous. */
	protected boolean anonymous() {
		return false;
	}

	@Override
	public void init(FilterConfig filterConfig) {
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		String name = ((HttpServletRequest) req).getHeader(PERSON_HEADER);
		if (StringUtils.isBlank(name)) {
			if (!anonymous()) {
				((HttpServletResponse) res).sendError(HttpServletResponse.SC_UNAUTHORIZED);
				return;
			}
			name = "anonymous";
		}
		req.setAttribute(EFFECTIVE_PERSON, new EffectivePerson(name));
		chain.doFilter(req, res);
	}
}
