/*
 * Runs HTTP requests on a thread pool and reports progress back to each request. execute either
 * lets a registered request absorb the new one or registers it and queues a RequestTask, whose
 * worker calls processRequest; doRequest passes the URL to fetch, which opens the connection,
 * sends headers and any POST body, retries, fails on listed error codes, follows redirects, and
 * then streams the body in chunks, buffers it, or hands over the live stream. Cancellation is
 * picked up between steps from the request's state, and processRequest reports code 0 for success
 * or 1 for failure unless the request was cancelled.
 */
package unnamed;

import android.net.Proxy;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * HTTP网络连接调度器
 */
public final class HttpDispatcher {
	/**
	 * Retries already made after a -1 response code; it belongs to the dispatcher, not to one
	 * request, and is reset to 0 only when the retries run out.
	 */
	public int retryCount;
	public final ThreadPool pool;//HTTP网络连接线程池
	/**
	 * Requests registered by execute; in this class only removeRequest takes them out, so finished
	 * or cancelled ones stay until then.
	 */
	private final Vector requests;//HTTP网络请求列表

	/**
	 * 初始化HTTP网络请求工作者
	 * @param max_requests 最大同时处理的HTTP网络请求数
	 * @param priority 工作线程优先级
	 */
	public HttpDispatcher(int max_requests, int priority) {
		// minIdle is 0 and maxIdle equals the thread limit, so up to max_requests threads run or
		// wait idle, and further tasks queue unless prioritized.
		this.pool = new ThreadPool(0, max_requests, max_requests, priority);
		this.requests = new Vector();
	}

	/**
	 * Until a request is removed here, execute ignores any new request that tryMerge treats
	 * as equivalent.
	 */
	public void removeRequest(HttpRequest rb) {
		requests.removeElement(rb);
	}

	/**
	 * 取消所有HTTP网络请求任务
	 */
	public final void cancelAll() {
		int i = 0;
		HttpRequest r;
		// Cancels every registered request but leaves it in the list; running tasks are not
		// interrupted here, fetch notices the cancelled state between steps, while pool.clear
		// drops tasks that have not started.
		for (; i < requests.size(); ++i) {
			if ((r = (HttpRequest) requests.elementAt(i)) != null) {
				r.cancel();
			}
		}
		pool.clear();
	}

	/**
	 * 添加一个HTTP网络请求任务
	 * @param request HTTP网络请求任务(HttpRequest对象)
	 * @param cancel 其值为true时，取消其他未完成请求
	 * @param prioritize 优先处理的请求
	 */
	public final void execute(HttpRequest request, boolean cancel, boolean prioritize) {
		if (request == null) {
			throw new NullPointerException("request");
		}
		int i = 0;
		HttpRequest current;
		// The first registered request whose tryMerge accepts the new one absorbs it; the new
		// request is then not reset, registered or run, and cancel has no effect.
		for (; i < requests.size(); i++) {// try to find an equivalent request
			if ((current = (HttpRequest) requests.elementAt(i)) != null
					&& current.tryMerge(request)) {
				return;
			}
		}
		request.reset(); /* Make request reusable */
		// This runs before the new request is added, so cancelAll cannot cancel it.
		if (cancel) {
			cancelAll(); /* Cancel all pending requests */
		}
		request.dispatcher = this;
		requests.addElement(request);
		RequestTask rt = new RequestTask(this, request);
		// prioritize lets the pool start an extra thread past its limit instead of queueing the
		// task.
		pool.execute(rt, prioritize); /* Execute new request */
	}

	/**
	 * 执行当前的请求
	 * @param request HTTP网络请求任务
	 * @return true.执行成功
	 */
	public final boolean doRequest(HttpRequest request) {
		boolean handled;
		// All three schemes take the same path; any other scheme throws an Exception holding the
		// URL, undeclared through sneakyThrow, which ends up in RequestTask's catch.
		String protocol = request.getUrl().getProtocol();
		if ("http".equals(protocol)) {
			handled = fetch(request, request.getUrl());
		} else if ("https".equals(protocol)) {
			handled = fetch(request, request.getUrl());
		} else if ("ftp".equals(protocol)) {
			handled = fetch(request, request.getUrl());
		} else {
			throw sneakyThrow(new Exception(request.getUrl().toString()));
		}
		return handled;
	}

