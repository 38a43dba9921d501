/*
 * Looks up a Record by its id and overwrites one field, either the file version or the file size,
 * writing the change in its own transaction. Both methods run the same criteria query and open a
 * fresh EntityManagerContainer per call, so the lookup and the write share one container that is
 * closed when the try block ends.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import com.x.base.core.container.EntityManagerContainer;
import com.x.base.core.container.factory.EntityManagerContainerFactory;
import com.x.base.core.entity.annotation.CheckPersistType;
import com.x.onlyoffice.core.entity.Record;
import com.x.onlyoffice.core.entity.Record_;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

/**
 * 操作文档版本管理
 */
public class RecordUtility {
	/**
	 * 设置历史版本当前版本
	 * 
	 * @param id
	 * @param version
	 * @return
	 * @throws Exception
	 */
	public static Record setRecordVersion(String id, String version) throws Exception {
		Record record = null;
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			EntityManager em = emc.get(Record.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<Record> cq = cb.createQuery(Record.class);
			Root<Record> root = cq.from(Record.class);
			Predicate p = cb.equal(root.get(Record_.id), id);
			cq.select(root).where(p);
			TypedQuery<Record> typedQuery = em.createQuery(cq);
			List<Record> records = typedQuery.getResultList();
			// Only the first match is used; when no row has this id, record stays null, nothing is
			// written and null is returned.
			record = records.isEmpty() ? null : records.get(0);
			if (record != null) {
				record.setFileVersion(version);
				// The field is set before beginTransaction, then persist and commit write it
				// inside the same container that loaded the row.
				emc.beginTransaction(Record.class);
				emc.persist(record, CheckPersistType.all);
				emc.commit();
			}
		}
		return record;
	}
	
	/**
	 * 设置文档大小
	 * 
	 * @param id
	 * @param fileSize
	 * @return
	 * @throws Exception
	 */
	public static boolean setRecordSize(String id, String fileSize) throws Exception {
		boolean setFlag = false;
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			EntityManager em = emc.get(Record.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<Record> cq = cb.createQuery(Record.class);
			Root<Record> root = cq.from(Record.class);
			Predicate p = cb.equal(root.get(Record_.id), id);
			cq.select(root).where(p);
			TypedQuery<Record> typedQuery = em.createQuery(cq);
			List<Record> records = typedQuery.getResultList();
			Record record = records.isEmpty() ? null : records.get(0);
			if (record != null) {
				record.setFileSize(fileSize);
				emc.beginTransaction(Record.class);
				emc.persist(record, CheckPersistType.all);
				emc.commit();
			}
			// setFlag becomes true whenever the lookup finishes, whether or not a Record matched,
			// so false is never returned; failures surface only as exceptions.
			setFlag = true;
		}
		return setFlag;
	}
}
