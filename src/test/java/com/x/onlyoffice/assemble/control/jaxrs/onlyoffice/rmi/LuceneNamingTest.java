/*
 * Checks that LuceneNamingClient.synchIndex gives another node a copy of a text file and keeps
 * that node's index entry for the copy in step through add, modify and delete. The naming service
 * is started in this process, and a node row for a loopback address is persisted so the client has
 * another node to send to. entries counts the entries of tenant 7's index by path alone, and the
 * finally block removes the node row.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.x.onlyoffice.assemble.control.TestFiles;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.EnumAction;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.LuceneManager;
import com.x.onlyoffice.core.entity.RMI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;
import org.junit.jupiter.api.Test;

class LuceneNamingTest {

	/**
	 * Counts by path only, so a second entry for the same copy would show as 2.
	 */
	static long entries(String path) throws Exception {
		String folder = LuceneManager.getTenantFolder(7);
		try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(Paths.get(folder, "lucene")))) {
			return new IndexSearcher(reader).count(new TermQuery(new Term(LuceneManager.FIELD_PATH, path)));
		}
	}

	@Test
	void anotherNodeGetsTheTextAndTheIndexEntry() throws Exception {
		// Started before any synch call, so the calls below have a service to reach.
		LuceneNamingService.main(new String[0]);
		RMI other = new RMI();
		other.setIp("127.0.0.2");
		other.setPort("1200");
		TestFiles.persist(other);
		try {
			File folder = TestFiles.folder();
			// The text mixes ASCII and Chinese characters, so the comparison below also shows that
			// the copy keeps UTF-8 text intact.
			String txt = TestFiles.write(folder, "a", ".txt", "budget 预算");
			// A different path in the same folder, so the copy can be told apart from its source.
			String remote = new File(folder, "remote/a.txt").getAbsolutePath();
			LuceneNamingClient.synchIndex(txt, remote, 7, EnumAction.add);
			assertEquals("budget 预算", FileUtils.readFileToString(new File(remote), StandardCharsets.UTF_8));
			assertEquals(1, entries(remote));
			LuceneNamingClient.synchIndex(txt, remote, 7, EnumAction.modify);
			// Modify keeps a single entry for the path rather than adding a second one.
			assertEquals(1, entries(remote));
			// Delete needs no source file, so null is passed. It is expected to remove both the
			// copy and its entry.
			LuceneNamingClient.synchIndex(null, remote, 7, EnumAction.delete);
			assertFalse(new File(remote).exists());
			assertEquals(0, entries(remote));
			// The same address on a port other than the registered one makes callRMI return false
			// rather than throw.
			assertFalse(LuceneNamingClient.callRMI("127.0.0.2", "1", txt, remote, 7, EnumAction.add));
		} finally {
			TestFiles.remove(other);
		}
	}
}
