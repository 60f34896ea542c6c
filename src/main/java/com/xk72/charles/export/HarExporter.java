/*
 * Writes the transactions of a session as an HTTP Archive (HAR 1.2) JSON document. export gathers
 * and sorts the transactions, then wraps the stream in a UTF-8 writer and streams the whole
 * document through one JSONWriter in writeLog. writeLog emits one entry per timed transaction and
 * hands each entry to writeRequest, writeResponse and writeTimings, which write their own key and
 * object. The array helpers for headers, cookies and form parameters write only an array, so each
 * caller must write the key just before calling them. The writer is the only state these methods
 * share, and the call order decides the order of keys in each object.
 */
package com.xk72.charles.export;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.gui.ErrorMessages;
import com.xk72.charles.lib.HttpUtils;
import com.xk72.charles.lib.NameValueList;
import com.xk72.charles.lib.cookie.RequestCookie;
import com.xk72.charles.lib.cookie.ResponseCookie;
import com.xk72.charles.lib.multipart.MultipartAttachment;
import com.xk72.charles.lib.multipart.MultipartForm;
import com.xk72.charles.lib.multipart.MultipartNameValue;
import com.xk72.charles.model.ModelNodeCollector;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;
import com.xk72.charles.model.TransactionComparator;
import com.xk72.proxy.codec.Base64Codec;
import com.xk72.proxy.Fields;
import com.xk72.proxy.ProxyException;
import com.xk72.proxy.http.HttpFields;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONException;
import org.json.JSONWriter;

/** Exports the {@link com.xk72.charles.model.Transaction Transactions} of a session in the
 * HTTP Archive (HAR 1.2) format. */
public final class HarExporter extends TransactionExporter {
    /**
     * Written as log.version; FORMAT_ID doubles as the file extension returned by getExtension.
     */
    private static final String HAR_VERSION = "1.2";
    private static String FORMAT_ID = "har";
    private static String DESCRIPTION = "HTTP Archive";

