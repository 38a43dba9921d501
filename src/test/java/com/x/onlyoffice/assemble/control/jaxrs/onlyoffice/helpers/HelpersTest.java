/*
 * Checks the helper utilities against the database through TestFiles.persist and find: ACL levels
 * and readers, record version and size, the life of a visit, removed history versions, the
 * pending-callback queue and the rows of cluster nodes. Most tests use a fresh record or a random
 * file id, so rows left by other tests don't match their queries. getCallbackList and
 * delCallbackList are not scoped to a file, so that test depends on the create times it chooses.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.x.base.core.container.EntityManagerContainer;
import com.x.base.core.container.factory.EntityManagerContainerFactory;
import com.x.base.core.project.http.EffectivePerson;
import com.x.onlyoffice.assemble.control.TestFiles;
import com.x.onlyoffice.core.entity.Callback;
import com.x.onlyoffice.core.entity.RMI;
import com.x.onlyoffice.core.entity.Record;
import com.x.onlyoffice.core.entity.RecordACL;
import com.x.onlyoffice.core.entity.RecordHistory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class HelpersTest {

	/**
	 * Persists a record with only its creator set, which getACL and getRead compare names against.
	 */
	static Record record(String creator) throws Exception {
		Record record = new Record();
		record.setCreator(creator);
		return TestFiles.persist(record);
	}

	/**
	 * The acl value is "1" for a row that grants edit; any other value, such as "0", is expected
	 * to give view.
	 */
	static RecordACL acl(String idRecord, String user, String acl) throws Exception {
		RecordACL recordACL = new RecordACL();
		recordACL.setIdRecord(idRecord);
		recordACL.setUser(user);
		recordACL.setAcl(acl);
		return TestFiles.persist(recordACL);
	}

	@Test
	void aclIsEditOnlyForAnAclOneRowAndReadersAreTheCreatorOrAclUsers() throws Exception {
		Record record = record("alice");
		acl(record.getId(), "bob", "1");
		acl(record.getId(), "carl", "0");
		// bob has an acl row of "1", so edit is expected.
		assertEquals("edit", ACLUtility.getACL(new EffectivePerson("bob"), record));
		// carl's row is "0", so view is expected.
		assertEquals("view", ACLUtility.getACL(new EffectivePerson("carl"), record));
		// alice is the creator without an acl row, and the creator is expected to get view, not
		// edit.
		assertEquals("view", ACLUtility.getACL(new EffectivePerson("alice"), record));
		// "ALICE" still matches creator alice, so the creator name is expected to be compared
		// without regard to case.
		assertTrue(ACLUtility.getRead(new ArrayList<>(List.of("ALICE")), record.getId()));
		// One matching name in the list is enough: carl has an acl row, dave has none.
		assertTrue(ACLUtility.getRead(new ArrayList<>(List.of("dave", "carl")), record.getId()));
		assertFalse(ACLUtility.getRead(new ArrayList<>(List.of("dave")), record.getId()));
		// A record id with no record gives false.
		assertFalse(ACLUtility.getRead(new ArrayList<>(List.of("alice")), "none"));
	}

	@Test
	void recordVersionAndSizeAreStored() throws Exception {
		Record record = record("alice");
		RecordUtility.setRecordVersion(record.getId(), "3");
		assertTrue(RecordUtility.setRecordSize(record.getId(), "42"));
		Record stored = TestFiles.find(Record.class, record.getId());
		assertEquals("3", stored.getFileVersion());
		assertEquals("42", stored.getFileSize());
		// An unknown record id gives null rather than throwing.
		assertNull(RecordUtility.setRecordVersion("none", "1"));
	}

	@Test
	void aVisitIsOpenUntilUpdatedAndDeleteRemovesADocumentsVisits() throws Exception {
		String fileId = UUID.randomUUID().toString();
		assertNull(RecordVisitUtility.getRecordVisit(fileId));
		RecordVisitUtility.save(fileId, "token", "bob");
		// A newly saved visit has status "n".
		assertEquals("n", RecordVisitUtility.getRecordVisit(fileId).getStatus());
		RecordVisitUtility.update(fileId);
		// After update, getRecordVisit is expected to find nothing, so it returns only visits that
		// have not yet been updated.
		assertNull(RecordVisitUtility.getRecordVisit(fileId));
		RecordVisitUtility.save(fileId, "token", "bob");
		// Two visits for one file by different users; delete must remove both for the lookup below
		// to give null.
		RecordVisitUtility.save(fileId, "token", "carl");
		RecordVisitUtility.delete(fileId);
		assertNull(RecordVisitUtility.getRecordVisit(fileId));
	}

	@Test
	void removedHistoryVersionsOfARecord() throws Exception {
		String id = UUID.randomUUID().toString();
		// Versions 2 and 5 are stored for one record id. The result is compared as a set, so its
		// order is not checked.
		for (int version : new int[] { 2, 5 }) {
			RecordHistory history = new RecordHistory();
			history.setIdRecord(id);
			history.setVersion(version);
			TestFiles.persist(history);
		}
		assertEquals(Set.of(2, 5), Set.copyOf(RecordHistoryVersionUtility.getRemoveHistoryVersion(id)));
		assertTrue(RecordHistoryVersionUtility.isRemoveHistoryVersion(id, 5));
		assertFalse(RecordHistoryVersionUtility.isRemoveHistoryVersion(id, 3));
	}

	/**
	 * Reads the Callback rows of a file straight from the database, apart from CallbackUtility, so
	 * each step below can be checked independently. The container is closed by the try block.
	 */
	static List<String> callbackIds(String fileId) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			return emc.get(Callback.class)
					.createQuery("select c.id from Callback c where c.fileId = :fileId", String.class)
					.setParameter("fileId", fileId).getResultList();
		}
	}

	@Test
	void callbacksArePendingOldestFirstUntilHandledAndDeleted() throws Exception {
		String fileId = UUID.randomUUID().toString();
		List<String> ids = new ArrayList<>();
		// Create times are 3000, 2000 and 1000 ms after the epoch for i = 0, 1, 2. Each id is put
		// at the front, so ids ends oldest first: ids[0] is the 1000 ms one.
		for (int i = 0; i < 3; i++) {
			Callback callback = new Callback();
			callback.setFileId(fileId);
			callback.setStatus("n");
			callback.setCreateTime(new Date(1000L * (3 - i)));
			ids.add(0, TestFiles.persist(callback).getId());
		}
		// These times lie far before any callback created at the current time, so they come first
		// among pending callbacks. The limit of 2 is expected to give ids[0] and ids[1], oldest
		// first.
		List<Callback> pending = CallbackUtility.getCallbackList(2);
		assertEquals(ids.subList(0, 2), pending.stream().map(Callback::getId).collect(Collectors.toList()));
		// Marks ids[0] handled, with status "y".
		CallbackUtility.update(ids.get(0));
		assertEquals("y", TestFiles.find(Callback.class, ids.get(0)).getStatus());
		// The check below shows that the rows removed include ids[0] and leave ids[1] and ids[2],
		// which are still "n".
		assertTrue(CallbackUtility.delCallbackList(30) >= 1);
		assertEquals(Set.copyOf(ids.subList(1, 3)), Set.copyOf(callbackIds(fileId)));
		// Deleting by entity removes ids[1], which pending.get(1) holds.
		CallbackUtility.delete(pending.get(1));
		assertEquals(ids.subList(2, 3), callbackIds(fileId));
		// Deleting by file id removes every remaining row of the file.
		CallbackUtility.delete(fileId);
		assertEquals(List.of(), callbackIds(fileId));

		// save creates a new pending row with status "n" and the given action. Its create time is
		// the current time, set by JpaObject.onPersist.
		CallbackUtility.save(fileId, "/a.docx", 1, "add", "bob");
		Callback saved = TestFiles.find(Callback.class, callbackIds(fileId).get(0));
		assertEquals("n", saved.getStatus());
		assertEquals("add", saved.getAction());
		// Removes the saved row so that later runs of getCallbackList don't see it.
		CallbackUtility.delete(fileId);
	}

	@Test
	void otherNodesAreTheRowsOfOtherHosts() throws Exception {
		// This node's own address, which RMIUtility.save is expected to register.
		String host = DocumentManager.curUserHostAddress(null);
		RMIUtility.save();
		// A row for a second host, so getAllOtherIp has something other than this node to return.
		RMI other = new RMI();
		other.setIp("127.0.0.2");
		other.setPort("1200");
		TestFiles.persist(other);
		// The finally block removes both rows even if an assertion fails, so later tests see no
		// stray nodes.
		try {
			assertTrue(RMIUtility.getAllOtherIp().contains("127.0.0.2"));
			assertFalse(RMIUtility.getAllOtherIp().contains(host));
			// No returned node may carry this host's address.
			assertTrue(RMIUtility.getAllOtherRMI().stream().allMatch(rmi -> !rmi.getIp().equals(host)));
		} finally {
			TestFiles.remove(other);
			RMIUtility.delete();
		}
	}
}
