/* Stand-in for the framework's file answer: the bytes, their content type and disposition. */
package com.x.base.core.project.jaxrs;

import com.x.base.core.project.gson.GsonPropertyObject;

public class WoFile extends GsonPropertyObject {

	private static final long serialVersionUID = 1L;

	private final byte[] bytes;

	private final String contentType;

	private final String contentDisposition;

	public WoFile(byte[] bytes, String contentType, String contentDisposition) {
		this.bytes = bytes;
		this.contentType = contentType;
		this.contentDisposition = contentDisposition;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public String getContentType() {
		return contentType;
	}

	public String getContentDisposition() {
		return contentDisposition;
	}
}
