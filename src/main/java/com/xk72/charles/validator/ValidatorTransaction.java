/*
 * Runs a transaction's decoded response body through jsoup's HTML parser once, at construction,
 * and keeps the parse errors it records. The result is a model node whose text shows the error
 * count.
 */
package com.xk72.charles.validator;

import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.Transaction;
import com.xk72.net.Location;

import java.util.List;

import org.jsoup.parser.Parser;

/**
 * The result of validating a transaction: the HTML parse errors of its decoded response body.
 */
public class ValidatorTransaction extends ModelNode {
	private Transaction source;
	private List messages;

	public ValidatorTransaction(Transaction source) {
		this.source = source;
		String body = source.getDecodedResponseBodyAsString();
		// Error tracking is capped at 100, so a badly broken page reports at most 100 messages.
		Parser parser = Parser.htmlParser().setTrackErrors(100);
		// A missing body is parsed as empty text. The transaction's string form is passed as the
		// base URI.
		parser.parseInput(body != null ? body : "", source.toString());
		messages = parser.getErrors();
	}

	public Transaction getSource() {
		return source;
	}

	public List getMessages() {
		return messages;
	}

	public Location toLocation() {
		return source.toLocation();
	}

	public String toString() {
		// Picks singular or plural by count: 1 gives "(1 error)", while 0 or 3 give "errors".
		return source + " (" + messages.size() + (messages.size() == 1 ? " error)" : " errors)");
	}
}
