/*
 * Starts the whole module, waits for its background work to handle a pending save callback, then
 * checks that shutting down removes this node's RMI row.
 */
package com.x.onlyoffice.assemble.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.x.base.core.container.EntityManagerContainer;
import com.x.base.core.container.factory.EntityManagerContainerFactory;
import com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers.DocumentManager;
import com.x.onlyoffice.core.entity.Callback;
import com.x.onlyoffice.core.entity.RMI;
import com.x.onlyoffice.core.entity.Record;

import java.io.File;
import java.util.Date;

import org.junit.jupiter.api.Test;

class ThisApplicationTest {

	/**
	 * Counts RMI rows whose ip is this host's address, which curUserHostAddress returns for a null
	 * argument.
	 */
	static long thisNodeRows() throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			return emc.get(RMI.class).createQuery("select count(o) from RMI o where o.ip = :ip", Long.class)
					.setParameter("ip", DocumentManager.curUserHostAddress(null)).getSingleResult();
		}
	}

	@Test
	void theTimerHandlesAPendingCallbackAndDestroyRemovesThisNode() throws Exception {
		ThisApplication.init();
		try {
			// init is expected to have registered exactly one row for this node.
			assertEquals(1, thisNodeRows());
			Record record = TestFiles.persist(new Record());
			String path = TestFiles.write(TestFiles.folder(), record.getId(), ".docx", "budget");
			Callback callback = new Callback();
			callback.setFileId(record.getId());
			callback.setAction("add");
			callback.setStatus("n");
			callback.setIndexTxtPath(path);
			callback.setTenantId(1);
			// The epoch creation time makes this callback older than any created during the test.
			callback.setCreateTime(new Date(0));
			TestFiles.persist(callback);
			// Polls every 200 ms for up to 30 seconds until the status reads "y".
			long end = System.currentTimeMillis() + 30000;
			while (!"y".equals(TestFiles.find(Callback.class, callback.getId()).getStatus())) {
				assertTrue(System.currentTimeMillis() < end, "the callback was not handled");
				Thread.sleep(200);
			}
			assertEquals(String.valueOf(new File(path).length()),
					TestFiles.find(Record.class, record.getId()).getFileSize());
		} finally {
			// destroy runs even when an assertion fails, so the node row is removed and the next
			// test starts clean.
			ThisApplication.destroy();
		}
		assertEquals(0, thisNodeRows());
	}
}
