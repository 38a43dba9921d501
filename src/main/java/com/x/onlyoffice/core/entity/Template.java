/*
 * Persisted document-template entity with only JpaObject's own fields.
 */
package com.x.onlyoffice.core.entity;

import com.x.base.core.entity.JpaObject;

import javax.persistence.Entity;

/** 文档模板 */
@Entity
public class Template extends JpaObject {

	private static final long serialVersionUID = 1L;
}
