/*
 * Reads the version numbers stored in RecordHistory rows for one record and checks whether a given
 * version is among them. The boolean check calls the list query, so each check opens its own
 * EntityManagerContainer and runs one query; nothing is cached between calls.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import com.x.base.core.container.EntityManagerContainer;
import com.x.base.core.container.factory.EntityManagerContainerFactory;
import com.x.onlyoffice.core.entity.RecordHistory;
import com.x.onlyoffice.core.entity.RecordHistory_;

import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

public class RecordHistoryVersionUtility {

	/**
	 * 获取已删除的历史版本号
	 * 
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public static List<Integer> getRemoveHistoryVersion(String id) throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			EntityManager em = emc.get(RecordHistory.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<Integer> cq = cb.createQuery(Integer.class);
			Root<RecordHistory> root = cq.from(RecordHistory.class);
			Predicate p = cb.equal(root.get(RecordHistory_.idRecord), id);
			// Selects only the version column of rows whose idRecord equals id, with no ordering;
			// an unknown id gives an empty list, and repeated versions stay repeated.
			cq.select(root.get(RecordHistory_.version)).where(p);
			TypedQuery<Integer> typedQuery = em.createQuery(cq);
			List<Integer> versionList = typedQuery.getResultList();
			return versionList;
		}
	}

	/**
	 * 判断版本是否被删除
	 * 
	 * @param id
	 * @param version
	 * @return
	 */
	public static boolean isRemoveHistoryVersion(String id, Integer version) throws Exception {
		try {
			List<Integer> versionList = getRemoveHistoryVersion(id);
			for (Integer v : versionList) {
				// Objects.equals lets a null version match a null entry instead of throwing; an
				// empty list falls through to false.
				if (Objects.equals(v, version)) {
					return true;
				}
			}
		} catch (Exception e) {
			// The exception is rethrown after printing, so callers see the failure rather than
			// false.
			e.printStackTrace();
			throw e;
		}
		return false;
	}
}
