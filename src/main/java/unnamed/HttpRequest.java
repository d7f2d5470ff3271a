package unnamed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** An HTTP request encapsulates all of the data needed to make and process a single request. */
public final class HttpRequest {
    /**
     * Indexed by the *_CODE values below, so CANCEL_CODE (4) maps to "STATE_CANCEL". Keep both
     * lists in the same order.
     */
    public static final String[] STATE_NAMES = {
    	"STATE_IDLE",
    	"STATE_REQUESTING",
    	"STATE_HEADER_RESPONSE",
    	"STATE_BODY_RESPONSE",
    	"STATE_CANCEL",
    };
    
    /** Request states. */
    public static byte
    	IDLE_STATE = 0,
    	REQUESTING_STATE = 1,
		HEADER_RESPONSE_STATE = 2,
		BODY_RESPONSE_STATE = 3;
    
	public static byte
		IDLE_CODE = 0,
		REQUESTING_CODE = 1,
		HEADER_CODE = 2,
		BODY_CODE = 3,
		CANCEL_CODE = 4;
	
    /** The current state of this request. */
    private byte state;
	
    /** The HttpDispatcher this request is being used with. Used to remove this request 
     *  from the dispatcher once it is completed. 
     */
    protected HttpDispatcher dispatcher;
    
    /** The HttpURLConnection this request is using, kept so it can be disconnected. */
    protected HttpURLConnection connection;

    /** The number of bytes expected in the response body. */
    protected int expectedLength;
    
    /** The response code sent back from the server. */
    protected int responseCode;
    
    /** The optional list of request headers. */
    protected Vector requestHeaders;
    
    public boolean followRedirects = true;
    
    /** The optional InputStream to send as the body of a POST or PUT request. */
    private InputStream requestBody; 
   
    /** The Vector of optional response headers sent back from the server. */
    private Vector responseHeaders;
    
    /** The InputStream of data sent back from the server. */
    private InputStream responseStream;
    
    /** The array of data sent back from the server. */
    private byte[] responseBytes;
    
    /** The proxy host this request names, if set. */
    private String proxyHost;
    
    /** The proxy port that a request through the proxy connects to. */
    private int proxyPort;
    
    /** The requested method for this request (GET, POST, HEAD, etc). */
    private String method;
    
    /** The location of the server/script, or null if the URL was malformed. */
    private URL url;
    
    /** An object known only to the API caller. */
    private Object tag;
    
    /** A vector of response listeners waiting for request events. */
    private Vector requestListeners;

    /** A vector of observers merged into this request. */
    private Vector dataListeners;
    
    private byte type;
    
    private byte cachePolicy;
    
    /** The header that carries the original host through the proxy. */
    private String hostHeader;
    
    private boolean cacheable;
    
    private boolean active;
    
	/**
	 * Normal constructor.
	 * @param url               	The URL for the request.
	 * @param method 				The HTTP request method ("GET", "POST", etc.)
	 */
    public HttpRequest(String url, String method, ResponseListener requestListener, 
    		RequestObserver dataListener, InputStream body, Object tag, byte cachePolicy, boolean cacheable, byte type, String hostHeader, String proxyHost, int proxyPort) {
    		
    	// Listener vectors are created only when a listener is supplied; every reader checks them
    	// for null.
    	if (requestListener != null) {
			requestListeners = new Vector();	
			requestListeners.addElement(requestListener);
    	}
    	
    	if (dataListener != null) {
			this.dataListeners = new Vector();	
			this.dataListeners.addElement(dataListener);
    	}
    	    	
    	// A malformed URL leaves url null. toString tolerates that, but tryMerge throws
    	// NullPointerException for such a request.
    	try {
    		this.url = new URL(url);
    	}
    	catch (MalformedURLException e) {
    		e.printStackTrace();
    	} 
    	
    	this.method = method;
    	this.requestBody = body;
    	this.tag = tag;
    	this.cacheable = cacheable;
    	this.cachePolicy = cachePolicy;
    	this.type = type;
    	this.hostHeader = hostHeader;
    	this.proxyHost = proxyHost;
    	this.proxyPort = proxyPort;
    	
    	// Starts at -1, whereas clearResponse resets it to 0.
    	expectedLength = -1;
    	    	
    	active = true;
    }
    
