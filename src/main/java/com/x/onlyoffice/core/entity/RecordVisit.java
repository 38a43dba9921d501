/*
 * Persisted one-time permission for the file endpoint to serve one document against a token;
 * ActionsTest shows that the visit is gone once the file has been served.
 */
package com.x.onlyoffice.core.entity;

import com.x.base.core.entity.JpaObject;

import javax.persistence.Entity;

/** 一次文档访问：文档（fileId）、令牌、用户，status "n" 未使用、"y" 已使用 */
@Entity
public class RecordVisit extends JpaObject {

	private static final long serialVersionUID = 1L;

	private String fileId;

	/**
	 * Compared with the token query parameter of the file request.
	 */
	private String token;

	private String userId;

	private String status;

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
