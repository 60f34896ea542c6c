/*
 * Writes each parameter in order as a part: a Content-Disposition header, a blank line, the data
 * and CRLF. The closing boundary comes last. Attachments also carry a filename and an optional
 * Content-Type.
 */
package com.xk72.charles.lib.multipart;

import com.xk72.charles.lib.AbstractBodyBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Builds a multipart/form-data body; values are Strings (written as UTF-8) or MultipartAttachments.
 */
public class MultipartBodyBuilder extends AbstractBodyBuilder {
	private String boundary;

	/**
	 * A null boundary makes one when the body is built.
	 */
	public void setBoundary(String boundary) {
		this.boundary = boundary;
	}

	public void setParameters(List<Map.Entry<String, Object>> parameters) {
		// Replaces the inherited list itself, so later addParameter calls add to the list passed
		// in here.
		this.parameters = parameters;
	}

	public byte[] build() throws IOException {
		if (boundary == null) {
			// The boundary is made once and then kept, so building again reuses the same boundary.
			boundary = "----Boundary" + Long.toHexString(System.nanoTime());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, Object> p : parameters) {
			StringBuffer head = new StringBuffer("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(p.getKey()).append('"');
			byte[] data;
			if (p.getValue() instanceof MultipartAttachment) {
				MultipartAttachment attachment = (MultipartAttachment) p.getValue();
				head.append("; filename=\"").append(attachment.getClientFileName()).append('"');
				if (attachment.getContentType() != null) {
					head.append("\r\nContent-Type: ").append(attachment.getContentType());
				}
				data = attachment.getBytes();
			} else {
				// A null value becomes an empty part, and any other value that is not an
				// attachment is written as its toString in UTF-8.
				data = (p.getValue() != null ? p.getValue().toString() : "").getBytes("UTF-8");
			}
			out.write(head.append("\r\n\r\n").toString().getBytes("UTF-8"));
			out.write(data);
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The boundary followed by -- marks the end of the body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
