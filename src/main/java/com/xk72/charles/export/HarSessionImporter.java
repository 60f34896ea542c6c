/*
 * Imports a HAR-style JSON log into a Session by walking the file with a streaming Jackson parser.
 * read expects a root object, readLog finds the log object, and readEntries turns each element of
 * its entries array into a Transaction that is added to the session. readRequest, readResponse,
 * readPostData, readContent, readQueryString and readHeaders fill that transaction from the nested
 * objects. The readers share one parser: each is entered with a field name as the current token,
 * calls nextToken to reach the value, and leaves the parser on that value's last token, so the
 * caller's loop can advance to the next field name.
 */
package com.xk72.charles.export;

import com.xk72.charles.lib.AbstractBodyBuilder;
import com.xk72.charles.lib.FormBodyBuilder;
import com.xk72.charles.lib.HttpUtils;
import com.xk72.charles.lib.multipart.MultipartAttachment;
import com.xk72.charles.lib.multipart.MultipartBodyBuilder;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;
import com.xk72.proxy.Fields;
import com.xk72.proxy.codec.Base64Codec;
import com.xk72.proxy.forwarding.UrlCodec;
import com.xk72.proxy.http.HttpFields;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.joda.time.format.ISODateTimeFormat;

public final class HarSessionImporter implements SessionImporter {

	/**
	 * Second-chance pattern for parseDate: whole seconds and a numeric zone offset without a
	 * colon, such as +1300. Being static, one instance is shared by every importer.
	 */
	private static DateFormat fallbackDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

	/**
	 * Returns the session it was given, or a new one when null, with one transaction added per
	 * entry. Only the root key log is read; any other root key is skipped whole.
	 */
	public final Session read(File file, Session session) throws IOException {
		JsonToken token;
		JsonParser parser;

		if (session == null) {
			session = new Session();
		}

		JsonFactory factory = new JsonFactory();
		parser = factory.createJsonParser(file);
		try {
			token = parser.nextToken();
			// The first token decides the format: anything but an object, including an empty file,
			// ends the import with a JsonParseException.
			if (token == JsonToken.START_OBJECT) {
				while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
					if ("log".equals(parser.getCurrentName())) {
						readLog(parser, session);
					}
					else {
						skipValue(parser);
					}
				}
			}
			else {
				throw new JsonParseException("Root must be an object", parser.getCurrentLocation());
			}
		}
		finally {
			// Closing in finally releases the file even when a reader throws partway; transactions
			// already added stay in the session.
			parser.close();
		}

