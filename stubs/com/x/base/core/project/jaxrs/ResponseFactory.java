/* Stand-in for the framework's answer making: runs an action and answers its result as JSON, or a file's bytes. */
package com.x.base.core.project.jaxrs;

import com.google.gson.GsonBuilder;
import com.x.base.core.project.http.ActionResult;
import com.x.base.core.project.logger.Logger;
import com.x.base.core.project.logger.LoggerFactory;

import java.util.concurrent.Callable;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

public class ResponseFactory {

	private static Logger logger = LoggerFactory.getLogger(ResponseFactory.class);

	public static Response getDefaultActionResultResponse(Callable<? extends ActionResult<?>> action) {
		ActionResult<?> result;
		try {
			result = action.call();
		} catch (Exception e) {
			logger.error(e);
			result = new ActionResult<>();
			result.error(e);
		}
		if (result.getData() instanceof WoFile) {
			WoFile wo = (WoFile) result.getData();
			return Response.ok(wo.getBytes(), wo.getContentType())
					.header(HttpHeaders.CONTENT_DISPOSITION, wo.getContentDisposition()).build();
		}
		Response.Status status = result.getType() == ActionResult.Type.success ? Response.Status.OK
				: Response.Status.INTERNAL_SERVER_ERROR;
		return Response.status(status).type("application/json;charset=UTF-8")
				.entity(new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(result)).build();
	}
}
