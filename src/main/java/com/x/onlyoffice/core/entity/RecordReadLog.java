/*
 * Persisted read-log entity with no fields beyond those JpaObject provides.
 */
package com.x.onlyoffice.core.entity;

import com.x.base.core.entity.JpaObject;

import javax.persistence.Entity;

/** 文档阅读日志 */
@Entity
public class RecordReadLog extends JpaObject {

	private static final long serialVersionUID = 1L;
}
