/*
 * Reads the whole stream and splits the body into parts in body order, using the boundary from the
 * Content-Type. Each part's headers give its name and, when a filename is present, its content
 * type. The bytes between the blank line and the next delimiter are the part's data.
 */
package com.xk72.charles.lib.multipart;

import com.xk72.charles.lib.HttpUtils;
import com.xk72.proxy.Fields;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parts of a multipart/form-data body. Parts with a filename are attachments; other values are
 * read as UTF-8 text.
 */
public class MultipartForm {
	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern CONTENT_TYPE = Pattern.compile("^content-type:\\s*(.*)$", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

	private List<MultipartNameValue> parts = new ArrayList<MultipartNameValue>();

	public MultipartForm(InputStream in, String contentType) throws IOException {
		Matcher m = BOUNDARY.matcher(contentType);
		if (!m.find()) {
			throw new IOException("No multipart boundary");
		}
		// With no boundary parameter an IOException is thrown; the delimiter is -- plus the
		// boundary, so boundary=abc gives --abc.
		String delimiter = "--" + m.group(1).trim();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		// ISO-8859-1 keeps one char a byte, so attachment bytes come back unchanged.
		String body = out.toString("ISO-8859-1");
		int start = body.indexOf(delimiter);
		// The loop stops at the closing delimiter --abc-- or when no delimiter is found, so an
		// empty body yields no parts.
		while (start != -1 && !body.startsWith("--", start + delimiter.length())) {
			int headerEnd = body.indexOf("\r\n\r\n", start);
			// The data ends at the CRLF before the next delimiter, so that CRLF is not part of the
			// data. A part with no blank line or no following delimiter stops parsing, and the
			// parts already read are kept.
			int end = headerEnd == -1 ? -1 : body.indexOf("\r\n" + delimiter, headerEnd);
			if (end == -1) {
				break;
			}
			// The header bytes are read again as UTF-8, so non-ASCII names and filenames come out
			// as text.
			String headers = new String(body.substring(start + delimiter.length(), headerEnd).getBytes("ISO-8859-1"), "UTF-8");
			byte[] data = body.substring(headerEnd + 4, end).getBytes("ISO-8859-1");
			String name = group(NAME, headers);
			String fileName = group(FILENAME, headers);
			if (fileName != null) {
				MultipartAttachment attachment = new MultipartAttachment();
				attachment.setClientFileName(fileName);
				attachment.setContentType(group(CONTENT_TYPE, headers));
				attachment.setBytes(data);
				parts.add(new MultipartNameValue(name, attachment));
			} else {
				parts.add(new MultipartNameValue(name, new String(data, "UTF-8")));
			}
			// Skips the CRLF so that start points at the next delimiter.
			start = end + 2;
		}
	}

	private static String group(Pattern pattern, String s) {
		Matcher m = pattern.matcher(s);
		return m.find() ? m.group(1).trim() : null;
	}

	public int size() {
		return parts.size();
	}

	public MultipartNameValue get(int i) {
		return parts.get(i);
	}

	public static boolean isMultipart(Fields fields) {
		return "multipart/form-data".equals(HttpUtils.getMimeType(fields));
	}
}
