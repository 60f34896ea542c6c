package com.xk72.charles.lib;

import com.xk72.proxy.forwarding.UrlCodec;

import java.io.IOException;
import java.util.Map;

/**
 * Builds an application/x-www-form-urlencoded body in UTF-8; a null value writes the name alone.
 */
public class FormBodyBuilder extends AbstractBodyBuilder {
	public byte[] build() throws IOException {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < parameters.size(); i++) {
			Map.Entry<String, Object> p = parameters.get(i);
			// '&' goes only between pairs, never first or last.
			if (i > 0) {
				buf.append('&');
			}
			buf.append(UrlCodec.encode(p.getKey()));
			// An empty value still writes '='; only null leaves it out.
			if (p.getValue() != null) {
				buf.append('=').append(UrlCodec.encode(p.getValue().toString()));
			}
		}
		return buf.toString().getBytes("UTF-8");
	}
}
