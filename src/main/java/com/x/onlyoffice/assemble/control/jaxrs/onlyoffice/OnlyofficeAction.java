/*
 * Exposes the document access-list and rename calls as JSON POST endpoints under onlyoffice. Each
 * method takes the raw body as a string, parses it with Gson's lenient JsonParser, so
 * single-quoted keys are accepted, and hands the request, the caller and the parsed body to a new
 * action object. ResponseFactory turns what that action returns into the HTTP response.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice;

import com.google.gson.JsonParser;
import com.x.base.core.project.jaxrs.ResponseFactory;
import com.x.base.core.project.jaxrs.StandardJaxrsAction;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("onlyoffice")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
public class OnlyofficeAction extends StandardJaxrsAction {

    @POST
    @Path("acl")
    public Response acl(@Context HttpServletRequest request, String body) {
        // Parsing runs inside the supplier, so a malformed body fails only when ResponseFactory
        // invokes it, not before the call.
        return ResponseFactory.getDefaultActionResultResponse(
                () -> new ActionAcl().execute(request, effectivePerson(request), JsonParser.parseString(body)));
    }

    @POST
    @Path("acl/edit")
    public Response aclEdit(@Context HttpServletRequest request, String body) {
        return ResponseFactory.getDefaultActionResultResponse(
                () -> new ActionAclEdit().execute(request, effectivePerson(request), JsonParser.parseString(body)));
    }

    @POST
    @Path("acl/list")
    public Response aclList(@Context HttpServletRequest request, String body) {
        return ResponseFactory.getDefaultActionResultResponse(
                () -> new ActionAclList().execute(request, effectivePerson(request), JsonParser.parseString(body)));
    }

    @POST
    @Path("file/{id}/rename")
    public Response fileRename(@Context HttpServletRequest request, @PathParam("id") String id, String body) {
        // The record id comes from the path and the new name from the body, as in
        // {'fileName':'b.docx'}.
        return ResponseFactory.getDefaultActionResultResponse(() -> new ActionFileRename().execute(request,
                effectivePerson(request), id, JsonParser.parseString(body)));
    }
}
