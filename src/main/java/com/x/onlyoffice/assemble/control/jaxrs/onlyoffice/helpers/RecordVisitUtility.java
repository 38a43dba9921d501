/*
 * Keeps RecordVisit rows that track editing per file through a status string: save inserts a row
 * with status "n", getRecordVisit returns a row still at "n", update switches a row to "y", and
 * delete removes every row for the file. Each method opens and closes its own
 * EntityManagerContainer, so calls share nothing but the stored rows. Only the literal values "n"
 * and "y" are written, and getRecordVisit matches "n" exactly.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import com.x.base.core.container.EntityManagerContainer;
import com.x.base.core.container.factory.EntityManagerContainerFactory;
import com.x.base.core.entity.annotation.CheckPersistType;
import com.x.onlyoffice.core.entity.RecordVisit;
import com.x.onlyoffice.core.entity.RecordVisit_;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * 编辑文档时调用
 * 
 */
public class RecordVisitUtility {

	/**
	 * 保存
	 * 
	 * @param fileId
	 * @param token
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public static boolean save(String fileId, String token, String userId) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			// A new row is inserted on every call; nothing checks for an existing row with the
			// same fileId, so repeated saves leave several rows for one file.
			RecordVisit recordVisit = new RecordVisit();
			recordVisit.setFileId(fileId);
			recordVisit.setToken(token);
			recordVisit.setUserId(userId);
			recordVisit.setStatus("n");
			emc.beginTransaction(RecordVisit.class);
			emc.persist(recordVisit, CheckPersistType.all);
			emc.commit();
		}
		return true;
	}

	/**
	 * 修改
	 * 
	 * @param fileId
	 * @return
	 * @throws Exception
	 */
	public static boolean update(String fileId) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			EntityManager em = emc.get(RecordVisit.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<RecordVisit> cq = cb.createQuery(RecordVisit.class);
			Root<RecordVisit> root = cq.from(RecordVisit.class);
			Predicate p = cb.equal(root.get(RecordVisit_.fileId), fileId);
			cq.select(root).where(p);
			TypedQuery<RecordVisit> typedQuery = em.createQuery(cq);
			List<RecordVisit> recordVisitList = typedQuery.getResultList();
			// Only the first row returned is changed, and the query neither filters on status nor
			// sets an order, so with several rows for one fileId the chosen row can be one already
			// at "y".
			if (recordVisitList.size() > 0) {
				RecordVisit recordVisit = recordVisitList.get(0);
				if (recordVisit != null) {
					recordVisit.setStatus("y");
					emc.beginTransaction(RecordVisit.class);
					emc.persist(recordVisit, CheckPersistType.all);
					emc.commit();
				}
			}
		}
		return true;
	}

	/**
	 * 删除
	 * 
	 * @param fileId
	 * @return
	 * @throws Exception
	 */
	public static boolean delete(String fileId) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			EntityManager em = emc.get(RecordVisit.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<RecordVisit> cq = cb.createQuery(RecordVisit.class);
			Root<RecordVisit> root = cq.from(RecordVisit.class);
			Predicate p = cb.equal(root.get(RecordVisit_.fileId), fileId);
			cq.select(root).where(p);
			TypedQuery<RecordVisit> typedQuery = em.createQuery(cq);
			List<RecordVisit> recordVisitList = typedQuery.getResultList();
			if (recordVisitList.size() > 0) {
				// Every matching row is removed, and one commit after the loop writes all
				// removals; when no row matches, no transaction is started.
				for (RecordVisit recordVisit : recordVisitList) {
					emc.beginTransaction(RecordVisit.class);
					emc.remove(recordVisit);
				}
				emc.commit();
			}
		}
		return true;
	}

	/**
	 * 获取RecordVisit
	 * 
	 * @param fileId
	 * @return RecordVisit
	 * @throws Exception
	 */
	public static RecordVisit getRecordVisit(String fileId) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			EntityManager em = emc.get(RecordVisit.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<RecordVisit> cq = cb.createQuery(RecordVisit.class);
			Root<RecordVisit> root = cq.from(RecordVisit.class);
			Predicate p = cb.equal(root.get(RecordVisit_.fileId), fileId);
			// Both conditions must hold, so rows already switched to "y" are skipped; when none
			// match, null is returned.
			p = cb.and(p, cb.equal(root.get(RecordVisit_.status), "n"));
			cq.select(root).where(p);
			TypedQuery<RecordVisit> typedQuery = em.createQuery(cq);
			List<RecordVisit> recordVisitList = typedQuery.getResultList();
			RecordVisit recordVisit = null;
			if (recordVisitList.size() > 0) {
				recordVisit = recordVisitList.get(0);
			}
			return recordVisit;
		}
	}

	public static void main(String[] args) {
		String url = "http://172.16.99.2:20020/z_onlyoffice_assemble_control/jaxrs/onlyofficefile/file/7bc07f58-e1d9-474e-ba9d-57a70e773d2b/0";
		// Cuts everything from the last slash onward and appends "/8", so a path ending in "/0"
		// becomes the same path ending in "/8".
		url = url.substring(0, url.lastIndexOf("/"));
		url += "/8";
		System.out.println(url);
	}

}
