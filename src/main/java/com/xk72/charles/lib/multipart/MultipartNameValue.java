package com.xk72.charles.lib.multipart;

/**
 * A part of a multipart form: its value is a String or a MultipartAttachment.
 */
public class MultipartNameValue {
	private String name;
	private Object value;

	public MultipartNameValue(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}

	public boolean isAttachment() {
		// True only for a MultipartAttachment value; a String value gives false.
		return value instanceof MultipartAttachment;
	}
}