		return session;
	}

	private void readLog(JsonParser parser, Session session) throws IOException {
		JsonToken token = parser.nextToken();
		if (token == JsonToken.START_OBJECT) {
			while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
				String name = parser.getCurrentName();
				if ("version".equals(name)) {
					// The version value is consumed and discarded so that the loop's next
					// nextToken lands on the following field name.
					parser.nextToken();
				}
				else if ("creator".equals(name)) {
					readCreator(parser);
				}
				else if ("entries".equals(name)) {
					readEntries(parser, session);
				}
				else {
					skipValue(parser);
				}
			}
		}
		else {
			throw new JsonParseException("Log must be an object", parser.getCurrentLocation());
		}
	}

	/**
	 * Checks that creator is an object and consumes its name and version values without storing
	 * them; other keys are skipped.
	 */
	private void readCreator(JsonParser parser) throws IOException {
		JsonToken token;
		if ((token = parser.nextToken()) == JsonToken.START_OBJECT) {
			while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
				String name = parser.getCurrentName();
				if ("name".equals(name)) {
					parser.nextToken();
				}
				else if ("version".equals(name)) {
					parser.nextToken();
				}
				else {
					skipValue(parser);
				}
			}
		}
		else {
			throw new JsonParseException("Creator must be an object", parser.getCurrentLocation());
		}
	}

	/**
	 * Turns each element of the entries array into one Transaction, in file order. An empty array
	 * adds nothing; a value that is not an array throws.
	 */
	private void readEntries(JsonParser parser, Session session) throws IOException {
		JsonToken token;
		if ((token = parser.nextToken()) == JsonToken.START_ARRAY) {
			while ((token = parser.nextToken()) != JsonToken.END_ARRAY) {
				Transaction transaction = new Transaction();
				// Every entry starts as COMPLETE. It keeps that status unless the response
				// supplies "_charlesStatus".
				transaction.setStatus(Transaction.STATUS_COMPLETE);
				
				// The loop's nextToken has already moved onto the element's opening token, so it
				// is checked in place rather than read again.
				if (parser.getCurrentToken() == JsonToken.START_OBJECT) {					
					while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
						String name = parser.getCurrentName();
						if ("startedDateTime".equals(name)) {
							token = parser.nextToken();
							try {
								// A date that neither parser accepts becomes a JsonParseException
								// at the parser's current position, which stops the whole import.
								transaction.setStartTime(parseDate(parser.getText()).getTime());
							}
							catch (ParseException e) {
								throw new JsonParseException(e.getMessage(), parser.getCurrentLocation());
							}
						}
						else if ("time".equals(name)) {
							token = parser.nextToken();
							// The end time is the start time plus the HAR time in milliseconds,
							// using whatever start time is set when this key is read, so it relies
							// on startedDateTime appearing earlier in the entry. Example: start
							// 1000 and time 250 give end 1250.
							transaction.setEndTime(transaction.getStartTime() + parser.getLongValue());
						}
						else if ("request".equals(name)) {
							readRequest(parser, transaction);
						}
						else if ("response".equals(name)) {
							readResponse(parser, transaction);
						}
						else if ("serverIPAddress".equals(name)) {
							parser.nextToken();
							// The text goes to InetAddress.getByName, which accepts an IP literal;
							// a host name would be looked up, and one that cannot be resolved
							// throws UnknownHostException out of the import.
							transaction.setRemoteAddress(InetAddress.getByName(parser.getText()));
						}
						else if ("comment".equals(name)) {
							parser.nextToken();
							// Entry comments are appended to the transaction notes, just as
							// response comments are in readResponse.
							transaction.appendNotes(parser.getText());
						}
						else {
							skipValue(parser);
						}
					}
				}
				else {
					throw new JsonParseException("Entries must contain objects", parser.getCurrentLocation());
				}
				// Added only once the entry object is fully read, so a failure inside an entry
				// leaves out that entry but not those before it.
				session.addTransaction(transaction);
			}
		}
		else {
			throw new JsonParseException("Entries must be an array", parser.getCurrentLocation());
		}

	}

	private void readEntry(JsonParser parser, Session session) throws IOException {
		JsonToken token;
		Transaction transaction = new Transaction();
		transaction.setStatus(Transaction.STATUS_COMPLETE);
		
		if (parser.getCurrentToken() == JsonToken.START_OBJECT) {					
			while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
				String name = parser.getCurrentName();
				if ("startedDateTime".equals(name)) {
					token = parser.nextToken();
					try {
						transaction.setStartTime(parseDate(parser.getText()).getTime());
					}
					catch (ParseException e) {
						throw new JsonParseException(e.getMessage(), parser.getCurrentLocation());
					}
				}
				else if ("time".equals(name)) {
					token = parser.nextToken();
					transaction.setEndTime(transaction.getStartTime() + parser.getLongValue());
				}
				else if ("request".equals(name)) {
					readRequest(parser, transaction);
				}
				else if ("response".equals(name)) {
					readResponse(parser, transaction);
				}
				else if ("serverIPAddress".equals(name)) {
					parser.nextToken();
					transaction.setRemoteAddress(InetAddress.getByName(parser.getText()));
				}
				else if ("comment".equals(name)) {
					parser.nextToken();
					transaction.appendNotes(parser.getText());
				}
				else {
					skipValue(parser);
				}
			}
		}
		else {
			throw new JsonParseException("Entries must contain objects", parser.getCurrentLocation());
		}
		session.addTransaction(transaction);
	}

	/**
	 * Tries the strict ISO date-time parser first; only if it throws IllegalArgumentException is
	 * the fallback pattern tried.
	 */
	private static Date parseDate(String text) throws ParseException {
		try {
			return ISODateTimeFormat.dateTime().parseDateTime(text).toDate();
		} catch (IllegalArgumentException e) {
			try {
				return fallbackDateFormat.parse(text);
			}
			catch (ParseException e2) {
				// When both fail, the ISO parser's message is reported with error offset 0; the
				// fallback's own error is not passed on.
				throw new ParseException(e.getMessage(), 0);
			}
		}
	}

	/**
	 * Fills method, URL, protocol version, headers, sizes, query and body from the request object,
	 * then rebuilds the request first line once the object closes, so for that step the keys may
	 * come in any order.
	 */
	private void readRequest(JsonParser parser, Transaction transaction) throws IOException {
		JsonToken token;
		if ((token = parser.nextToken()) == JsonToken.START_OBJECT) {
			while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
				String name = parser.getCurrentName();
				if ("method".equals(name)) {
					parser.nextToken();
					transaction.setMethod(parser.getText());
				}
				else if ("headers".equals(name)) {
					transaction.setRequestHeader(readHeaders(parser));
				}
				else if ("headersSize".equals(name)) {
					parser.nextToken();
					int size = parser.getIntValue();
					// HAR uses -1 for an unknown size; any negative value leaves the stored size
					// untouched.
					if (size >= 0) {
						transaction.setRequestHeaderSize(size);
					}
				}
				else if ("bodySize".equals(name)) {
					parser.nextToken();
					int size = parser.getIntValue();
					if (size >= 0) {
						transaction.setRequestSize(size);
					}
				}
				else if ("url".equals(name)) {
					parser.nextToken();
					// A malformed URL throws MalformedURLException, an IOException, which ends the
					// import.
					transaction.setURL(new URL(parser.getText()));
				}
				else if ("httpVersion".equals(name)) {
					parser.nextToken();
					transaction.setProtocolVersion(parser.getText());
				}
				else if ("queryString".equals(name)) {
					transaction.setQuery(readQueryString(parser));
				}
				else if ("postData".equals(name)) {
					// readPostData looks up the multipart boundary in the request header as set so
					// far, so it is found only if headers came before postData in this object.
					readPostData(parser, transaction);
				}
				else {
					skipValue(parser);
				}
			}
			// The first line is built only when method, file and headers are all present; an empty
			// headers array still yields a Fields object and passes.
			if (transaction.getMethod() != null && transaction.getFile() != null && transaction.getRequestHeader() != null) {
				HttpFields requestHeader = new HttpFields();
				requestHeader.concat(transaction.getRequestHeader());
				// Example: method GET, a file value of /a and no httpVersion give GET /a HTTP/1.1.
				// The headers are copied into a new HttpFields so that a first line can be set on
				// it.
				requestHeader.setFirstLine(transaction.getMethod() + ' '
						+ transaction.getFile()
						+ (transaction.getProtocolVersion() != null ? ' ' + transaction.getProtocolVersion() : " HTTP/1.1"));

				transaction.setRequestHeader(requestHeader);
			}
		}
		else {
			throw new JsonParseException("Request must be an object", parser.getCurrentLocation());
		}
	}

	/**
	 * Collects status, status text and version in locals and builds the response first line after
	 * the object closes, so their order in the object does not matter. Header and body sizes are
	 * stored as given, negatives included, unlike in readRequest.
	 */
	private void readResponse(JsonParser parser, Transaction transaction) throws IOException {
		JsonToken token;
		// -1 marks a status that was not present.
		int status = -1;
		String statusText = null;
		String protocolVersion = null;
		if ((token = parser.nextToken()) == JsonToken.START_OBJECT) {
			while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
				String name = parser.getCurrentName();
				if ("_charlesStatus".equals(name)) {
					parser.nextToken();
					// This custom field replaces the COMPLETE status set when the entry was
					// created.
					transaction.setStatus(Transaction.parseStatus(parser.getText()));
				}
				else if ("status".equals(name)) {
					parser.nextToken();
					status = parser.getIntValue();
				}
				else if ("statusText".equals(name)) {
					parser.nextToken();
					statusText = parser.getText();
				}
				else if ("httpVersion".equals(name)) {
					parser.nextToken();
					protocolVersion = parser.getText();
				}
				else if ("headers".equals(name)) {
					transaction.setResponseHeader(readHeaders(parser));
				}
				else if ("headersSize".equals(name)) {
					parser.nextToken();
					transaction.setResponseHeaderSize(parser.getIntValue());
				}
				else if ("bodySize".equals(name)) {
					parser.nextToken();
					transaction.setResponseSize(parser.getIntValue());
				}
				else if ("content".equals(name)) {
					readContent(parser, transaction);
				}
				else if ("comment".equals(name)) {
					parser.nextToken();
					transaction.appendNotes(parser.getText());
				}
				else {
					skipValue(parser);
				}
			}
			// Without a response httpVersion the request's version is used, which is set only if
			// the request object came first in the entry.
			if (protocolVersion == null) {
				protocolVersion = transaction.getProtocolVersion();
			}
			// An empty statusText still passes the null check, giving a first line that ends in a
			// space after the code.
			if (status != -1 && statusText != null && transaction.getResponseHeader() != null) {
				HttpFields responseHeader = new HttpFields();
				responseHeader.concat(transaction.getResponseHeader());
				// Example: no version anywhere, status 404 and statusText Not Found give HTTP/1.1
				// 404 Not Found.
				responseHeader.setFirstLine((protocolVersion != null ? protocolVersion : "HTTP/1.1") + ' ' + status + ' ' + statusText);

				transaction.setResponseHeader(responseHeader);
			}
		}
		else {
			throw new JsonParseException("Response must be an object", parser.getCurrentLocation());
		}
	}

	/**
	 * Sets the request body from postData: a params array is rebuilt into a form or multipart
	 * body, and text is stored as its UTF-8 bytes. If both keys are present, the later one sets
	 * the final body.
	 */
	private void readPostData(JsonParser parser, Transaction transaction) throws IOException {
		JsonToken token;

		if ((token = parser.nextToken()) == JsonToken.START_OBJECT) {
			while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
				String name = parser.getCurrentName();
				if ("params".equals(name)) {
					token = parser.nextToken();
					if (token == JsonToken.START_ARRAY) {
						// Plain form encoding is used until a parameter with a fileName is seen.
						AbstractBodyBuilder builder = new FormBodyBuilder();
						while ((token = parser.nextToken()) != JsonToken.END_ARRAY) {
							String paramName = null;
							String paramValue = null;
							String fileName = null;
							String contentType = null;
							while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
								name = parser.getCurrentName();
								if ("name".equals(name)) {
									token = parser.nextToken();
									paramName = parser.getText();
								}
								else if ("value".equals(name)) {
									token = parser.nextToken();
									paramValue = parser.getText();
								}
								else if ("fileName".equals(name)) {
									token = parser.nextToken();
									fileName = parser.getText();
								}
								else if ("contentType".equals(name)) {
									token = parser.nextToken();
									contentType = parser.getText();
								}
							}
							// A fileName makes the parameter an attachment whose value is
							// base64-decoded into its bytes.
							if (fileName != null) {
								MultipartAttachment mpa = new MultipartAttachment();
								mpa.setClientFileName(fileName);
								mpa.setContentType(contentType);
								mpa.setBytes(Base64Codec.decode(paramValue));
								// A file parameter switches the body over to multipart, keeping the parameters read so far
								if (!(builder instanceof MultipartBodyBuilder)) {
									MultipartBodyBuilder mbb = new MultipartBodyBuilder();
									// The boundary is taken from the request Content-Type only
									// when a request header is already set; without one,
									// setBoundary is not called at all.
									if (transaction.getRequestHeader() != null) {
										String boundary;
										if ((boundary = HttpUtils.getContentType(transaction.getRequestHeader())) != null) {
											String searchString = "boundary=";
											int index = boundary.indexOf(searchString);
											if (index != -1) {
												int endIndex = boundary.indexOf(';', index);
												if (endIndex == -1) {
													endIndex = boundary.length();
												}
												// Example: boundary="ab12"; charset=x yields the
												// text between boundary= and the next semicolon,
												// trimmed to "ab12" and then stripped of its quotes
												// to ab12.
												boundary = boundary.substring(index + searchString.length(), endIndex).trim();
												if (boundary.startsWith("\"") && boundary.endsWith("\"")) {
													boundary = boundary.substring(1, boundary.length() - 1);
												}
											}
											else {
												// A Content-Type with no boundary parameter passes
												// null, as does a missing Content-Type.
												boundary = null;
											}
										}
										mbb.setBoundary(boundary);
									}
									// Parameters already added to the form builder are handed to
									// the multipart builder before it replaces the form builder;
									// later parameters are added to the multipart one.
									mbb.setParameters(builder.getParameters());
									builder = mbb;
								}
								builder.addParameter(paramName, mpa);
							}
							else {
								builder.addParameter(paramName, paramValue);
							}
						}
						// The rebuilt body is marked decoded, as is the text body below.
						transaction.setRequestBody(builder.build());
						transaction.setRequestBodyDecoded(true);
					}
					else {
						throw new JsonParseException("Params must be an array", parser.getCurrentLocation());
					}
				}
				else if ("text".equals(name)) {
					token = parser.nextToken();
					// Text is stored as UTF-8 bytes whatever charset the request declares.
					transaction.setRequestBody(parser.getText().getBytes("UTF-8"));
					transaction.setRequestBodyDecoded(true);
				}
				else {
					skipValue(parser);
				}
			}
		}
		else {
			throw new JsonParseException("Request content must be an object", parser.getCurrentLocation());
		}
	}

	/**
	 * Text and encoding are held until the object closes, so either order works; base64 text is
	 * decoded, and any other encoding stores the text as UTF-8 bytes. With no text key the
	 * response body and its decoded flag are left as they were.
	 */
	private void readContent(JsonParser parser, Transaction transaction) throws IOException {
		JsonToken token;
		String text = null;
		String encoding = null;
		if ((token = parser.nextToken()) == JsonToken.START_OBJECT) {
			while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
				String name = parser.getCurrentName();
				if ("text".equals(name)) {
					parser.nextToken();
					text = parser.getText();
				}
				else if ("encoding".equals(name)) {
					parser.nextToken();
					encoding = parser.getText();
				}
				else {
					skipValue(parser);
				}
			}
			if (text != null) {
				if ("base64".equals(encoding)) {
					transaction.setResponseBody(Base64Codec.decode(text));
				}
				else {
					transaction.setResponseBody(text.getBytes("UTF-8"));
				}
				transaction.setResponseBodyDecoded(true);
			}
		}
		else {
			throw new JsonParseException("Response content must be an object", parser.getCurrentLocation());
		}
	}

	/**
	 * Builds name=value pairs joined by &, each side passed through UrlCodec.encode, in array
	 * order. Example: pairs a=1 and b=2 give a=1&b=2. An empty array returns null instead of an
	 * empty string.
	 */
	private String readQueryString(JsonParser parser) throws IOException {
		JsonToken token;
		StringBuffer buffer = new StringBuffer();
		if ((token = parser.nextToken()) == JsonToken.START_ARRAY) {
			while ((token = parser.nextToken()) != JsonToken.END_ARRAY) {
				if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
					String name = null;
					String value = null;
					while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
						String fieldName = parser.getCurrentName();
						if ("name".equals(fieldName)) {
							parser.nextToken();
							name = parser.getText();
						}
						else if ("value".equals(fieldName)) {
							parser.nextToken();
							value = parser.getText();
						}
						else {
							skipValue(parser);
						}
					}
					buffer.append(UrlCodec.encode(name));
					buffer.append('=');
					buffer.append(UrlCodec.encode(value));
					buffer.append('&');
				}
				else {
					throw new JsonParseException("Query string must contain objects", parser.getCurrentLocation());					
				}
			}
			if (buffer.length() > 0) {
				buffer.setLength(buffer.length() - 1); // remove trailing &
				return buffer.toString();
			}
			else {
				return null;
			}
		}
		else {
			throw new JsonParseException("Query string must be an array", parser.getCurrentLocation());
		}
	}

	/**
	 * Collects the name/value objects into a new Fields in array order. An empty array gives an
	 * empty Fields, never null.
	 */
	private Fields readHeaders(JsonParser parser) throws IOException {
		Fields headers = new Fields();
		JsonToken token;
		if ((token = parser.nextToken()) == JsonToken.START_ARRAY) {
			while ((token = parser.nextToken()) != JsonToken.END_ARRAY) {
				if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
					String headerName = null;
					String headerValue = null;
					while ((token = parser.nextToken()) != JsonToken.END_OBJECT) {
						String name = parser.getCurrentName();
						if ("name".equals(name)) {
							token = parser.nextToken();
							headerName = parser.getText();
						}
						else if ("value".equals(name)) {
							token = parser.nextToken();
							headerValue = parser.getText();
						}
						else {
							skipValue(parser);
						}
					}
					// Entries without a name are dropped; a missing value is added as null.
					if (headerName != null) {
						headers.addField(headerName, headerValue);
					}
				}
				else {
					throw new JsonParseException("Headers must contain objects", parser.getCurrentLocation());
				}
			}
		}
		else {
			throw new JsonParseException("Headers must be an array", parser.getCurrentLocation());
		}
		return headers;
	}

	// Skips a value or an object or an array - advances token to the last part of thing its skipping
	private JsonToken skipValue(JsonParser parser) throws IOException {
		// A scalar returns its own token. A container recurses until its closing token and returns
		// its opening token, so an enclosing loop does not stop at the inner close. Inside an
		// object, each field name is consumed as a separate token.
		JsonToken token;

		if ((token = parser.nextToken()) == JsonToken.START_ARRAY) {
			while (skipValue(parser) != JsonToken.END_ARRAY) {
			}
		}
		else if (token == JsonToken.START_OBJECT) {
			while (skipValue(parser) != JsonToken.END_OBJECT) {
			}
		}

		return token;
	}
}
