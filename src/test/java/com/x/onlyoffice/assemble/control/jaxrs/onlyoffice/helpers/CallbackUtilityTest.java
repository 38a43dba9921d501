/*
 * Checks that CallbackUtility.execute turns a saved-document callback into a text copy, a Lucene
 * entry, a stored file size and an HTTP post to the configured callback URL. start runs before all
 * tests: it opens a local HTTP server that queues each posted body in posts, then points the
 * config at that server. Each test step polls posts in order, so a post left unread would be taken
 * by the next poll instead. hits reads tenant 1's index directly to count entries. stop shuts the
 * server and resets the config after all tests.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.x.onlyoffice.assemble.control.TestFiles;
import com.x.onlyoffice.core.entity.Callback;
import com.x.onlyoffice.core.entity.Record;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause.Occur;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CallbackUtilityTest {

	/**
	 * Shared by all tests and started only once, in start.
	 */
	static HttpServer server;

	/**
	 * Holds at most 100 bodies, and ArrayBlockingQueue.add throws when full, so every expected
	 * post must be polled off. The test thread waits on it with poll and a timeout, while the
	 * server thread fills it.
	 */
	static final BlockingQueue<String> posts = new ArrayBlockingQueue<>(100);

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/callback", exchange -> {
			// The whole body is read as UTF-8 and queued before answering, so the exact JSON can
			// be compared on the test thread.
			posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 means the answer has no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// Written only after start, because the port is known only once the server has bound it.
		TestFiles.config("{\"callbackUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/callback\"}");
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop(0);
		TestFiles.config(null);
	}

	/** How many entries of tenant 1's index hold word and have path. */
	static long hits(String word, String path) throws Exception {
		// The index lives in the lucene subfolder of the tenant folder. TermQuery is not analyzed,
		// so word and path must match terms exactly as they were indexed.
		String folder = LuceneManager.getTenantFolder(1);
		try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(Paths.get(folder, "lucene")))) {
			// Both clauses are MUST, so only entries holding the word and having that exact path
			// are counted.
			BooleanQuery query = new BooleanQuery.Builder()
					.add(new TermQuery(new Term(LuceneManager.FIELD_CONTENTS, word)), Occur.MUST)
					.add(new TermQuery(new Term(LuceneManager.FIELD_PATH, path)), Occur.MUST).build();
			return new IndexSearcher(reader).count(query);
		}
	}

	/**
	 * Tenant 1 matches the index that hits reads, and user bob matches the userId that the posted
	 * JSON is expected to carry.
	 */
	static Callback callback(String fileId, String action, String path) {
		Callback callback = new Callback();
		callback.setFileId(fileId);
		callback.setAction(action);
		callback.setIndexTxtPath(path);
		callback.setTenantId(1);
		callback.setUserId("bob");
		return callback;
	}

	@Test
	void aSavedDocumentIsIndexedSizedAndReported() throws Exception {
		File folder = TestFiles.folder();
		// Each format gets its own record, so ids, text files and index entries of one pass don't
		// clash with the next.
		for (String ext : new String[] { ".doc", ".docx", ".xls", ".xlsx", ".ppt", ".pptx", ".pdf" }) {
			Record record = TestFiles.persist(new Record());
			String path = TestFiles.write(folder, record.getId(), ext, "budget");
			assertTrue(CallbackUtility.execute(callback(record.getId(), "add", path)), ext);

			// Expected text copy, e.g. for record id r and .docx: <tenant folder>/txt/r.docx.txt.
			String txt = LuceneManager.getTenantFolder(1) + File.separator + "txt" + File.separator + record.getId()
					+ ext + ".txt";
			assertTrue(FileUtils.readFileToString(new File(txt), StandardCharsets.UTF_8).contains("budget"), ext);
			assertEquals(1, hits("budget", txt), ext);
			// The size is expected as the file's byte length written as a string.
			assertEquals(String.valueOf(new File(path).length()),
					TestFiles.find(Record.class, record.getId()).getFileSize(), ext);
			// poll waits up to 10 seconds and gives null on timeout, which fails the comparison.
			// The body is compared character for character.
			assertEquals("{\"fun\": \"callback\",\"data\":{\"documentId\":\"" + record.getId()
					+ "\",\"userId\":\"bob\",\"action\":\"add\"}}", posts.poll(10, TimeUnit.SECONDS), ext);

			assertTrue(CallbackUtility.execute(callback(record.getId(), "modify", path)), ext);
			// Still one entry after modify, so the entry for that path is expected to be replaced,
			// not added again.
			assertEquals(1, hits("budget", txt), ext);
			// Only the action is checked here. A null from a timed-out poll would throw a
			// NullPointerException rather than fail the assertion.
			assertTrue(posts.poll(10, TimeUnit.SECONDS).contains("\"action\":\"modify\""), ext);
		}
	}

	@Test
	void aMissingSpreadsheetFailsAndOtherFilesAreNotIndexed() throws Exception {
		Record record = TestFiles.persist(new Record());
		File folder = TestFiles.folder();
		// A spreadsheet path that doesn't exist is expected to make execute return false.
		assertFalse(CallbackUtility.execute(callback(record.getId(), "add", folder + "/missing.xlsx")));
		// A .txt file is expected to give an empty string from createIndexByUrl.
		assertEquals("", LuceneManager.createIndexByUrl(TestFiles.write(folder, "a", ".txt", "budget"), 1, true));
	}
}
