/*
 * Holds one outgoing API call: its URL, an optional body, the HTTP method, a result listener, an
 * integer type, cache settings and a table of string parameters. setBody picks the method from the
 * body. Callers such as ClientUtils.addClientParams fill the parameter table before the request is
 * used.
 */
package unnamed;

import java.util.Hashtable;

public class ApiRequest {
	private String url;
	private int type;
	private boolean cacheable;
	private String method;
	private byte[] body;
	private ItemActionListener listener;
	private Hashtable params;
	private Hashtable headers;
	private int cacheMode;
	public String tag;

	/**
	 * The no-argument form only creates the tables. url, body and method stay null, and type and
	 * cache mode stay 0 until they are set.
	 */
	public ApiRequest() {
		params = new Hashtable();
		headers = new Hashtable();
	}

	public ApiRequest(String url, ItemActionListener listener, int type) {
		// The short forms default to cache mode 0 and not cacheable. A null body means GET.
		this(url, null, listener, type, 0, false);
	}

	public ApiRequest(String url, byte[] body, ItemActionListener listener, int type) {
		this(url, body, listener, type, 0, false);
	}

	public ApiRequest(String url, byte[] body, ItemActionListener listener, int type,
			int cacheMode, boolean cacheable) {
		this.url = url;
		setListener(listener);
		setType(type);
		setCacheable(cacheable);
		// setBody also sets the method, so a later setMethod call overrides the GET/POST choice.
		setBody(body);
		setCacheMode(cacheMode);
		params = new Hashtable();
		headers = new Hashtable();
	}

	/**
	 * Pairs with a null key or value are skipped without notice, because a Hashtable would throw
	 * NullPointerException on them. A repeated key replaces the earlier value.
	 */
	public void addParam(String key, String value) {
		if ((key != null) && (value != null)) {
			params.put(key, value);
		}
	}

	/**
	 * For example, addIntParam("topid", 3765) stores the string "3765".
	 */
	public void addIntParam(String key, int value) {
		addParam(key, String.valueOf(value));
	}

	public Hashtable getParams() {
		return params;
	}

	public String getUrl() {
		return url;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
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
			setMethod("GET");
		} else {
			setMethod("POST");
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

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setCacheMode(int cacheMode) {
		this.cacheMode = cacheMode;
	}

	public int getCacheMode() {
		return cacheMode;
	}
}
