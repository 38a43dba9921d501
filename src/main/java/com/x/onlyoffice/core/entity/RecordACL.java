/*
 * Persisted access entry linking one user name to one Record by id, which the acl/edit call adds
 * and removes and acl/list lists.
 */
package com.x.onlyoffice.core.entity;

import com.x.base.core.entity.JpaObject;

import javax.persistence.Entity;

/** 一条文档权限：用户（user）对文档（idRecord）的权限（acl，"1" 为可编辑） */
@Entity
public class RecordACL extends JpaObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Id of the Record, used as the filter in acl/list.
	 */
	private String idRecord;

	private String user;

	private String acl;

	public String getIdRecord() {
		return idRecord;
	}

	public void setIdRecord(String idRecord) {
		this.idRecord = idRecord;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getAcl() {
		return acl;
	}

	public void setAcl(String acl) {
		this.acl = acl;
	}
}
