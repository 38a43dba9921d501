/*
 * Keeps one RMI row per host in the database, keyed by the address from
 * DocumentManager.curUserHostAddress(null). Each method opens its own EntityManagerContainer,
 * which try-with-resources closes, and builds a JPA criteria query on the ip field. save registers
 * this host with the configured port if it is absent, and delete removes this host's rows.
 * getAllOtherIp and getAllOtherRMI list the rows of every other host.
 */
package com.x.onlyoffice.assemble.control.jaxrs.onlyoffice.helpers;

import com.x.base.core.container.EntityManagerContainer;
import com.x.base.core.container.factory.EntityManagerContainerFactory;
import com.x.base.core.entity.annotation.CheckPersistType;
import com.x.base.core.project.config.Config;
import com.x.onlyoffice.core.entity.RMI;
import com.x.onlyoffice.core.entity.RMI_;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

public class RMIUtility {
	/**
	 * Removes every row whose ip equals this host's address, even if several exist. A transaction
	 * is begun only when there is something to remove. The method returns true whether or not rows
	 * were deleted, and query or commit errors propagate.
	 */
	public static boolean delete() throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			String hostAddress = DocumentManager.curUserHostAddress(null);
			EntityManager em = emc.get(RMI.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<RMI> cq = cb.createQuery(RMI.class);
			Root<RMI> root = cq.from(RMI.class);
			Predicate p = cb.equal(root.get(RMI_.ip), hostAddress);
			cq.select(root).where(p);
			TypedQuery<RMI> typedQuery = em.createQuery(cq);
			List<RMI> rmiList = typedQuery.getResultList();
			if (rmiList.size() > 0) {
				emc.beginTransaction(RMI.class);
				for (RMI rmi : rmiList) {
					emc.remove(rmi);
				}
				emc.commit();
			}
		}
		return true;
	}

	/**
	 * Inserts a row only when none exists for this host, so repeated calls from the same host add
	 * nothing new. Returns true in both cases.
	 */
	public static boolean save() throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			String hostAddress = DocumentManager.curUserHostAddress(null);
			EntityManager em = emc.get(RMI.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<RMI> cq = cb.createQuery(RMI.class);
			Root<RMI> root = cq.from(RMI.class);
			Predicate p = cb.equal(root.get(RMI_.ip), hostAddress);
			cq.select(root).where(p);
			TypedQuery<RMI> typedQuery = em.createQuery(cq);
			List<RMI> rmiList = typedQuery.getResultList();
			// The port is read from config before the existence check, so the config is loaded
			// even when no row is inserted.
			String rmiPort = ConfigManager.init(Config.base()).getRmiPort();
			if (rmiList.size() == 0) {
				// A new row starts with time 0, status "n", this host's ip and the configured
				// port, and is persisted with CheckPersistType.all inside its own transaction.
				RMI rmi = new RMI();
				rmi.setIp(hostAddress);
				rmi.setTime(0);
				rmi.setStatus("n");
				rmi.setPort(rmiPort);
				emc.beginTransaction(RMI.class);
				emc.persist(rmi, CheckPersistType.all);
				emc.commit();
			}
		}
		return true;
	}

	/**
	 * Selects only the ip column, so several rows sharing an address yield repeated entries. Under
	 * SQL comparison rules, rows with a null ip fail notEqual and are left out.
	 */
	public static List<String> getAllOtherIp() throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			String hostAddress = DocumentManager.curUserHostAddress(null);
			EntityManager em = emc.get(RMI.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<String> cq = cb.createQuery(String.class);
			Root<RMI> root = cq.from(RMI.class);
			Predicate p = cb.notEqual(root.get(RMI_.ip), hostAddress);
			cq.select(root.get(RMI_.ip)).where(p);
			TypedQuery<String> typedQuery = em.createQuery(cq);
			List<String> rmiList = typedQuery.getResultList();
			return rmiList;
		}
	}

	/**
	 * Same filter as getAllOtherIp, but returns the full entities, including their port, time and
	 * status.
	 */
	public static List<RMI> getAllOtherRMI() throws Exception {
		try (EntityManagerContainer emc = EntityManagerContainerFactory.instance().create()) {
			String hostAddress = DocumentManager.curUserHostAddress(null);
			EntityManager em = emc.get(RMI.class);
			CriteriaBuilder cb = em.getCriteriaBuilder();
			CriteriaQuery<RMI> cq = cb.createQuery(RMI.class);
			Root<RMI> root = cq.from(RMI.class);
			Predicate p = cb.notEqual(root.get(RMI_.ip), hostAddress);
			cq.select(root).where(p);
			TypedQuery<RMI> typedQuery = em.createQuery(cq);
			List<RMI> rmiList = typedQuery.getResultList();
			return rmiList;
		}
	}

	public static void main(String[] args) {
	}
}
