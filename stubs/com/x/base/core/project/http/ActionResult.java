/* Stand-in for the framework's action result, answered as JSON: type, data, count and, on failure, message. */
package com.x.base.core.project.http;

public class ActionResult<T> {

	public enum Type {
		success, error
	}

	private Type type = Type.success;

	private T data;

	private Long count;

	private String message;

	public Type getType() {
		return type;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setCount(Long count) {
		this.count = count;
	}

	public void error(Exception e) {
		this.type = Type.error;
		this.message = e.getMessage();
	}
}
