/*
 * Answers permission questions about a Record by querying the database, and each method opens and
 * closes its own entity manager container. getACL grades one person as view or edit from RecordACL
 * rows. getRead takes a list of identities and succeeds when any of them is the record's creator
 * or appears on any ACL row of the record.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import com.x.base.core.container.EntityManagerContainer;
import com.x.base.core.container.factory.EntityManagerContainerFactory;
import com.x.base.core.project.http.EffectivePerson;
import com.x.base.core.project.logger.Logger;
import com.x.base.core.project.logger.LoggerFactory;
import com.x.onlyoffice.core.entity.Record;
import com.x.onlyoffice.core.entity.RecordACL;
import com.x.onlyoffice.core.entity.RecordACL_;
import com.x.onlyoffice.core.entity.Record_;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

public class ACLUtility {
	
	private static Logger logger = LoggerFactory.getLogger(ACLUtility.class);
	
	/**
	 * 获取当前用户的权限：view or edit
	 * @param effectivePerson
	 * @param record
	 * @return
	 * @throws Exception
	 */
	public static String getACL(EffectivePerson effectivePerson, Record record) throws Exception {
		// Default answer when no matching ACL row exists.
		String acl = "view";
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			EntityManager em = emc.get(RecordACL.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<String> cq = cb.createQuery(String.class);
			Root<RecordACL> root = cq.from(RecordACL.class);
			Predicate p = cb.equal(root.get(RecordACL_.user), effectivePerson.getDistinguishedName());
			// An edit grant is a row for this record whose user equals the person's distinguished
			// name and whose acl field is the string "1"; rows with any other acl value still
			// yield "view".
			p = cb.and(p, cb.equal(root.get(RecordACL_.acl), "1"));
			p = cb.and(p, cb.equal(root.get(RecordACL_.idRecord), record.getId()));
			cq.select(root.get(RecordACL_.id)).where(p);
			TypedQuery<String> typedQuery = em.createQuery(cq);
			logger.info(typedQuery.toString());
			int size = typedQuery.getResultList().size();
			if (size <= 0) {
				return acl;
			} else {
				acl = "edit";
				return acl;
			}
		}
	}

	/**
	 * 是否有权只读，或黑或白，可见
	 * @param readList
	 * @param recordID
	 * @return
	 * @throws Exception
	 */
	public static boolean getRead(ArrayList<String> readList, String recordID) throws Exception {
		// The creator check runs first and returns early, so the ACL table is queried only for
		// non-creators.
		boolean isCreater = getIsCreater(readList, recordID); //判断是否是创建者
		if (isCreater) {
			return true;
		}
		//判断是否有只读权限
		boolean isReader = getIsReader(readList, recordID);
		if (isReader) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否有只读权限
	 * @param readList
	 * @param recordID
	 * @return
	 * @throws Exception
	 */
	public static boolean getIsReader(ArrayList<String> readList, String recordID) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			EntityManager em = emc.get(RecordACL.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<String> cq = cb.createQuery(String.class);
			Root<RecordACL> root = cq.from(RecordACL.class);
			Predicate p = cb.equal(root.get(RecordACL_.idRecord), recordID);
			// Every ACL row of the record counts here whatever its acl value, so an editor also
			// passes as a reader.
			cq.select(root.get(RecordACL_.user)).where(p);
			TypedQuery<String> typedQuery = em.createQuery(cq);

			int size = typedQuery.getResultList().size();
			List<String> resultList = typedQuery.getResultList();
			if (size > 0) {
				// Matching uses List.contains and is case-sensitive, unlike the creator check; an
				// empty readList or a record with no rows gives false.
				for (String o : readList) {
					if (resultList.contains(o)) {
						return true;
					}
				}
			}
			return false;
		}
	}

	/**
	 * 判断是否是创建者
	 * @param readList
	 * @param recordID
	 * @return
	 * @throws Exception
	 */
	public static boolean getIsCreater(ArrayList<String> readList, String recordID) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			EntityManager em = emc.get(Record.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<String> cq = cb.createQuery(String.class);
			Root<Record> root = cq.from(Record.class);
			Predicate p = cb.equal(root.get(Record_.id), recordID);
			cq.select(root.get(Record_.creator)).where(p);
			TypedQuery<String> typedQuery = em.createQuery(cq);
			List<String> creators = typedQuery.getResultList();
			// An unknown recordID yields no row, hence a null creator and false.
			String creator = creators.isEmpty() ? null : creators.get(0);
			if (creator != null) {
				for (String o : readList) {
					// Case is ignored, so a creator stored as "Alice" matches "alice" in readList.
					if (creator.equalsIgnoreCase(o)) {
						return true;
					}
				}
			}
			return false;
		}
	}

}