    /**
     * Convenience constructor for the simplest of requests.
     * @param url The request's URL.
     */
    public HttpRequest(String url) {
    	// Runs through the constructor chain to a GET with no body, no tag, no listeners,
    	// cachePolicy 0, type 0 (IDLE_STATE), cacheable true, and proxy port 80.
    	this(url, (byte)0, IDLE_STATE, null, null, 80);
    }
    
    /**
     * Convenience constructor.
     * @param url                	The URL for the request.
     */
    public HttpRequest(String url, byte cachePolicy, byte type, String hostHeader, String proxyHost, int proxyPort) {
    	this(url, null, cachePolicy, type, hostHeader, proxyHost, proxyPort);
    }
    
    /**
     * Convenience constructor.
     * @param url                	The URL for the request.
     * @param tag 					See public constructor HttpRequest.
     */
    public HttpRequest(String url, Object tag, byte cachePolicy, byte type, String hostHeader, String proxyHost, int proxyPort) {
   	 // Requests built without an explicit flag are cacheable.
   	 this(url, tag, cachePolicy, true, type, hostHeader, proxyHost, proxyPort);
    }
    
    /**
     * Convenience constructor.
     * @param url                	The URL for the request.
     * @param tag 					See public constructor HttpRequest.
     * @param cachePolicy  			See public constructor HttpRequest.
     * @param type             	The type of this request.
     * @param hostHeader        The header that carries the original host through the proxy.
     * @param proxyPort         The proxy port.
     */
    public HttpRequest(String url, Object tag, byte cachePolicy, boolean cacheable, byte type, String hostHeader, String proxyHost, int proxyPort) {
    	this(url, null, null, tag, cachePolicy, cacheable, type, hostHeader, proxyHost, proxyPort);
    }
    
    /**
     * Convenience constructor for a GET request without a body.
     * @param url                	The URL for the request.
     * @param requestListener		See public constructor HttpRequest.
     * @param dataListener 			See public constructor HttpRequest.
     * @param tag 					See public constructor HttpRequest.
     * @param cachePolicy  			See public constructor HttpRequest.
     * @param type             		The type of this request.
     * @param hostHeader        	The header that carries the original host through the proxy.
     * @param proxyPort         	The proxy port.
     */
    public HttpRequest(String url, ResponseListener requestListener, 
    		RequestObserver dataListener, Object tag, byte cachePolicy, boolean cacheable, byte type, String hostHeader, String proxyHost, int proxyPort) {
        	this(url, "GET", requestListener, dataListener, null, tag, cachePolicy, cacheable, type, hostHeader, proxyHost, proxyPort);
    }


    public final String getProxyHost() { return proxyHost; }
    public final void setProxyHost(String proxyHost) { this.proxyHost = proxyHost; }
    public final int getProxyPort() { return proxyPort; }
    public final void setProxyPort(int proxyPort) { this.proxyPort = proxyPort; }
    
    public final byte getType() { return type; }
    public final void setType(byte type) { this.type = type; }
    
    public final boolean isActive() { return active; }
    public final void setActive(boolean active) { this.active = active; }
        
    public final boolean isCacheable() { return cacheable; }
    public final void setCacheable(boolean cacheable) { this.cacheable = cacheable; }
    
    public final byte getCachePolicy() { return cachePolicy; }
    
    public final String getHostHeader() { return hostHeader; }
    public final void setHostHeader(String hostHeader) {
    	this.hostHeader = hostHeader;
    }
    
    /**
     * Cancels this request. 
     */
    public final void cancel() { setState(CANCEL_CODE); }
    
    /**
     * Cancellation is sticky because setState ignores every change once CANCEL_CODE is set; reset
     * and clearResponse cannot return a cancelled request to idle.
     */
    public final boolean isCancelled() { return getState() == CANCEL_CODE; }