	/**
	 * 执行HTTP网络请求
	 */
	public final void processRequest(HttpRequest request) {
		if (request == null) {
			throw new NullPointerException("request");
		}
		if (request.getUrl() == null) {
			throw new NullPointerException("request");
		}
		boolean success = doRequest(request);
		// A cancelled request gets neither 0 nor 1 here; finishRequest reports code 2 when fetch
		// notices the cancellation.
		if (request.getState() != HttpRequest.CANCEL_CODE) {
			request.dispatchStateChangeWithCode(this, success ? (byte) 0 : (byte) 1, 0);
		}
	}

	// ===========disconnect the http connection=============================
	public static final void disconnect(HttpURLConnection conn) {
		if (conn != null) {
			conn.disconnect();
		}
	}

	// 创建网络连接
	private final HttpURLConnection openConnection(URL url, byte type,
												   String hostHeader, String proxyHost, int proxyPort)
			throws IOException {
		String hostName = url.getHost();
		int port = url.getPort();
		String targetFile = url.getFile();
		if (port == -1) {
			port = 80;
		}
		if (type == HttpRequest.REQUESTING_STATE) {
			// connect through the default proxy
			String proxyServer = Proxy.getDefaultHost();
			targetFile = "http://" + proxyServer + ":" + proxyPort + targetFile;
			url = new URL(targetFile);
		}
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		if ((type == HttpRequest.REQUESTING_STATE)) {
			// The header named by hostHeader carries the real host and port, here a.com:80, with
			// port 80 filled in when the URL has none.
			connection.setRequestProperty(hostHeader, (hostName + ":" + port));
		}
		return connection;
	}

