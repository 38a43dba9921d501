/*
 * Serves document bytes by GET at onlyofficefile/file/{id}/{version}?token=..., passing id,
 * version and token unchanged to ActionGetFileToken.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.file;

import com.x.base.core.project.jaxrs.ResponseFactory;
import com.x.base.core.project.jaxrs.StandardJaxrsAction;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path("onlyofficefile")
public class OnlyofficeFileAction extends StandardJaxrsAction {

	/** 文档服务取文档或其某一历史版本（version 为 0 时为当前文档） */
	@GET
	@Path("file/{id}/{version}")
	public Response getFileToken(@Context HttpServletRequest request, @PathParam("id") String id,
			@PathParam("version") String version, @QueryParam("token") String token) {
		// token is null when the query has no token parameter; version stays a string, so "0" and
		// "2" reach the action exactly as given.
		return ResponseFactory.getDefaultActionResultResponse(() -> new ActionGetFileToken().execute(request,
				effectivePerson(request), id, version, token));
	}
}