    /**
     * Gets the response code returned from the server after the request is complete.
     */
    public final int getResponseCode() { return responseCode; }

    
    /**
     * Returns the first case-insensitive match. Request headers are never deduplicated, so an
     * earlier value shadows later ones with the same name.
     */
    public final NameValuePair findRequestHeader(String name) {

        if (requestHeaders != null) {
        	synchronized(requestHeaders) {
        		for (int x = 0; x < requestHeaders.size(); ++x) {
                    NameValuePair h = (NameValuePair)requestHeaders.elementAt(x);
                
                    if (h != null && h.matchesName(name))
                        return h;
                }
        	}
        }
        
        return null;
    }
   
    /**
     * Querys the collection of response headers and returns one that matches the specified name. 
     * @param name The name of the header to return.
     * @return The header that matches, or null if none are found.
     */
    public final NameValuePair findResponseHeader(String name) {
        if (responseHeaders != null) {
        	synchronized(responseHeaders) {
        		for (int x = 0; x < responseHeaders.size(); ++x) {
		            NameValuePair h = (NameValuePair)responseHeaders.elementAt(x);
		            if (h != null && h.matchesName(name))
		                return h;
		        }     
        	}
        }
        
        return null;
    }

    /**
     * Gets the response body data as an InputStream.
     */
    public final InputStream getResponseStream() { return responseStream; }
            
    /**
     * Gets the response body data as raw bytes.
     */
    public final byte[] getResponseBytes() { return responseBytes; }
    public final void setResponseBytes(byte[] bytes) { responseBytes = bytes; }
      
    /**
     * Sets the stream of data returned from this request.
     * @param stream  InputStream of data received from the server.
     */
    public final void setResponseStream(InputStream stream) {
    	responseStream = stream;
    }
  
    /** Sets the HTTP request method (GET, POST, HEAD, etc.) */
    public final void setMethod(String value) { method = value; }  
   
    /** Gets the HTTP request method (GET, POST, HEAD, etc.) */
    public final String getMethod() { return method; }
   
    /** Gets the current state of the HTTP request. */
    public synchronized final byte getState() { return state; }
    /** Sets the state unless the request was cancelled. */
    protected final void setState(byte newState) { 
    	// Once cancelled, no later state, including IDLE_CODE, replaces CANCEL_CODE.
    	if (state != CANCEL_CODE) {
    		state = newState; 
    	}
    }
       
    /** Gets an object known only to the API caller. */
    public final Object getTag() { return tag; }   
    /** Sets an object known only to the API caller. */
    public final void setTag(Object tag) {
    	this.tag = tag;
    }
        
    /** The location of the server/script. */
    public final URL getUrl() { return url; }
   
    /**
     * Locks this request, then the vector, the same order as the other synchronized methods;
     * taking them the other way round could deadlock.
     */
    public final synchronized void addListener(ResponseListener requestListener) {
    	if (requestListeners == null) {
    		requestListeners = new Vector();
    	}
    	
    	synchronized(requestListeners) {
    		// Duplicates are detected with equals, so the same listener is notified only once.
    		if (!requestListeners.contains(requestListener)) {
				requestListeners.addElement(requestListener);
    		}
    	}
    }  
    
    /**
     * Adds a custom HTTP header name & value to the HTTP request to send to the server. 
     * @param name	 The name of the header.
     * @param value  The value of the header.
     */    
    public final synchronized void addRequestHeader(String name, String value) {
    	// The vector is created even when the pair is then dropped. A null name or value adds
    	// nothing and reports nothing.
    	if (requestHeaders == null) {
        	requestHeaders = new Vector();
    	}
    	
        if (name != null && value != null) {
            NameValuePair h = new NameValuePair(name, value);
            requestHeaders.addElement(h);          
        }
    }
    
