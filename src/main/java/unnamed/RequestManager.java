/*
 * Runs API requests for the app, serving each one either from a response cached under its tag or
 * through a shared HttpDispatcher. load chooses between the two paths. Network callbacks arrive
 * through onStart and onState, which send success to processResponseSuccess and failures to
 * notifyStatus. Results are matched to the ApiRequest read back from each HttpRequest's tag, which
 * supplies the listener, type, cache mode and cache tag. A cache hit on a cacheable request also
 * starts retry, a background fetch in cache mode 2 that only refreshes the cache.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * A single shared instance serves ApiRequest from the cache or the network and routes results to
 * the request's ItemActionListener.
 */
public class RequestManager implements ResponseListener {
    /**
     * instance and requestQueue are static and created lazily. shutdown cancels the queue's
     * requests but keeps the queue object.
     */
    private static RequestManager instance;
    private Context context;
    /**
     * RequestThread reads this field directly, so it must be non-null before such a thread starts.
     */
    public static HttpDispatcher requestQueue;
    StringBuffer buffer = null;

    /**
     * Each call replaces the shared instance's context with the caller's, so later cache and
     * network lookups use the most recent context.
     */
    public static RequestManager getInstance(Context context) {
        if (null == instance)
            instance = new RequestManager(context);
        if (null == requestQueue)
            requestQueue = new HttpDispatcher(3, 10);
        instance.context = context;
        return instance;
    }

    public static void shutdown() {
        if (requestQueue != null)
            requestQueue.cancelAll();
    }

    private RequestManager(Context context) {
        this.context = context;
    }

