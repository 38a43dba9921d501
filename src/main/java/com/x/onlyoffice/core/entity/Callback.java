/*
 * Persisted row for one document save, which a background task later handles and marks done.
 */
package com.x.onlyoffice.core.entity;

import com.x.base.core.entity.JpaObject;

import javax.persistence.Entity;

/** 一次文档保存的回调：status "n" 待处理、"y" 已处理 */
@Entity
public class Callback extends JpaObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Id of the Record the saved document belongs to.
	 */
	private String fileId;

	/**
	 * Kind of change, such as "add".
	 */
	private String action;

	private String status;

	/**
	 * Path of the saved document's file; handling sets the record's size from this file, as
	 * ThisApplicationTest checks.
	 */
	private String indexTxtPath;

	private Integer tenantId;

	private String userId;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIndexTxtPath() {
		return indexTxtPath;
	}

	public void setIndexTxtPath(String indexTxtPath) {
		this.indexTxtPath = indexTxtPath;
	}

	public Integer getTenantId() {
		return tenantId;
	}

	public void setTenantId(Integer tenantId) {
		this.tenantId = tenantId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