    public final synchronized void addRequestHeaders(Hashtable headers) {
    	if (headers != null) {
    		if (requestHeaders == null) {
            	requestHeaders = new Vector();
        	}
    		
    		// Walks keys() and elements() side by side, which pairs each name with its value only
    		// while both enumerations follow the same table order. The table must not change
    		// during the loop, and a non-String key or value throws ClassCastException.
    		for (Enumeration names = headers.keys(), values = headers.elements(); names.hasMoreElements() && values.hasMoreElements();) {
    			String h = (String)names.nextElement();
    			
    			String v = (String)values.nextElement();
    			
    			if (h != null && v != null) {
    				NameValuePair pair = new NameValuePair(h, v);
    				
    				requestHeaders.addElement(pair);
    			}
    		}
    	}
    }
   
    /**
     * Clears the response data, disconnects, and returns the request to the idle state.
     */
    public final void reset() {
    	clearResponse(true);
    }
    
    /** Stops and removes all response data, optionally marking the request as idle. */
    public final void clearResponse(boolean resetState) {
        // responseBytes is not cleared here, so getResponseBytes still returns the last body after
        // a reset.
        if (responseHeaders != null) {
        	synchronized(responseHeaders) {
        		responseHeaders.removeAllElements();
        		responseHeaders.trimToSize();
        	}
        }
        responseStream = null;
     
        // The connection field keeps its reference after the disconnect call.
        HttpDispatcher.disconnect(connection);
        
        expectedLength = 0;
        
        if (resetState) {
        	setState(IDLE_CODE);
        }
    }
    
    /** Disconnects and deregisters a request using its current state. */
    public final void complete() {
    	// A request still sending is only marked cancelled; its response data is not cleared here.
    	// Any other state clears the response and goes idle unless already cancelled.
    	if (state == REQUESTING_CODE) {
    		cancel();
    	}
    	else {
    		clearResponse(state != CANCEL_CODE);
    	}
    	   		
    	// Deregistration always runs, whichever branch above was taken.
    	if (dispatcher != null) {
    		dispatcher.removeRequest(this);
    	}
    }
    
    /**
     * Get the body of the HTTP request.
     */
    protected final InputStream getRequestBody() { return requestBody; }

    
    /**
     * Attempts to merge another HTTP request into this one so that other listeners can listen on 
     * the existing response to this pending request.
     * @return True if the specified request could be merged and the callbacks were merged, otherwise false.
     */
    protected final boolean tryMerge(HttpRequest r) {
    	boolean merged = false;

    	// Both URLs must be non-null; a request built from a malformed URL makes this throw.
    	if (r.getUrl() == null || getUrl() == null) {
    		throw new NullPointerException("request");
    	}
    	
    	if (r.getUrl().equals(getUrl())) {
    		// Merging requires the same URL, an uncancelled target, a body-less candidate, and the
    		// identical tag object. The HTTP method and headers other than Range are not compared.
    		if (!this.isCancelled() && r.getRequestBody() == null && r.tag == tag) {    				
    			NameValuePair rangeOld = r.findRequestHeader("Range");
    			NameValuePair rangeOld2 = findRequestHeader("Range");
    			
    			// Only two Range headers that differ (case-sensitively) block the merge; one
    			// missing on either side still allows it.
    			if (rangeOld == null || rangeOld2 == null || rangeOld.equals(rangeOld2)) {
    				this.mergeListeners(r);
    				
       				merged = true;
    			}   				
    		}
    	}
    		
    	return merged;
    }
    
    
    protected final synchronized void addResponseHeader(String name, String value) {
        if (responseHeaders == null) {
        	responseHeaders = new Vector();
        }
        
        if (name != null && value != null) {
            NameValuePair h = new NameValuePair(name, value);
            
            synchronized(responseHeaders) {
	            // Only an exact name-and-value duplicate is skipped; the same name with a
	            // different value is kept as a second entry.
	            if (!responseHeaders.contains(h)) {
	            	responseHeaders.addElement(h);
	            }
            }
        }
    }
    
