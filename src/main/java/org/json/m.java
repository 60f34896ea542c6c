package org.json;

public class m extends JSONTokener {
	public m(String s) {
		super(s);
	}

	public char d() {
		return next();
	}

	public String d(char delimiter) {
		return nextTo(delimiter);
	}

	public String c(char quote) {
		return nextString(quote);
	}

	public void b() {
		back();
	}

	public char b(char c) {
		return next(c);
	}

	public boolean c() {
		return more();
	}

	public JSONException c(String message) {
		return syntaxError(message);
	}
}
