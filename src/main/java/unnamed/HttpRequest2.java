package unnamed;

import java.util.Hashtable;

public class HttpRequest2 {
	private String url;
	private int timeout;
	private boolean cacheable;
	private String encoding;
	private byte[] body;
	private ItemActionListener listener;
	private Hashtable params;
	private Hashtable headers;
	private int retries;
	public String tag;

	public HttpRequest2() {
		params = new Hashtable();
		headers = new Hashtable();
	}

	public HttpRequest2(String url, ItemActionListener listener, int timeout) {
		// The short forms default to no retries and not cacheable. A null body means GET.
		this(url, null, listener, timeout, 0, false);
	}

	public HttpRequest2(String url, byte[] body, ItemActionListener listener, int timeout) {
		this(url, body, listener, timeout, 0, false);
	}

	public HttpRequest2(String url, byte[] body, ItemActionListener listener, int timeout,
			int retries, boolean cacheable) {
		this.url = url;
		setListener(listener);
		setTimeout(timeout);
		setCacheable(cacheable);
		// setBody also sets encoding, so a later setEncoding call overrides the GET/POST choice.
		setBody(body);
		setRetries(retries);
		params = new Hashtable();
		headers = new Hashtable();
	}

	/**
	 * A null key or value is dropped silently. A repeated key replaces the earlier value.
	 */
	public void addParam(String key, String value) {
		if ((key != null) && (value != null)) {
			params.put(key, value);
		}
	}

	public void addIntParam(String key, int value) {
		// For example, 42 is stored as "42".
		addParam(key, String.valueOf(value));
	}

	public Hashtable getParams() {
		return params;
	}

	public String getUrl() {
		return url;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public boolean isCacheable() {
		return cacheable;
	}

	// A request without a body is sent as GET, otherwise as POST.
	public void setBody(byte[] body) {
		this.body = body;
		if (body == null) {
			setEncoding("GET");
		} else {
			setEncoding("POST");
		}
	}

	public byte[] getBody() {
		return body;
	}

	public void setListener(ItemActionListener listener) {
		this.listener = listener;
	}

	public ItemActionListener getListener() {
		return listener;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getRetries() {
		return retries;
	}
}