    @Override
    public String getExtension() {
        return FORMAT_ID;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    public void export(final Session session, final OutputStream out) throws IOException {
        // collect all requests
        ModelNodeCollector collector = new ModelNodeCollector();
        // The collector walks the session and gathers its transactions; the list is then sorted in
        // place, so entries appear in whatever order TransactionComparator defines.
        collector.collect(session);
        List<Transaction> transactions = collector.getTransactions();
        Collections.sort(transactions, new TransactionComparator());
        // The charset is named explicitly so the JSON bytes do not depend on the platform's
        // default encoding.
        OutputStreamWriter outWriter = new OutputStreamWriter(out, "UTF-8");
        JSONWriter json = new JSONWriter(outWriter);
        try {
            // Any JSONException from the writer is wrapped so callers only have to handle
            // IOException.
            writeLog(json, transactions);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        // Closing the writer flushes its buffered characters and also closes the caller's stream;
        // without this step the tail of the JSON could be lost.
        outWriter.close();
    }

    private void writeLog(JSONWriter json, List<Transaction> transactions) throws JSONException {
        json.object();
        {
            json.key("log");
            json.object();
            {
                json.key("version").value(HAR_VERSION);
                json.key("creator").object();
                {
                    json.key("name").value("Charles Proxy").key("version").value(CharlesContext.getInstance().getVersionName());
                }
                json.endObject();
                json.key("entries");
                json.array();
                {
                    for (Transaction t : transactions) {
                        // make sure we have at least start and end time properties
                        if ((t.getStartTime() == 0L) || (t.getEndTime() == 0L)) {
                            continue;
                        }
                        json.object();
                        {
                            // Joda's dateTime formatter gives ISO 8601 with milliseconds and the
                            // zone offset of the default time zone.
                            json.key("startedDateTime").value(ISODateTimeFormat.dateTime().print(new DateTime(t.getStartTime())));
                            // Total duration in milliseconds, e.g. start 1000 and end 1250 give
                            // 250.
                            json.key("time").value(t.getEndTime() - t.getStartTime());
                            writeRequest(t, json);
                            writeResponse(t, json);
                            if (t.getRemoteAddress() != null) {
                                json.key("serverIPAddress").value(t.getRemoteAddress().getHostAddress());
                            }
                            if (t.getNotes() != null) {
                                json.key("comment").value(t.getNotes());
                            }
                            // HAR requires a cache object, so an empty one is always written.
                            json.key("cache").object().endObject();
                            HarExporter.writeTimings(t, json);
                        }
                        json.endObject();
                    }
                }
                json.endArray();
            }
            json.endObject();
        }
        json.endObject();
    }

    /**
     * blocked, dns and connect are always -1, HAR's value for "not available". send is requestTime
     * minus startTime, wait is responseTime minus requestTime, and receive is endTime minus
     * responseTime. For start 1000, request 1020, response 1100 and end 1150 these are 20, 80 and
     * 50, which add up to the entry's time of 150. Any phase whose timestamp is zero falls back to
     * -1.
     */
    private static void writeTimings(Transaction transaction, JSONWriter json) throws JSONException {
        json.key("timings");
        json.object();
        {
            json.key("blocked").value(-1L);
            json.key("dns").value(-1L);
            json.key("connect").value(-1L);
            if (transaction.getRequestTime() != 0L) {
                json.key("send").value(transaction.getRequestTime() - transaction.getStartTime());
            } else {
                json.key("send").value(-1L);
            }
            if ((transaction.getRequestTime() != 0L) && (transaction.getResponseTime() != 0L)) {
                json.key("wait").value(transaction.getResponseTime() - transaction.getRequestTime());
            } else {
                json.key("wait").value(-1L);
            }
            if (transaction.getResponseTime() != 0L) {
                json.key("receive").value(transaction.getEndTime() - transaction.getResponseTime());
            } else {
                json.key("receive").value(-1L);
            }
        }
        json.endObject();
    }

    private void writeRequest(Transaction transaction, JSONWriter json) throws JSONException {
        json.key("request");
        json.object();
        {
            json.key("method").value(transaction.getMethod());
            try {
                // If the URL cannot be built, the url key is left out of the request object
                // entirely.
                URL url = transaction.toURL();
                json.key("url").value(url);
            } catch (MalformedURLException e) {
                // do nothing
            }
            json.key("httpVersion").value(transaction.getProtocolVersion());
            json.key("cookies");
            HarExporter.writeCookies(transaction.getRequestHeader(), json);
            json.key("headers");
            HarExporter.writeHeaders(transaction.getRequestHeader(), json);
            // The query is parsed with the request header's charset. A missing query still yields
            // an empty queryString array, so the key is always present.
            if (transaction.getQuery() != null) {
                json.key("queryString");
                HarExporter.writeFormParams(new NameValueList(transaction.getQuery() != null ? transaction.getQuery() : "", transaction.getRequestHeader() != null ? HttpUtils.getCharset(transaction.getRequestHeader()) : null), json);
            } else {
                json.key("queryString");
                json.array();
                json.endArray();
            }
            // postData is written only when there is a request body; without a request header it
            // stays an empty object.
            if (transaction.hasRequestBody()) {
                json.key("postData");
                json.object();
                {
                    if (transaction.getRequestHeader() != null) {
                        json.key("mimeType").value(HttpUtils.getContentType(transaction.getRequestHeader()));
                        // URL-encoded bodies become name/value params parsed from the decoded body
                        // text.
                        if (NameValueList.isFormUrlEncoded(transaction.getRequestHeader())) {
                            NameValueList nvl = new NameValueList(transaction.getDecodedRequestBodyAsString(), HttpUtils.getCharset(transaction.getRequestHeader()));
                            json.key("params");
                            HarExporter.writeFormParams(nvl, json);
                        } else if (MultipartForm.isMultipart(transaction.getRequestHeader())) {
                            try {
                                // The params key is written only after the form has parsed. If
                                // parsing throws IOException, postData keeps just its mimeType.
                                MultipartForm mpForm = new MultipartForm(transaction.getDecodedRequestBodyStream(), HttpUtils.getContentType(transaction.getRequestHeader()));
                                json.key("params");
                                HarExporter.writeMultipartParams(mpForm, json);
                            } catch (IOException e) {
                                // do nothing
                            }
                        } else {
                            // Any other body type is written as its decoded text.
                            json.key("text").value(transaction.getDecodedRequestBodyAsString());
                        }
                    }
                }
                json.endObject();
            }
            json.key("headersSize").value(transaction.getRequestHeaderSize());
            json.key("bodySize").value(transaction.getRequestSize());
        }
        json.endObject();
    }

    private void writeResponse(Transaction transaction, JSONWriter json) throws JSONException {
        json.key("response");
        json.object();
        {
            // The leading underscore marks a custom field, as HAR requires for keys outside the
            // spec.
            json.key("_charlesStatus").value(Transaction.getStatusName(transaction.getStatus()));
            json.key("status").value(transaction.getResponseStatus());
            // The reason phrase is parsed from the response's first line only when the header is
            // HttpFields; a parse failure or any other header type gives an empty statusText.
            if (transaction.getResponseHeader() instanceof HttpFields) {
                try {
                    final String statusText = ((HttpFields)transaction.getResponseHeader()).parseResponseFirstLine().getReasonPhrase();
                    json.key("statusText").value(statusText);
                } catch (ProxyException e) {
                    json.key("statusText").value("");
                }
            } else {
                json.key("statusText").value("");
            }
            json.key("httpVersion").value(transaction.getResponseProtocolVersion() != null ? transaction.getResponseProtocolVersion() : "");
            json.key("cookies");
            HarExporter.writeCookies(transaction.getResponseHeader(), json);
            json.key("headers");
            HarExporter.writeHeaders(transaction.getResponseHeader(), json);
            json.key("content");
            json.object();
            {
                // size is the decoded body length. compression is decoded size minus transferred
                // size and is written only when positive, e.g. 5000 decoded from 1200 transferred
                // gives 3800.
                json.key("size").value(transaction.getDecodedResponseSize());
                long compression = transaction.getDecodedResponseSize() - transaction.getResponseSize();
                if (compression > 0) {
                    json.key("compression").value(compression);
                }
                if (transaction.getResponseHeader() != null) {
                    final String contentType = HttpUtils.getContentType(transaction.getResponseHeader());
                    json.key("mimeType").value(contentType != null ? contentType : "");
                } else {
                    json.key("mimeType").value("");
                }
                if (transaction.hasResponseBody()) {
                    // The text/ prefix check uses getMimeType, while the mimeType key above uses
                    // the full content type.
                    final String contentType = (transaction.getResponseHeader() != null) ? HttpUtils.getMimeType(transaction.getResponseHeader()) : "";
                    if ((contentType != null) && (contentType.startsWith("text/"))) {
                        // Textual bodies are written as decoded strings. Everything else is
                        // base64-encoded and flagged with encoding "base64".
                        json.key("text").value(transaction.getDecodedResponseBodyAsString());
                    } else {
                        try {
                            String text = Base64Codec.encode(transaction.getDecodedResponseBody());
                            json.key("text").value(text);
                            json.key("encoding").value("base64");
                        } catch (IOException e) {
                            // do nothing
                        }
                    }
                }
            }
            json.endObject();
            // redirectURL comes from the Location header, or is an empty string when the header is
            // absent.
            if ((transaction.getResponseHeader() != null) && (transaction.getResponseHeader().get("Location") != null)) {
                json.key("redirectURL").value(transaction.getResponseHeader().get("Location"));
            } else {
                json.key("redirectURL").value("");
            }
            json.key("headersSize").value(transaction.getResponseHeaderSize());
            json.key("bodySize").value(transaction.getResponseSize());
            // A transaction that ended in an exception gets a readable description of it as the
            // response comment.
            if (transaction.getException() != null) {
                json.key("comment").value(ErrorMessages.describe(transaction.getException()));
            }
        }
        json.endObject();
    }

    /**
     * Parts are written in form order. Attachments add fileName and contentType and carry their
     * bytes base64-encoded in value; other parts write their value as is.
     */
    private static void writeMultipartParams(MultipartForm mpForm, JSONWriter json) throws JSONException {
        json.array();
        {
            int count = mpForm.size();
            for (int i = 0; i < count; i++) {
                json.object();
                {
                    MultipartNameValue param = mpForm.get(i);
                    json.key("name").value(param.getName());
                    if (param.isAttachment()) {
                        MultipartAttachment attachment = (MultipartAttachment)param.getValue();
                        json.key("fileName").value(attachment.getClientFileName());
                        json.key("contentType").value(attachment.getContentType());
                        json.key("value").value(Base64Codec.encode(attachment.getBytes()));
                    } else {
                        json.key("value").value(param.getValue());
                    }
                }
                json.endObject();
            }
        }
        json.endArray();
    }

    private static void writeFormParams(NameValueList parameters, JSONWriter json) throws JSONException {
        json.array();
        int count = parameters.size();
        for (int i = 0; i < count; i++) {
            json.object();
            {
                json.key("name").value(parameters.get(i).getName());
                // A parameter without a value, such as "flag" in "a=1&flag", is written with an
                // empty string value.
                String val = parameters.get(i).getValue();
                json.key("value").value(val != null ? val : "");
            }
            json.endObject();
        }
        json.endArray();
    }

    /**
     * Headers are written in field order, and repeated names stay separate entries. Null fields
     * give an empty array, so the headers key still gets a valid value.
     */
    private static void writeHeaders(Fields fields, JSONWriter json) throws JSONException {
        json.array();
        if (fields != null) {
            int count = fields.getFieldCount();
            for (int i = 0; i < count; i++) {
                json.object();
                {
                    json.key("name").value(fields.getFieldName(i));
                    json.key("value").value(fields.getFieldValue(i));
                }
                json.endObject();
            }
        }
        json.endArray();
    }

    /**
     * Both Cookie and Set-Cookie parsing run on the same fields, so this serves requests and
     * responses alike, and request-style cookies come first.
     */
    private static void writeCookies(Fields fields, JSONWriter json) throws JSONException {
        json.array();
        if (fields != null) {
            // request cookies
            List<RequestCookie> cookies = RequestCookie.parseCookies(fields);
            for (RequestCookie cookie : cookies) {
                json.object();
                {
                    json.key("name").value(cookie.getName());
                    json.key("value").value(cookie.getValue());
                    json.key("path").value(cookie.getPath());
                    json.key("domain").value(cookie.getDomain());
                }
                json.endObject();
            }
            // response cookies
            List<ResponseCookie> setCookies = ResponseCookie.parseSetCookies(fields);
            // Set-Cookie entries add expires, secure, comment and the custom _maxAge to the common
            // name, value, path and domain.
            for (ResponseCookie cookie : setCookies) {
                json.object();
                {
                    json.key("name").value(cookie.getName());
                    json.key("value").value(cookie.getValue());
                    json.key("path").value(cookie.getPath());
                    json.key("domain").value(cookie.getDomain());
                    json.key("expires").value(cookie.getExpires());
                    json.key("secure").value(cookie.isSecure());
                    json.key("comment").value(cookie.getComment());
                    json.key("_maxAge").value(cookie.getMaxAge());
                }
                json.endObject();
            }
        }
        json.endArray();
    }
}
