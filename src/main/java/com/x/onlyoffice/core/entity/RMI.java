/*
 * One row for each node offering the index RMI service; ThisApplicationTest expects init to create
 * the local node's row and destroy to remove it.
 */
package com.x.onlyoffice.core.entity;

import com.x.base.core.entity.JpaObject;

import javax.persistence.Entity;

/** 一个节点的 RMI 服务：地址、端口、次数、状态 */
@Entity
public class RMI extends JpaObject {

	private static final long serialVersionUID = 1L;

	/**
	 * The address the row is looked up by, which for this node is the local host address.
	 */
	private String ip;

	private String port;

	private Integer time;

	private String status;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public Integer getTime() {
		return time;
	}

	public void setTime(Integer time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