	/**
	 * 执行HTTP网络连接
	 * @param request HTTP网络请求任务
	 * @return true 请求执行成功,否则false.
	 */
	private final boolean fetch(HttpRequest request, URL url) {
		HttpURLConnection conn = null;
		// Policies 0 and 1 open the connection; if that throws, or the connection is not an
		// HttpURLConnection and the cast fails, fetch returns false without dispatching an error.
		switch (request.getCachePolicy()) {
			case 0:
			case 1:
				try {
					conn = openConnection(url, request.getType(),
							request.getHostHeader(), request.getProxyHost(),
							request.getProxyPort());
				} catch (IOException | ClassCastException e) {
					e.printStackTrace();
					return false;
				}
				break;
			default:
				break;
		}
		applyHeaders(conn, request.requestHeaders);
		// gzip is advertised only for active requests; the body is un-gzipped below only when
		// Content-Encoding matches gzip.
		if (request.isActive()) {
			conn.setRequestProperty("Accept-Encoding", "gzip,deflate");
		}
		conn.setConnectTimeout(40000);
		if ("GET".equals(request.getMethod())) {
			try {
				conn.setRequestMethod("GET");
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
		} else {
			try {
				conn.setRequestMethod("POST");
			} catch (ProtocolException e1) {
				e1.printStackTrace();
			}
			byte[] body = null;
			int bodyLength = 0;
			// The whole body is read into memory first so Content-Length can be set; a null body
			// sends a POST with no output, and a read failure disconnects and fails.
			if (request.getRequestBody() == null) {
				body = null;
			} else {
				try {
					body = StreamUtil.readAll(request.getRequestBody());
				} catch (IOException e) {
					e.printStackTrace();
					disconnect(conn);
					return false;
				}
				bodyLength = body.length;
			}
			if (body != null) {
				conn.setRequestProperty("Content-Length", Integer
						.toString(bodyLength));
				conn.setDoOutput(true);
				OutputStream out = null;
				try {
					out = conn.getOutputStream();
					StreamUtil.writeBytes(out, body);
				} catch (IOException ex) {
					ex.printStackTrace();
					return false;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// A cancel already recorded is not overwritten, so finishIfDone can still see it.
		if (request.getState() != HttpRequest.CANCEL_CODE) {
			request.setState(HttpRequest.REQUESTING_CODE);
		}
		int error = 0;
		try {
			int responseCode = (error = conn.getResponseCode());
			if (finishIfDone(request, conn)) {
				return true;
			}
			if ((responseCode == HttpURLConnection.HTTP_MOVED_PERM)
					|| (responseCode == HttpURLConnection.HTTP_MOVED_TEMP)) {
				return handleRedirect(conn, request);
			}
			// -1 means no valid status line; starting from 0 the fetch runs three times in all
			// (retryCount 0 to 1, 1 to 2, then 2 gives up and resets to 0), each on a fresh
			// connection.
			if (error == -1) {
				if (retryCount < 2) {
					retryCount++;
					disconnect(conn);
					return fetch(request, url);// retry
				}
				retryCount = 0;
				request.responseCode = error;
				disconnect(conn);
				return false;
			}
			// These five codes fail with the code kept in responseCode and no error dispatched;
			// any other code, including other 4xx and 5xx, goes on to read the body.
			if (error == HttpURLConnection.HTTP_INTERNAL_ERROR
					|| error == 404 || error == HttpURLConnection.HTTP_BAD_GATEWAY
					|| error == 401 || error == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
				request.responseCode = error;
				disconnect(conn);
				return false;
			}
			copyHeaders(conn, request);
			if (finishIfDone(request, conn)) {
				return true;
			}
			request.expectedLength = conn.getContentLength();
			request.responseCode = error;
			request.connection = conn;
			if (request.getState() != HttpRequest.CANCEL_CODE) {
				request.setState(HttpRequest.HEADER_CODE);
			}
			// A listener returning false from the header notification cancels the request: it is
			// marked CANCEL_CODE, disconnected and given code 2, yet fetch still returns true.
			if (!request.dispatchStateChange(this, (byte) 0)) {
				request.setState(HttpRequest.CANCEL_CODE);
				finishRequest(request, conn);
				Log.i("HttpURLClient", "_____________________________len >> 13 >> return true");
				return true;
			}
			// Only an encoding that StringUtil.endsWithIgnoreCase accepts against gzip is wrapped
			// in GZIPInputStream; any other encoding is read as sent.
			String header = conn.getHeaderField("Content-Encoding");
			InputStream responseStream;
			if (header == null) {
				responseStream = conn.getInputStream();
			} else {
				boolean gzip = StringUtil.endsWithIgnoreCase("gzip", header);
				if (gzip) {
					GZIPInputStream gzipin = new GZIPInputStream(conn
							.getInputStream());
					responseStream = gzipin;
				} else {
					responseStream = conn.getInputStream();
				}
			}
			if (request.isCacheable()) {/* Download body to memory */
				byte[] data;
				ByteArrayOutputStream mem = null;
				int len;
				data = new byte[1024 * 5];
				// With followRedirects the body is collected in memory instead of being passed on
				// chunk by chunk.
				if (request.followRedirects) {
					mem = new ByteArrayOutputStream();
				}
				while ((len = responseStream.read(data)) > 0) {
					Log.i("HttpURLClient", "_____________________________len:" + len);
					// Checked after each read, so a cancelled download stops at the next chunk and
					// reports code 2.
					if (finishIfDone(request, conn)) {
						Log.i("HttpURLClient", "_____________________________len >> 1 return true");
						return true;
					}
					if (request.followRedirects) {
						Log.i("HttpURLClient", "_____________________________len >> 2");
						mem.write(data, 0, len);
						continue;
					}
					byte[] bs;
					// A full read passes the 5120-byte buffer itself, which the next read
					// overwrites, so a listener keeping it must copy it; a short read gets a new
					// array of exactly len bytes.
					if (len == data.length) {
						bs = data;
					} else {
						bs = new byte[len];
						System.arraycopy(data, 0, bs, 0, len);
					}
					request.dispatchData(this, bs, (byte) 0);
					Log.i("HttpURLClient", "_____________________________len >> 3");
				}
				Log.i("HttpURLClient", "_____________________________len >> 4");
				if (request.followRedirects) {
					try {
						mem.flush();
					} catch (IOException e1) {
						Log.i("HttpURLClient", "_____________________________len >> 5");
						e1.printStackTrace();
					}
				}
				Log.i("HttpURLClient", "_____________________________len >> 6");
				responseStream.close();
				disconnect(conn);
				Log.i("HttpURLClient", "_____________________________len >> 7");
				ByteArrayInputStream bin = null;
				// The buffered body is stored both as bytes and as a new stream over them; without
				// followRedirects the chunks were already delivered, so the response stream is set
				// to null.
				if (request.followRedirects) {
					Log.i("HttpURLClient", "_____________________________len >> 8");
					// Now pump bytes to correct handler
					byte[] responseBytes = mem.toByteArray();
					request.setResponseBytes(responseBytes);
					bin = new ByteArrayInputStream(responseBytes);
					if (mem != null) {
						try {
							mem.close();
						} catch (IOException e) {
							Log.i("HttpURLClient", "_____________________________len >> 5");
							e.printStackTrace();
						}
					}
					request.setResponseStream(bin);
					Log.i("HttpURLClient", "_____________________________len >> 9");
				} else {
					Log.i("HttpURLClient", "_____________________________len >> 10");
					request.setResponseStream(null);
				}
			} else {
				Log.i("HttpURLClient", "_____________________________len >> 11");
				// The live stream now belongs to the request; this path does not disconnect the
				// connection.
				request.setResponseStream(responseStream);
			}
			Log.i("HttpURLClient", "_____________________________len >> 12");
			Log.i("HttpURLClient", "_____________________________len >> 13 >> return true");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			disconnect(conn);
			request.dispatchError(this, e);
			Log.i("HttpURLClient", "_____________________________len >> 14>> return false");
			return false;
		}
	}

	private final boolean finishIfDone(HttpRequest request,
									   HttpURLConnection conn) {
		if (request.getState() == HttpRequest.CANCEL_CODE) {
			finishRequest(request, conn);
			return true;
		}
		return false;
	}

	/* NB. This call routinely happens on a worker thread */
	private void finishRequest(HttpRequest task, HttpURLConnection conn) {
		disconnect(conn);
		task.dispatchStateChangeWithCode(this, (byte) 2, 0);
	}

	/**
	 * Handle redirects.
	 */
	private final boolean handleRedirect(HttpURLConnection conn,
										 HttpRequest task) {
		String newLocation = conn.getHeaderField("Location");
		// With no Location header the same connection is polled every 500 ms for up to 1.5 s;
		// unless the code reaches 200 or 206 the redirect fails.
		if (newLocation == null) {
			int responseCode = HttpURLConnection.HTTP_MOVED_TEMP;
			long now = System.currentTimeMillis();
			// poll for up to 1.5 seconds until the server answers 200
			while ((System.currentTimeMillis() - now) < 1500
					&& responseCode != HttpURLConnection.HTTP_OK) {// 200
				try {
					Thread.sleep(500);
					responseCode = conn.getResponseCode();
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}
			}
			if (responseCode == HttpURLConnection.HTTP_OK// 200
					|| responseCode == HttpURLConnection.HTTP_PARTIAL) {// 206
				// Redirect was a 'false-positive'.
			} else {
				disconnect(conn);
				return false;
			}
		}
		disconnect(conn);
		// The context is the whole original URL, so a relative Location keeps its scheme and host.
		newLocation = resolveUrl(task.getUrl().toString(), newLocation);// 相对路径 =>
		// 绝对路径
		URL url;
		try {
			url = new URL(newLocation);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return false;
		}
		return fetch(task, url);// 重定向
	}

	/**
	 * Resolve a relative URL to an absolute URL.
	 */
	private final String resolveUrl(String context, String relative) {
		// Returns context when relative is empty, relative itself when it starts with # or has ://
		// after its first character, and otherwise joins relative to a directory taken from
		// context.
		String url;
		// 相对路径
		if (relative.length() == 0) {
			url = context;
		} else if (relative.startsWith("#") || relative.indexOf("://") > 0) {// 锚点
			// It's already absolute
			url = relative;
		} else {
			String base = context;
			if (base.indexOf("://") < 0) {
				base = "http://" + context;
			}
			int ix;
			// It's relative, so prepend URL to parent context
			if (relative.startsWith("./")) {
				relative = relative.substring(2);
			}
			// Strip the query string.
			if ((ix = base.indexOf(63)) >= 0) {
				base = base.substring(0, ix);
			}
			String dir;
			if (relative.startsWith("/")) { // /index.php
				dir = getSiteRoot(context); // 直接加绝对路径
				relative = relative.substring(1);
			} else { // index.php
				if (relative.startsWith("?")) { // "?x=y" relative URL
					// resolved to current URL
					dir = base;
				} else { // "abc.html" relative URL 添加绝对路径+相对路径
					dir = getDirectory(context);
				}
			}
			if (relative.startsWith("?")) { // "?x=y"相对路径
				// Query string is resolved by removing the existing
				// query string and adding the new one.
				String queryStart;
				// See if there is an existing query string..,
				queryStart = context.indexOf("?") < 0 ? context : context
						.substring(0, context.indexOf("?"));
				url = queryStart + relative;
			} else { // 是一个正常的url
				for (;;) {
					if (!dir.endsWith("/")) {
						dir = dir + "/";
					}
					// Relative directory starts with "../"
					while (relative.startsWith("../")) {
						relative = relative.substring(3);
						// 返回上一级目录
						ix = dir.lastIndexOf('/', dir.length() - 2);
						if (ix != 6) {
							dir = dir.substring(0, ix + 1);
						}
					}
					url = dir + relative;
					break;
				}
			}
		}
		return url;
	}

	/**
	 * 获取子目录
	 */
	private final String getDirectory(String url) {
		String dir = (url.indexOf("://") < 0) ? "http://" + url : url;
		if (!dir.endsWith("/")) {
			// Url doesn't end in a slash, so strip off everything up to the
			// final slash, unless it's the second slash in the protocol.
			int index = dir.lastIndexOf('/');
			// Match to the first slash.
			if (index == dir.indexOf("://") + 2) {
				String proto = dir.substring(0, dir.indexOf("://"))
						.toLowerCase();
				if (!"rms".equals(proto) && !"res".equals(proto)
						&& !"file".equals(proto)) {
					// use "/"
					dir = dir + "/";
				} else {
					dir = dir.substring(0, index + 1);
				}
			} else {
				dir = dir.substring(0, index);
			}
		}
		return dir;
	}

	/**
	 * 获取地址根目录地址
	 */
	private final String getSiteRoot(String url) {
		if (url == null) {
			return "";
		}
		int index = url.indexOf("://");
		String protocol = "";
		if (index >= 0) {
			protocol = url.substring(0, index + 3); // abc://
			url = url.substring(index + 3); // aaa.bbb.ccc/ddd
		}
		int len = url.length();
		if (len == 0) {
			return "";
		}
		index = 0;
		while (index < len) {
			if ((url.charAt(index) != '/') && (url.charAt(index) != '\\')) {
				index++;
			} else {
				break;
			}
		}
		if (index < len) {
			url = url.substring(0, index + 1);
		} else {
			url = url + "/";
		}
		return protocol + url;
	}

	/**
	 * Take all the headers from URL Connection, and copy into the request.
	 * @param conn HTTP网络连接
	 * @param request HTTP网络请求任务(HttpRequest对象)
	 */
	private static final void copyHeaders(HttpURLConnection conn, HttpRequest request) {
		if (conn == null) {
			throw new NullPointerException("conn");
		}
		if (request == null) {
			throw new NullPointerException("info");
		}
		String k;
		// Index 0 may have a null key, which HttpURLConnection uses for the status line, so a null
		// key ends the loop only from index 1 on; that first entry is still added.
		for (int i = 0; ; i++) {
			if (((k = conn.getHeaderFieldKey(i)) == null) && (i != 0)) {
				break;
			}
			request.addResponseHeader(k, conn.getHeaderField(i));
		}
	}

	/**
	 * 注册HTTP请求头部协议
	 * @param conn HTTP网络连接参数
	 * @param array 请求头列表
	 */
	private final void applyHeaders(HttpURLConnection conn, Vector array) {
		if (conn == null) {
			throw new NullPointerException("conn");
		}
		if (array == null) {
			return;
		}
		synchronized (array) {
			int i;
			NameValuePair h;
			for (i = 0; i < array.size(); ++i) {
				if ((h = (NameValuePair) array.elementAt(i)) != null) {
					String name = h.getName();
					String value = h.getValue();
					if (name != null) {
						// Entries with no name are skipped, and a null value is sent as an empty
						// string.
						if (value == null) {
							value = "";
						}
						conn.setRequestProperty(name, value);
					}
				}
			}
		}
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At the call site T is inferred as an unchecked type, so a checked exception leaves
		// without a throws clause; the RuntimeException return type lets the caller write throw.
		throw (T) thrown;
	}
}
