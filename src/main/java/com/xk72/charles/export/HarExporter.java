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

/** Exports the {@link com.xk72.charles.model.Transaction Transactions} of a session in the
 * HTTP Archive (HAR 1.2) format. */
public final class HarExporter extends TransactionExporter {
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
        collector.collect(session);
        List<Transaction> transactions = collector.getTransactions();
        // Entries are written in the order given by TransactionComparator.
        Collections.sort(transactions, new TransactionComparator());
        // The output is written as UTF-8 regardless of the platform default charset.
        OutputStreamWriter outWriter = new OutputStreamWriter(out, "UTF-8");
        org.json.n json = new org.json.n(outWriter);
        try {
            writeLog(json, transactions);
        } catch (JSONException e) {
            // JSON errors are wrapped so callers only need to handle IOException.
            throw new IOException(e);
        }
        // Closing the writer flushes buffered output and also closes the given stream.
        outWriter.close();
    }

    private void writeLog(org.json.n json, List<Transaction> transactions) throws JSONException {
        json.d();
        {
            json.a("log");
            json.d();
            {
                json.a("version").a((Object) HAR_VERSION);
                json.a("creator").d();
                {
                    json.a("name").a((Object) "Charles Proxy").a("version").a((Object) CharlesContext.getInstance().getVersionName());
                }
                json.c();
                json.a("entries");
                json.a();
                {
                    for (Transaction t : transactions) {
                        // make sure we have at least start and end time properties
                        if ((t.getStartTime() == 0L) || (t.getEndTime() == 0L)) {
                            continue;
                        }
                        json.d();
                        {
                            json.a("startedDateTime").a((Object) ISODateTimeFormat.dateTime().print(new DateTime(t.getStartTime())));
                            // Total time in milliseconds; with start 1000 and end 1250 this is
                            // 250.
                            json.a("time").a(t.getEndTime() - t.getStartTime());
                            writeRequest(t, json);
                            writeResponse(t, json);
                            if (t.getRemoteAddress() != null) {
                                json.a("serverIPAddress").a((Object) t.getRemoteAddress().getHostAddress());
                            }
                            if (t.getNotes() != null) {
                                json.a("comment").a((Object) t.getNotes());
                            }
                            // The cache object is required by HAR but not tracked, so it is
                            // written empty.
                            json.a("cache").d().c();
                            HarExporter.writeTimings(t, json);
                        }
                        json.c();
                    }
                }
                json.b();
            }
            json.c();
        }
        json.c();
    }

    /**
     * Writes HAR timings from the request and response timestamps; any phase whose timestamp was
     * not recorded, and so is 0, is written as -1.
     */
    private static void writeTimings(Transaction transaction, org.json.n json) throws JSONException {
        json.a("timings");
        json.d();
        {
            // Blocked, dns and connect are not tracked per transaction, so -1 is written, which
            // HAR uses for "not applicable".
            json.a("blocked").a(-1L);
            json.a("dns").a(-1L);
            json.a("connect").a(-1L);
            if (transaction.getRequestTime() != 0L) {
                // Send time is measured from the transaction start to the moment the request was
                // sent, so it includes any connection setup; with start 1000 and request 1040 this
                // gives 40.
                json.a("send").a(transaction.getRequestTime() - transaction.getStartTime());
            } else {
                json.a("send").a(-1L);
            }
            // Wait needs both timestamps, because an unset one is 0 and would give a meaningless
            // value such as -1040 or a full epoch time.
            if ((transaction.getRequestTime() != 0L) && (transaction.getResponseTime() != 0L)) {
                json.a("wait").a(transaction.getResponseTime() - transaction.getRequestTime());
            } else {
                json.a("wait").a(-1L);
            }
            if (transaction.getResponseTime() != 0L) {
                json.a("receive").a(transaction.getEndTime() - transaction.getResponseTime());
            } else {
                json.a("receive").a(-1L);
            }
        }
        json.c();
    }

    private void writeRequest(Transaction transaction, org.json.n json) throws JSONException {
        json.a("request");
        json.d();
        {
            json.a("method").a((Object) transaction.getMethod());
            try {
                // A URL that cannot be formed leaves the url field out of this request entirely.
                URL url = transaction.toURL();
                json.a("url").a(url);
            } catch (MalformedURLException e) {
                // do nothing
            }
            json.a("httpVersion").a((Object) transaction.getProtocolVersion());
            json.a("cookies");
            HarExporter.writeCookies(transaction.getRequestHeader(), json);
            json.a("headers");
            HarExporter.writeHeaders(transaction.getRequestHeader(), json);
            // queryString is always written, as an empty array when there is no query.
            if (transaction.getQuery() != null) {
                json.a("queryString");
                HarExporter.writeFormParams(new NameValueList(transaction.getQuery() != null ? transaction.getQuery() : "", transaction.getRequestHeader() != null ? HttpUtils.getCharset(transaction.getRequestHeader()) : null), json);
            } else {
                json.a("queryString");
                json.a();
                json.b();
            }
            if (transaction.hasRequestBody()) {
                json.a("postData");
                json.d();
                {
                    // Without a request header the content type is unknown, so postData is written
                    // with no mimeType, params or text.
                    if (transaction.getRequestHeader() != null) {
                        json.a("mimeType").a((Object) HttpUtils.getContentType(transaction.getRequestHeader()));
                        // URL-encoded forms and multipart forms are written as params; any other
                        // body is written as text.
                        if (NameValueList.isFormUrlEncoded(transaction.getRequestHeader())) {
                            NameValueList nvl = new NameValueList(transaction.getDecodedRequestBodyAsString(), HttpUtils.getCharset(transaction.getRequestHeader()));
                            json.a("params");
                            HarExporter.writeFormParams(nvl, json);
                        } else if (MultipartForm.isMultipart(transaction.getRequestHeader())) {
                            try {
                                MultipartForm mpForm = new MultipartForm(transaction.getDecodedRequestBodyStream(), HttpUtils.getContentType(transaction.getRequestHeader()));
                                json.a("params");
                                HarExporter.writeMultipartParams(mpForm, json);
                            } catch (IOException e) {
                                // do nothing
                            }
                        } else {
                            json.a("text").a((Object) transaction.getDecodedRequestBodyAsString());
                        }
                    }
                }
                json.c();
            }
            json.a("headersSize").a(transaction.getRequestHeaderSize());
            // The body size is the size as transferred, not the decoded size.
            json.a("bodySize").a(transaction.getRequestSize());
        }
        json.c();
    }

    private void writeResponse(Transaction transaction, org.json.n json) throws JSONException {
        json.a("response");
        json.d();
        {
            // The underscore prefix marks a custom field, which HAR allows alongside the standard
            // ones.
            json.a("_charlesStatus").a((Object) Transaction.getStatusName(transaction.getStatus()));
            json.a("status").a(transaction.getResponseStatus());
            if (transaction.getResponseHeader() instanceof HttpFields) {
                try {
                    // The reason phrase is only available when the header can be parsed as an HTTP
                    // response line; otherwise statusText is the empty string.
                    final String statusText = ((HttpFields)transaction.getResponseHeader()).parseResponseFirstLine().getReasonPhrase();
                    json.a("statusText").a((Object) statusText);
                } catch (ProxyException e) {
                    json.a("statusText").a((Object) "");
                }
            } else {
                json.a("statusText").a((Object) "");
            }
            // HAR requires httpVersion to be present, so null becomes the empty string.
            json.a("httpVersion").a(transaction.getResponseProtocolVersion() != null ? (Object) transaction.getResponseProtocolVersion() : "");
            json.a("cookies");
            HarExporter.writeCookies(transaction.getResponseHeader(), json);
            json.a("headers");
            HarExporter.writeHeaders(transaction.getResponseHeader(), json);
            json.a("content");
            json.d();
            {
                // The size is the decoded body size, before any compression is subtracted.
                json.a("size").a(transaction.getDecodedResponseSize());
                // Compression is the decoded size minus the transferred size, and it is only
                // written when positive: 5000 decoded from 1200 on the wire gives 3800, while an
                // uncompressed or larger encoded body writes nothing.
                long compression = transaction.getDecodedResponseSize() - transaction.getResponseSize();
                if (compression > 0) {
                    json.a("compression").a(compression);
                }
                if (transaction.getResponseHeader() != null) {
                    final String contentType = HttpUtils.getContentType(transaction.getResponseHeader());
                    json.a("mimeType").a(contentType != null ? (Object) contentType : "");
                } else {
                    json.a("mimeType").a((Object) "");
                }
                if (transaction.hasResponseBody()) {
                    final String contentType = (transaction.getResponseHeader() != null) ? HttpUtils.getMimeType(transaction.getResponseHeader()) : "";
                    if ((contentType != null) && (contentType.startsWith("text/"))) {
                        json.a("text").a((Object) transaction.getDecodedResponseBodyAsString());
                    } else {
                        try {
                            String text = Base64Codec.encode(transaction.getDecodedResponseBody());
                            json.a("text").a((Object) text);
                            json.a("encoding").a((Object) "base64");
                        } catch (IOException e) {
                            // do nothing
                        }
                    }
                }
            }
            json.c();
            // redirectURL is always written, as the empty string when there is no Location header.
            if ((transaction.getResponseHeader() != null) && (transaction.getResponseHeader().get("Location") != null)) {
                json.a("redirectURL").a((Object) transaction.getResponseHeader().get("Location"));
            } else {
                json.a("redirectURL").a((Object) "");
            }
            json.a("headersSize").a(transaction.getResponseHeaderSize());
            json.a("bodySize").a(transaction.getResponseSize());
            if (transaction.getException() != null) {
                json.a("comment").a((Object) ErrorMessages.describe(transaction.getException()));
            }
        }
        json.c();
    }

    private static void writeMultipartParams(MultipartForm mpForm, org.json.n json) throws JSONException {
        json.a();
        {
            int count = mpForm.size();
            for (int i = 0; i < count; i++) {
                json.d();
                {
                    MultipartNameValue param = mpForm.get(i);
                    json.a("name").a((Object) param.getName());
                    if (param.isAttachment()) {
                        MultipartAttachment attachment = (MultipartAttachment)param.getValue();
                        json.a("fileName").a((Object) attachment.getClientFileName());
                        json.a("contentType").a((Object) attachment.getContentType());
                        // Attachment bytes are Base64-encoded so binary file content fits in a
                        // JSON string.
                        json.a("value").a((Object) Base64Codec.encode(attachment.getBytes()));
                    } else {
                        json.a("value").a(param.getValue());
                    }
                }
                json.c();
            }
        }
        json.b();
    }

    private static void writeFormParams(NameValueList parameters, org.json.n json) throws JSONException {
        json.a();
        int count = parameters.size();
        for (int i = 0; i < count; i++) {
            json.d();
            {
                json.a("name").a((Object) parameters.get(i).getName());
                String val = parameters.get(i).getValue();
                // A parameter without a value, as in "a&b=1", is written with an empty value.
                json.a("value").a(val != null ? (Object) val : "");
            }
            json.c();
        }
        json.b();
    }

    private static void writeHeaders(Fields fields, org.json.n json) throws JSONException {
        json.a();
        // A null header set still produces an empty array, so the headers field is never left out.
        if (fields != null) {
            int count = fields.getFieldCount();
            for (int i = 0; i < count; i++) {
                json.d();
                {
                    json.a("name").a((Object) fields.getFieldName(i));
                    json.a("value").a((Object) fields.getFieldValue(i));
                }
                json.c();
            }
        }
        json.b();
    }

    private static void writeCookies(Fields fields, org.json.n json) throws JSONException {
        json.a();
        // Both Cookie and Set-Cookie headers are parsed from the same fields, so one method serves
        // requests and responses; a request normally yields only the first list and a response
        // only the second.
        if (fields != null) {
            // request cookies
            List<RequestCookie> cookies = RequestCookie.parseCookies(fields);
            for (RequestCookie cookie : cookies) {
                json.d();
                {
                    json.a("name").a((Object) cookie.getName());
                    json.a("value").a((Object) cookie.getValue());
                    json.a("path").a((Object) cookie.getPath());
                    json.a("domain").a((Object) cookie.getDomain());
                }
                json.c();
            }
            // response cookies
            List<ResponseCookie> cookies2 = ResponseCookie.parseSetCookies(fields);
            for (ResponseCookie cookie : cookies2) {
                json.d();
                {
                    json.a("name").a((Object) cookie.getName());
                    json.a("value").a((Object) cookie.getValue());
                    json.a("path").a((Object) cookie.getPath());
                    json.a("domain").a((Object) cookie.getDomain());
                    json.a("expires").a((Object) cookie.getExpires());
                    json.a("secure").a(cookie.isSecure());
                    json.a("comment").a((Object) cookie.getComment());
                    // The underscore marks maxAge as a custom field.
                    json.a("_maxAge").a((Object) cookie.getMaxAge());
                }
                json.c();
            }
        }
        json.b();
    }
}
