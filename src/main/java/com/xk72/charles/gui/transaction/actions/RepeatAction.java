package com.xk72.charles.gui.transaction.actions;

import com.xk72.charles.CharlesContext;
import com.xk72.charles.config.Configuration;
import com.xk72.charles.model.ModelNode;
import com.xk72.charles.model.ModelNodeCollector;
import com.xk72.charles.model.Session;
import com.xk72.charles.model.Transaction;
import com.xk72.charles.tools.BlackListTool;
import com.xk72.charles.tools.MapRemoteTool;
import com.xk72.proxy.Fields;
import com.xk72.proxy.http.HttpFields;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Sends each transaction collected from the nodes again, recording the answers as new transactions.
 */
public class RepeatAction extends AbstractAction {
	private ModelNode[] nodes;

	public RepeatAction(ModelNode node) {
		this(new ModelNode[] { node });
	}

	public RepeatAction(ModelNode[] nodes) {
		this("Repeat", nodes);
	}

	protected RepeatAction(String name, ModelNode[] nodes) {
		super(name);
		this.nodes = nodes;
	}

	public void actionPerformed(ActionEvent e) {
		repeat(1);
	}

	protected void repeat(int iterations) {
		ModelNodeCollector collector = new ModelNodeCollector();
		collector.addNodes(nodes);
		// With sources A and B and 2 iterations the sends start in the order A, B, A, B; each runs
		// on its own thread, so they may finish in any order.
		List<Transaction> sources = collector.getTransactions();
		for (int i = 0; i < iterations; i++) {
			for (int j = 0; j < sources.size(); j++) {
				repeat(sources.get(j), null);
			}
		}
	}

	/**
	 * Call on the event thread: sends a copy of the source's request as a new transaction in the
	 * source's session; whenDone (may be null) runs on the event thread once it is filled.
	 */
	public static Transaction repeat(Transaction source, Runnable whenDone) {
		Transaction t = new Transaction();
		t.setMethod(source.getMethod());
		try {
			t.setURL(source.toURL());
		} catch (MalformedURLException e) {
			// Rethrown unchecked because callers of this static method declare no checked
			// exceptions.
			throw new IllegalArgumentException(e);
		}
		t.setRequestHeader(source.getRequestHeader());
		t.setRequestBody(source.getRequestBody());
		send(t, source.getSession(), whenDone);
		return t;
	}

	/**
	 * Call on the event thread with a transaction holding a request (method, URL, fields, body).
	 */
	static void send(final Transaction t, Session session, final Runnable whenDone) {
		HttpFields header = new HttpFields();
		// The request line is always rebuilt as HTTP/1.1, e.g. "GET /a?b HTTP/1.1", whatever the
		// source's version.
		header.setFirstLine(t.getMethod() + " " + t.getFile() + " HTTP/1.1");
		if (t.getRequestHeader() != null) {
			header.concat(t.getRequestHeader());
		}
		t.setRequestHeader(header);
		t.setProtocolVersion("HTTP/1.1");
		// Start time, SENDING status and session membership are set before the thread starts, so
		// the transaction shows at once.
		t.setStartTime(System.currentTimeMillis());
		t.setStatus(Transaction.STATUS_SENDING);
		if (session != null) {
			session.addTransaction(t);
		}
		// Read here on the event thread and handed to the worker.
		final Configuration config = CharlesContext.getInstance().getConfiguration();
		final List tools = CharlesContext.getInstance().getAllTools();
		new Thread() {
			// Written only by the worker and read in the invokeLater runnable, after the handoff.
			HttpFields response;
			byte[] body;
			long requestTime, responseTime;
			InetAddress remote;
			Exception error;

			public void run() {
				try {
					URL url = t.toURL();
					String destination = null;
					for (int i = 0; i < tools.size(); i++) {
						Object tool = tools.get(i);
						// Every tool is checked for a block before connecting; a blocked request
						// ends as a failed transaction.
						if (tool instanceof BlackListTool && ((BlackListTool) tool).isBlocked(t.toLocation())) {
							throw new IOException("Blocked by Black List");
						}
						// The first MapRemoteTool that gives a destination wins.
						if (tool instanceof MapRemoteTool && destination == null) {
							destination = ((MapRemoteTool) tool).getDestination(t.toLocation());
						}
					}
					if (destination != null) {
						url = new URL(url.getProtocol() + "://" + destination + url.getFile());
					}
					// through the external proxy the host is the proxy's to resolve
					remote = config.isUseExternalProxy() ? null : InetAddress.getByName(url.getHost());
					HttpURLConnection conn = (HttpURLConnection) (config.isUseExternalProxy()
							? url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(config.getExternalProxyHost(), config.getExternalProxyPort())))
							: url.openConnection());
					// Redirects are not followed, so the recorded response is the redirect itself.
					conn.setInstanceFollowRedirects(false);
					conn.setUseCaches(false);
					conn.setRequestMethod(t.getMethod());
					Fields fields = t.getRequestHeader();
					for (int i = 0; i < fields.getFieldCount(); i++) {
						// HTTP/2 pseudo-headers (":authority", ...) are not sent as fields
						if (!fields.getFieldName(i).startsWith(":")) {
							conn.addRequestProperty(fields.getFieldName(i), fields.getFieldValue(i));
						}
					}
					if (t.hasRequestBody()) {
						conn.setDoOutput(true);
						OutputStream out = conn.getOutputStream();
						out.write(t.getRequestBody());
						out.close();
					}
					// The request time is taken after the body is written, and the response time
					// after the status arrives.
					requestTime = System.currentTimeMillis();
					int code = conn.getResponseCode();
					responseTime = System.currentTimeMillis();
					response = new HttpFields();
					// Header field 0 is the status line; the loop stops at the first missing
					// field.
					response.setFirstLine(conn.getHeaderField(0));
					for (int i = 1; conn.getHeaderField(i) != null; i++) {
						response.addField(conn.getHeaderFieldKey(i), conn.getHeaderField(i));
					}
					// For 4xx and 5xx getInputStream throws, so the error stream is read; it can
					// be null, which gives an empty body.
					InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					if (in != null) {
						byte[] b = new byte[8192];
						for (int n; (n = in.read(b)) != -1;) {
							buf.write(b, 0, n);
						}
						in.close();
					}
					body = buf.toByteArray();
				} catch (Exception e) {
					// Any failure, blocking included, is recorded; times not yet reached stay 0.
					error = e;
				}
				final long endTime = System.currentTimeMillis();
				// All updates to the transaction happen on the event thread, so its listeners get
				// events there.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						t.setRequestTime(requestTime);
						t.setResponseTime(responseTime);
						t.setEndTime(endTime);
						// Null when going through the external proxy or when the failure came
						// before resolving.
						t.setRemoteAddress(remote);
						if (error == null) {
							t.setResponseHeader(response);
							t.setResponseBody(body);
							t.setStatus(Transaction.STATUS_COMPLETE);
						} else {
							t.setException(error);
							t.setStatus(Transaction.STATUS_FAILED);
						}
						// Fired once all fields are set, so listeners see a complete transaction;
						// whenDone runs after that.
						t.fireChanged();
						if (whenDone != null) {
							whenDone.run();
						}
					}
				});
			}
		}.start();
	}
}
