/* Stand-in for the framework's entity container: one OpenJPA EntityManager for each entity class it is asked for. */
package com.x.base.core.container;

import com.x.base.core.entity.JpaObject;
import com.x.base.core.entity.annotation.CheckPersistType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

public class EntityManagerContainer implements AutoCloseable {

	private final EntityManagerFactory entityManagerFactory;

	private final Map<Class<?>, EntityManager> entityManagers = new HashMap<>();

	public EntityManagerContainer(EntityManagerFactory entityManagerFactory) {
		this.entityManagerFactory = entityManagerFactory;
	}

	public EntityManager get(Class<?> clz) {
		EntityManager em = entityManagers.get(clz);
		if (em == null || !em.isOpen()) {
			em = entityManagerFactory.createEntityManager();
			entityManagers.put(clz, em);
		}
		return em;
	}

	public void beginTransaction(Class<?> clz) {
		EntityManager em = get(clz);
		if (!em.getTransaction().isActive()) {
			em.getTransaction().begin();
		}
	}

	public void commit() {
		for (EntityManager em : entityManagers.values()) {
			if (em.isOpen() && em.getTransaction().isActive()) {
				em.getTransaction().commit();
			}
		}
	}

	public void persist(JpaObject o, CheckPersistType checkPersistType) {
		get(o.getClass()).persist(o);
	}

	/** Removes the row, also where o was read by another container. */
	public void remove(JpaObject o) {
		EntityManager em = get(o.getClass());
		Object managed = em.contains(o) ? o : em.find(o.getClass(), o.getId());
		if (managed != null) {
			em.remove(managed);
		}
	}

	public void delete(Class<? extends JpaObject> clz, List<String> ids) {
		EntityManager em = get(clz);
		for (String id : ids) {
			JpaObject o = em.find(clz, id);
			if (o != null) {
				em.remove(o);
			}
		}
	}

	@Override
	public void close() {
		for (EntityManager em : entityManagers.values()) {
			if (em.isOpen()) {
				if (em.getTransaction().isActive()) {
					em.getTransaction().rollback();
				}
				em.close();
			}
		}
	}
}
