/*
 * Stand-in for the framework's container factory: one OpenJPA EntityManagerFactory over an H2 file database under
 * Config.base(), open to other processes (AUTO_SERVER), for the entities that the module's @Module names. The module
 * class is found through META-INF/services/com.x.base.core.project.Deployable.
 */
package com.x.base.core.container.factory;

import com.x.base.core.container.EntityManagerContainer;
import com.x.base.core.entity.JpaObject;
import com.x.base.core.project.Deployable;
import com.x.base.core.project.annotation.Module;
import com.x.base.core.project.config.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class EntityManagerContainerFactory {

	private static EntityManagerContainerFactory instance;

	private final EntityManagerFactory entityManagerFactory;

	private EntityManagerContainerFactory() {
		List<String> entities = new ArrayList<>(List.of(JpaObject.class.getName()));
		for (Deployable deployable : ServiceLoader.load(Deployable.class)) {
			Module module = deployable.getClass().getAnnotation(Module.class);
			entities.addAll(List.of(module.containerEntities()));
		}
		Map<String, String> properties = new HashMap<>();
		properties.put("openjpa.ConnectionURL", jdbcUrl());
		properties.put("openjpa.MetaDataFactory", "jpa(Types=" + String.join(";", entities) + ")");
		entityManagerFactory = Persistence.createEntityManagerFactory("x", properties);
	}

	public static String jdbcUrl() {
		String file = new File(Config.base(), "local/repository/onlyoffice").getAbsolutePath();
		return "jdbc:h2:" + file + ";AUTO_SERVER=TRUE;DB_CLOSE_DELAY=-1;WRITE_DELAY=0";
	}

	public static synchronized EntityManagerContainerFactory instance() {
		if (instance == null) {
			instance = new EntityManagerContainerFactory();
		}
		return instance;
	}

	public EntityManagerContainer create() {
		return new EntityManagerContainer(entityManagerFactory);
	}
}
