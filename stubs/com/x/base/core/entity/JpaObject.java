/* Stand-in for the framework's entity base: the id and creation time that every entity holds. */
package com.x.base.core.entity;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@MappedSuperclass
public abstract class JpaObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Properties that no answer shows: none in this stand-in. */
	public static final List<String> FieldsInvisible = Collections.emptyList();

	@Id
	@Column(length = 64)
	private String id;

	@Temporal(TemporalType.TIMESTAMP)
	private Date createTime;

	@PrePersist
	public void onPersist() {
		if (id == null) {
			id = UUID.randomUUID().toString();
		}
		if (createTime == null) {
			createTime = new Date();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