    /*******************************************************************************
     * 加载网络请求
     *******************************************************************************/
    public void load(ApiRequest request, String tag, boolean forceRefresh, boolean needWaiting,
                     boolean urgent) {
        // A null request is ignored, and no listener callback is made.
        if (request == null)
            return;
        request.tag = tag;
        ByteArrayInputStream inputStream = null;
        // The body stream is built once and is reused if the cache path starts retry.
        if ((request.getBody() != null)
                && (request.getBody().length > 0))
            inputStream = new ByteArrayInputStream(request.getBody());
        byte[] data = null;
        // The cache is consulted only when a tag is given and forceRefresh is false. Any null data
        // falls through to the network path.
        if ((tag != null) && (!forceRefresh))
            // 从缓存中获取响应内容
            data = CacheStorage.getInstance(this.context).loadIndex(tag,
                    request.isCacheable());
        // 强制刷新或没有缓存时发起网络请求，否则解析缓存中的数据
        if ((forceRefresh) || (data == null)) {
            int networkType = ClientUtils.getNetworkType(this.context);
            //网络没有连接返回
            if ((networkType == 4) || (networkType == 0)) {
                ItemActionListener listener = request.getListener();
                // Trace: network type 4 keeps reason 1, and type 0 changes it to 2. Both fail
                // before any HttpRequest is built, so onStart is never reached.
                int reason = 1;
                if (networkType == 0)
                    reason = 2;
                if (listener != null)
                    // 调用ItemActionListener对象的错误响应回调接口，提示错误原因。
                    listener.onFailure(null, reason);
                return;
            }
            String url = request.getUrl();
            // Type 3 sets the shared channelFlag to REQUESTING_STATE, while every other type
            // resets toastShown and sets IDLE_STATE. The flag is passed into each HttpRequest
            // built here and in retry.
            if (networkType == 3) {
                AppConfig.channelFlag = HttpRequest.REQUESTING_STATE;
            } else {
                LoginMenuController.toastShown = false;
                AppConfig.channelFlag = HttpRequest.IDLE_STATE;
            }
            ClientUtils.loadConfig(this.context, "info.xml");
            url = ClientUtils.appendTokenId(url);
            HttpRequest httpRequest = new HttpRequest(transformUrl(CartoonUrls.buildUrl(url)), request.getMethod(), this, null,
                    inputStream, request, (byte) 0, true, AppConfig.channelFlag, "x-online-host", "10.0.0.172", 80);
            httpRequest.addRequestHeaders(request.getParams());
            httpRequest.setActive(false);
            //如果请求队列对象为空
            if (requestQueue == null)
                requestQueue = new HttpDispatcher(3, 10);
            // needWaiting and urgent are passed to the dispatcher unchanged.
            requestQueue.execute(httpRequest, needWaiting, urgent);
        } else {
            // Cache hit: the stored bytes are parsed synchronously as UTF-8 and delivered to the
            // request's listener, with no HttpRequest involved.
            ByteArrayInputStream cacheStream = new ByteArrayInputStream(data);
            //创建XML响应解析对象
            XmlResponseParser parser = new XmlResponseParser(this.context, null, request, request.getListener(), request.getType());
            parser.parseResponse(cacheStream, "UTF-8", true);
            if (cacheStream != null)
                try {
                    cacheStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            // For a cacheable request, the cached result is delivered first, and retry then
            // fetches fresh bytes into the cache without parsing them again.
            if (request.isCacheable())
                retry(request, inputStream);
        }
    }

    /**
     * Cache mode 2 makes processResponseSuccess skip parsing and only store the new bytes in
     * the cache. The request runs on its own thread, not through the queue.
     */
    public void retry(ApiRequest request, ByteArrayInputStream bodyStream) {
        request.setCacheMode(2);
        String url = request.getUrl();
        String requestUrl = transformUrl(CartoonUrls.buildUrl(url));
        HttpRequest httpRequest = new HttpRequest(requestUrl, request.getMethod(), this, null, bodyStream, request, (byte) 0, true, AppConfig.channelFlag, "x-online-host", "10.0.0.172", 80);
        httpRequest.addRequestHeaders(request.getParams());
        httpRequest.setActive(false);
        // The thread started below calls requestQueue directly, so the queue is created here if it
        // is missing.
        if (requestQueue == null)
            requestQueue = new HttpDispatcher(3, 5);
        // With network type 4 or 0, the refresh is skipped silently, and the cached result already
        // delivered stays in place.
        int networkType = ClientUtils.getNetworkType(this.context);
        if ((networkType == 4) || (networkType == 0))
            return;
        new RequestThread(this, httpRequest).start();
    }

    /**
     * Maps ClientUtils types to HttpRequest state constants: 4 or 0 become IDLE_STATE, 3 becomes
     * REQUESTING_STATE, 1 becomes HEADER_RESPONSE_STATE, and any other type becomes
     * BODY_RESPONSE_STATE.
     */
    public static int getNetworkType(Context context) {
        int type = ClientUtils.getNetworkType(context);
        if ((type == 4) || (type == 0))
            type = HttpRequest.IDLE_STATE;
        else if (type == 3)
            type = HttpRequest.REQUESTING_STATE;
        else if (type == 1)
            type = HttpRequest.HEADER_RESPONSE_STATE;
        else
            type = HttpRequest.BODY_RESPONSE_STATE;
        return type;
    }

    @Override
    public void onError(HttpDispatcher queue,
                        HttpRequest httpRequest, Throwable error) {
    }

    @Override
    public boolean onStart(HttpDispatcher queue,
                           HttpRequest httpRequest, byte state) {
        // The tag holds the ApiRequest that built this request. Without it, no listener is told.
        ApiRequest request = (ApiRequest) httpRequest.getTag();
        if (request != null) {
            ItemActionListener listener = request.getListener();
            if (listener != null)
                // 通知监听器请求已开始
                listener.onStart(httpRequest);
        }
        // Returns true whether or not a listener was notified.
        return true;
    }

    @Override
    public void onData(HttpDispatcher queue,
                       HttpRequest httpRequest, byte[] chunk,
                       byte state) {
    }

    // 连接状态回调
    @Override
    public boolean onState(HttpDispatcher queue,
                           HttpRequest httpRequest, byte state, int progress) {
        // State 0 on a request that is not cancelled counts as success, while a cancelled one gets
        // no callback. Every nonzero state goes to notifyStatus, and the method always returns
        // false.
        if (state == 0) {
            if (!httpRequest.isCancelled())
                // 连接成功，处理连接返回
                processResponseSuccess(httpRequest, null);
        } else
            // 未连接，通知ItemActionListener回调，处理界面控件状态。
            notifyStatus(httpRequest, state);
        return false;
    }

    /**
     * The logging reads the bytes only. The response stream is parsed later, only for a
     * non-background request whose type is not 0, 21 or 22.
     */
    public final void processResponseSuccess(HttpRequest httpRequest, Object extra) {
        InputStream requestStream = httpRequest.getResponseStream();
        byte[] responseData = httpRequest.getResponseBytes();
        Log.w("order", "RequestManager >> processReponseSuccess >> data = "
                + responseData);
        Log.w("order",
                "RequestManager >> processReponseSuccess >> data.length = "
                        + (responseData != null ? responseData.length : 0));

        if ((responseData != null) && (responseData.length > 0)) {
            String responseString = null;
            try {
                // If UTF-8 is unsupported, decoding falls back to the platform charset; the string
                // is built only for the log line.
                responseString = new String(responseData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                responseString = new String(responseData);
            }
            Log.w("order",
                    "RequestManager >> processReponseSuccess >> str = "
                            + responseString);
        }
        ApiRequest request = (ApiRequest) httpRequest.getTag();
        String responseEncoding;
        if (request == null)
            // 无备份的请求信息，直接返回。
            return;
        int type = request.getType();
        responseEncoding = "UTF-8";
        ItemActionListener listener = request.getListener();
        XmlResponseParser parser = null;

        // Background refreshes (cache mode 2) skip parsing, so the screen is not updated twice.
        // Types 0, 21 and 22 report onResult instead of parsing.
        if (request.getCacheMode() != 2) {
            if ((type == 0) || (type == 22) || (type == 21)) {
                if (listener != null)
                    listener.onResult(httpRequest);
            } else {
                // 创建XML响应解析对象
                parser = new XmlResponseParser(this.context, httpRequest,
                        request, listener, type);
                // 解析响应
                parser.parseResponse(requestStream, responseEncoding, false);
            }
        }

        // 如果请求标签为空
        if ((request.getCacheMode() == 1) || (request.tag == null)) {
            // 直接返回
            return;
        }
        // Reached only when the cache mode is not 1 and a tag is set. The raw response bytes are stored
        // under the tag with the request's cacheable flag.
        if (request.isCacheable()) {
            // Trace: a cache-mode-2 retry with a tag skips parsing above and arrives here. This is
            // how the background refresh updates the cache.
            CacheStorage.getInstance(this.context).saveIndex(request.tag,
                    httpRequest.getResponseBytes(), true);
        } else {
            CacheStorage.getInstance(this.context).saveIndex(request.tag,
                    httpRequest.getResponseBytes(), request.isCacheable());
        }
    }

    // 连接状态通知
    private final void notifyStatus(HttpRequest httpRequest, int state) {
        ApiRequest request = (ApiRequest) httpRequest.getTag();
        // 无备份的请求信息，直接返回
        if (request == null)
            return;
        ItemActionListener listener = request.getListener();
        // 无状态通知回调，直接返回
        if (listener == null)
            return;
        // Failure reasons: state 1 gives 4 when a response code above 0 came back and 3 when none
        // did, state 2 gives 6, and any other state sends nothing.
        int status;
        if (state == 1) {
            // 根据是否有响应码区分错误类型
            status = httpRequest.getResponseCode();
            if (status > 0)
                // 调用ItemActionListener对象的错误响应回调接口，提示错误原因。
                listener.onFailure(httpRequest, 4);
            else
                // 调用ItemActionListener对象的错误响应回调接口，提示错误原因。
                listener.onFailure(httpRequest, 3);
        } else if (state == 2)
            listener.onFailure(httpRequest, 6);
    }

    /**
     * Returns the URL unchanged; both load and retry pass their built URL through it.
     */
    public String transformUrl(String url) {
        return url;
    }
}
