/*
 * Calls the JSON and file endpoints directly as Java objects, with a dynamic proxy playing the
 * servlet request. Each test stores its own Record, calls the resource methods with lenient
 * single-quoted JSON bodies, and reads the result back from the Response entity, whose data member
 * carries requestStatus, and a message on failure.
 */
package com.x.onlyoffice.assemble.control.jaxrs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.x.base.core.project.http.EffectivePerson;
import com.x.base.core.project.jaxrs.ManagerUserJaxrsFilter;
import com.x.onlyoffice.assemble.control.TestFiles;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.OnlyofficeAction;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.file.OnlyofficeFileAction;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.DocumentManager;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.RecordVisitUtility;
import com.x.onlyoffice.core.entity.Record;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;

import org.junit.jupiter.api.Test;

/** The web calls, through the JAX-RS resources as the servlet container hands a signed-in request to them. */
class ActionsTest {

	/**
	 * Only getRemoteAddr and getAttribute answer: getAttribute gives the signed-in person alice
	 * for the effective-person key, and every other method returns null, which a method with a
	 * primitive return type cannot accept.
	 */
	static HttpServletRequest request(String remoteAddr) {
		EffectivePerson person = new EffectivePerson("alice");
		return (HttpServletRequest) Proxy.newProxyInstance(ActionsTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getRemoteAddr":
						return remoteAddr;
					case "getAttribute":
						return ManagerUserJaxrsFilter.EFFECTIVE_PERSON.equals(args[0]) ? person : null;
					default:
						return null;
					}
				});
	}

	/**
	 * One instance serves all tests, as each call builds a new action object.
	 */
	static final OnlyofficeAction action = new OnlyofficeAction();

	static JsonObject json(Response response) {
		// The entity is the JSON text that ResponseFactory produced, read back as an object.
		return JsonParser.parseString((String) response.getEntity()).getAsJsonObject();
	}

	static JsonObject data(Response response) {
		return json(response).getAsJsonObject("data");
	}

	@Test
	void aclAddsAndRemovesNamesOfTheReadAndWriteLists() throws Exception {
		String id = TestFiles.persist(new Record()).getId();
		// The %s slots take actionName, colName and valueList, and the JSON array is pasted in as
		// written.
		String body = "{'id':'" + id + "','actionName':'%s','colName':'%s','valueList':%s}";
		// Adding a, b, a leaves [a, b], because the duplicate is dropped.
		action.acl(request(null), String.format(body, "add", "writeList", "['a','b','a']"));
		action.acl(request(null), String.format(body, "add", "readList", "['c','d']"));
		// Deleting c from [c, d] leaves [d] and reports requestStatus true.
		assertEquals(true, data(action.acl(request(null), String.format(body, "delete", "readList", "['c']")))
				.get("requestStatus").getAsBoolean());
		Record record = TestFiles.find(Record.class, id);
		assertEquals(List.of("a", "b"), record.getWriteList());
		assertEquals(List.of("d"), record.getReadList());
		// formatted fills the same template and replace swaps the real id for none, so the action
		// finds no record and answers false with a not-found message naming that id.
		JsonObject unknown = data(action.acl(request(null), body.formatted("add", "readList", "[]").replace(id, "none")));
		assertEquals(false, unknown.get("requestStatus").getAsBoolean());
		assertEquals("没有找到id=none", unknown.get("message").getAsString());
	}

	@Test
	void aclEntriesAreAddedListedAndDeleted() throws Exception {
		String id = TestFiles.persist(new Record()).getId();
		// acl '1' grants editing; the entry is for user bob on this record.
		action.aclEdit(request(null), "{'id':'" + id + "','actionName':'add','user':'bob','acl':'1'}");
		JsonObject list = json(action.aclList(request(null), "{'idRecord':'" + id + "'}"));
		assertEquals(1, list.get("count").getAsInt());
		assertEquals("bob", list.getAsJsonArray("data").get(0).getAsJsonObject().get("user").getAsString());
		JsonObject deleted = data(
				action.aclEdit(request(null), "{'id':'" + id + "','actionName':'delete','user':'bob'}"));
		// The delete message states how many entries were removed, here one.
		assertEquals("删除了1条", deleted.get("message").getAsString());
		assertEquals(0, json(action.aclList(request(null), "{'idRecord':'" + id + "'}")).get("count").getAsInt());
		// An unknown id with no user is refused with requestStatus false.
		assertEquals(false, data(action.aclEdit(request(null), "{'id':'none','actionName':'add'}"))
				.get("requestStatus").getAsBoolean());
	}

	@Test
	void fileRenameRenamesTheRecord() throws Exception {
		String id = TestFiles.persist(new Record()).getId();
		// Renaming changes only the stored fileName; no file is touched.
		action.fileRename(request(null), id, "{'fileName':'b.docx'}");
		assertEquals("b.docx", TestFiles.find(Record.class, id).getFileName());
		// An unknown id gives requestStatus false.
		assertEquals(false, data(action.fileRename(request(null), "none", "{'fileName':'b.docx'}"))
				.get("requestStatus").getAsBoolean());
	}

	@Test
	void theFileIsServedOnceForAnOpenVisitOrToAWhiteListedAddress() throws Exception {
		OnlyofficeFileAction fileAction = new OnlyofficeFileAction();
		Record record = new Record();
		record.setFileType(".docx");
		record.setFilePath(TestFiles.write(TestFiles.folder(), "a", ".docx", "budget"));
		String id = TestFiles.persist(record).getId();
		// With no visit stored for the id, the call fails with HTTP 500 and a message saying no
		// visit record exists.
		Response refused = fileAction.getFileToken(request("127.0.0.1"), id, "0", "token");
		assertEquals(500, refused.getStatus());
		assertEquals("不允许访问,没有访问记录", json(refused).get("message").getAsString());

		// Stores a visit for user bob under the same token the request sends.
		RecordVisitUtility.save(id, "token", "bob");
		Response file = fileAction.getFileToken(request("127.0.0.1"), id, "0", "token");
		// Version 0 serves the record's current file byte for byte, and afterwards the visit is
		// gone, so the token is spent.
		assertArrayEquals(Files.readAllBytes(new File(record.getFilePath()).toPath()), (byte[]) file.getEntity());
		assertNull(RecordVisitUtility.getRecordVisit(id));

		// Version 2 is looked up as prev.docx in the id.docx-hist/2 folder under storage.
		String version = DocumentManager.getFilePathById(id + ".docx", "2") + File.separator + "prev.docx";
		TestFiles.write(new File(version).getParentFile(), "prev", ".docx", "older");
		TestFiles.config("{'ipWhiteList':'127.0.0.9, 127.0.0.8'}");
		try {
			assertArrayEquals(Files.readAllBytes(new File(version).toPath()),
					(byte[]) fileAction.getFileToken(request("127.0.0.9"), id, "2", "token").getEntity());
			assertEquals("不允许访问",
					json(fileAction.getFileToken(request("127.0.0.1"), id, "2", "token")).get("message").getAsString());
		} finally {
			// Drops the settings file even on failure, so later tests see the defaults again.
			TestFiles.config(null);
		}
	}
}
