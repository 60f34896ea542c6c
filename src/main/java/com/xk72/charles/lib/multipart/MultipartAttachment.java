/*
 * Holds a file part's client file name, optional content type and raw bytes; MultipartForm fills
 * it when parsing and MultipartBodyBuilder reads it when writing.
 */
package com.xk72.charles.lib.multipart;

/**
 * A file part of a multipart form.
 */
public class MultipartAttachment {
	private String clientFileName;
	private String contentType;
	private byte[] bytes;

	public String getClientFileName() {
		return clientFileName;
	}

	public void setClientFileName(String clientFileName) {
		this.clientFileName = clientFileName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}
}
