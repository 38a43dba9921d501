/* Stand-in for the framework's base of JAX-RS actions and resources. */
package com.x.base.core.project.jaxrs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.x.base.core.project.http.EffectivePerson;

import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

public abstract class StandardJaxrsAction {

	protected <T> T convertToWrapIn(JsonElement jsonElement, Class<T> clz) {
		return new Gson().fromJson(jsonElement, clz);
	}

	protected String contentType(boolean attachment, String fileName) {
		String type = URLConnection.guessContentTypeFromName(fileName);
		return (attachment || type == null) ? "application/octet-stream" : type;
	}

	protected String contentDisposition(boolean attachment, String fileName) {
		String name = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
		return (attachment ? "attachment" : "inline") + "; filename*=UTF-8''" + name;
	}

	/** The person that the sign-in filter put on the request. */
	protected EffectivePerson effectivePerson(HttpServletRequest request) {
		return (EffectivePerson) request.getAttribute(ManagerUserJaxrsFilter.EFFECTIVE_PERSON);
	}
}