    /** Returns false if any listener rejected the state change. */
    protected final synchronized boolean dispatchStateChange(HttpDispatcher dispatcher, byte state) {
    	// Starts true, so no listeners means the change is accepted. A null entry also counts as
    	// accepting.
    	boolean handled = true;
    	
    	if (requestListeners != null) {
    		synchronized(requestListeners) {
    			for (int i = 0; i < requestListeners.size(); ++i) {
        			ResponseListener l = (ResponseListener)requestListeners.elementAt(i);
        			
        			boolean dispatched = true;
        			
        			if (l != null) { 
        				dispatched = l.onStart(dispatcher, this, state);
        			}
        			
        			// dispatched is computed before the &&, so every listener's onStart runs even
        			// after one has rejected.
        			handled = handled && dispatched;
        		}
    		}

    	}
    	    	
    	return handled;
    }

    /** Completes the request unless some listener handled the state change. */
    protected final synchronized void dispatchStateChangeWithCode(HttpDispatcher dispatcher, byte state, int code) {
    	// Starts false, so with no listeners, or none returning true, the request completes and
    	// leaves the dispatcher.
    	boolean handled = false;
    	
    	if (requestListeners != null) {
    		synchronized(requestListeners) {
    			for (int i = 0; i < requestListeners.size(); ++i) {
        			ResponseListener l = (ResponseListener)requestListeners.elementAt(i);
        			
        			boolean dispatched = false;
        			
        			if (l != null) { 
        				dispatched = l.onState(dispatcher, this, state, code);
        			}
        			
        			// Every listener's onState runs; one true result is enough to keep the request
        			// alive.
        			handled = handled || dispatched;
        		}
    		}
    	}
    	
    	if (handled == false) {
    		// complete() runs while this request's monitor is still held.
    		complete();    		
    	}
    }    
    
    protected final synchronized void dispatchData(HttpDispatcher dispatcher, byte[] data, byte state) {
    	if (requestListeners != null) {
    		synchronized(requestListeners) {
    			for (int i = 0; i < requestListeners.size(); ++i) {
        			ResponseListener l = (ResponseListener)requestListeners.elementAt(i);
        			
        			if (l != null) { 
            			l.onData(dispatcher, this, data, state);
        			}
        		}
    		}
    	}
    }
    
    protected final synchronized void dispatchError(HttpDispatcher dispatcher, Throwable throwable) {
    	if (requestListeners != null) { 
    		synchronized(requestListeners) {
    			for (int i = 0; i < requestListeners.size(); ++i) {
    				ResponseListener l = (ResponseListener)requestListeners.elementAt(i);
    				
    				if (l != null) { 
    					l.onError(dispatcher, this, throwable);
    				}
    			}
    		}
    	}
    }
    
   
    /**
     * Adds r's listeners not already present, so each listener is notified once. Entries must be
     * ResponseListener or RequestObserver, or the casts throw ClassCastException.
     */
    private final void mergeListeners(HttpRequest r) {
    	if (r.requestListeners != null) {
    		if (requestListeners == null) { 
    			requestListeners = new Vector(1);
    		}
    		
    		synchronized(r.requestListeners) {
    			for (int i = 0; i < r.requestListeners.size(); ++i) {
    				Object l = r.requestListeners.elementAt(i);   				
    				
    				if (requestListeners.contains(l) == false) {
    					requestListeners.addElement((ResponseListener)l);
    				}
    			}
    		}
    	}
    	
    	if (r.dataListeners != null) {
    		if (dataListeners == null) {
    			dataListeners = new Vector(1);
    		}
    		
    		synchronized(r.dataListeners) {
    			for (int i = 0; i < r.dataListeners.size(); ++i) {
    				Object l = r.dataListeners.elementAt(i);   				
    				
    				if (dataListeners.contains(l) == false) {
    					dataListeners.addElement((RequestObserver)l);
    				}
    			}
    		}
    	}
    }
    
    public String toString() {
    	return super.toString() + (url != null ? " URL: " + this.url.toString() : "");
    }
}
