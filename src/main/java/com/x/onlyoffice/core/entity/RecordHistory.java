/*
 * Persisted marker pairing a Record id with one version number.
 */
package com.x.onlyoffice.core.entity;

import com.x.base.core.entity.JpaObject;

import javax.persistence.Entity;

/** 文档（idRecord）已删除的历史版本号 */
@Entity
public class RecordHistory extends JpaObject {

	private static final long serialVersionUID = 1L;

	private String idRecord;

	/**
	 * An Integer, while Record.fileVersion and the version path segment are strings.
	 */
	private Integer version;

	public String getIdRecord() {
		return idRecord;
	}

	public void setIdRecord(String idRecord) {
		this.idRecord = idRecord;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}
}
