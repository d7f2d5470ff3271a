/*
 * Delivers image bytes for a URL to an ImageView's callback by trying three sources in turn: a
 * static in-memory map of soft references, the CacheStorage disk store, and then an HTTP request
 * on a shared HttpDispatcher. For that request, ImageRequestListener reports back through
 * applyBytes. applyBytes decodes the bytes and hands the drawable to the callback only when the
 * view's ImageTag position matches. It then records the bytes in the memory map. The map, its
 * key-order list and the dispatcher are static, so every ImageLoader shares them.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;

public class ImageLoader {
	public static ImageLoader instance;
	public static HttpDispatcher queue;

	private static final int MAX_CACHE_SIZE = 20;

	/**
	 * Maps each URL to a SoftReference around the raw bytes, so an entry can stay in the map after
	 * its reference is cleared; cacheKeys holds the same URLs in insertion order for eviction.
	 */
	public static HashMap cache;
	public static Vector cacheKeys;

	/**
	 * 获取单例对象
	 */
	public static ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	/**
	 * 停止加载
	 */
	public static void cancelAll() {
		if (queue != null)
			queue.cancelAll();
	}

	/**
	 * 构造函数
	 */
	private ImageLoader() {
		if (queue == null)
			queue = new HttpDispatcher(3, 5);
		if (cache == null)
			cache = new HashMap();
		if (cacheKeys == null)
			cacheKeys = new Vector();
	}

	/**
	 * 加载图片
	 * 
	 * @param context
	 *            上下文
	 * @param view
	 *            要显示图片的控件
	 * @param url
	 *            图片存储的URL
	 * @param callback
	 *            图片替换后的回调
	 * @param isFullScreen
	 *            为true时默认图片设为背景，否则设为图片
	 * @param position
	 *            图片的索引
	 * @param defaultResId
	 *            默认显示的图片
	 */
	public void load(Context context, ImageView view, String url, ImageLoadCallback callback, boolean isFullScreen, int position, int defaultResId) {
		if (url == null)
			return;

		// 如果为全局变量中已经存在
		if (cache.containsKey(url)) {
			// A hit is used only when the bytes are still reachable, non-empty and a callback
			// exists. Unlike applyBytes, this path does not check the view's ImageTag, and any
			// exception falls through to the disk lookup.
			SoftReference reference = (SoftReference) cache.get(url);
			if (reference != null) {
				byte[] bytes = (byte[]) reference.get();
				if (bytes != null && bytes.length > 0 && callback != null) {
					ByteArrayInputStream inputStream = null;
					Drawable drawable = null;
					try {
						inputStream = new ByteArrayInputStream(bytes);
						drawable = Drawable.createFromStream(inputStream, "src");
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						callback.onImageLoaded(drawable, view, url, false, position);
						return;
					} catch (Exception e) {}
				}
			}
		}

		// 从当前图片缓存里获取缓存
		CacheStorage imageCache = CacheStorage.getInstance(context);
		boolean shouldRequest = true;// 是否需要发起HTTP请求
		byte[] byteArray = imageCache.loadByUrl(url);
		if (byteArray != null && byteArray.length > 0) {
			if(!isFullScreen){
				view.setImageResource(defaultResId);
			}else {
				view.setBackgroundResource(defaultResId);
			}
			// applyBytes returns true only when the tag matched and decoding gave no drawable, so
			// a disk hit normally suppresses the network request, even when the tag did not match.
			shouldRequest = applyBytes(byteArray, view, url, callback, position, false);

		}
		// 发起HTTP请求
		if (shouldRequest) {
			if (!isFullScreen) {
				view.setImageResource(defaultResId);
			} else {
				view.setBackgroundResource(defaultResId);
			}

			int netType = ClientUtils.getNetworkType(context);
			// Network types 4 and 0 leave AppConfig.channelFlag as it was; type 3 sets
			// REQUESTING_STATE and any other type sets IDLE_STATE.
			if (netType != 4 && netType != 0) {
				if (netType == 3)
					AppConfig.channelFlag = HttpRequest.REQUESTING_STATE;
				else
					AppConfig.channelFlag = HttpRequest.IDLE_STATE;
			}

			HttpRequest request = new HttpRequest(url);
			request.setType(AppConfig.channelFlag);
			request.setProxyHost("10.0.0.172");
			request.setProxyPort(80);
			request.setHostHeader("x-online-host");
			request.setCacheable(true);
			// The position travels as the request tag; ImageRequestListener unboxes it and passes
			// it back into applyBytes.
			request.setTag(Integer.valueOf(position));

			ImageRequestListener listener = new ImageRequestListener(this, view, url, callback, context);
			request.addListener(listener);
			queue.execute(request, false, false);
		}

	}

	final boolean applyBytes(byte[] data, ImageView imageView, String url, ImageLoadCallback imageLoadCallback, int position, boolean fromNetwork) {
		Object tag = imageView.getTag();
		if (tag != null && tag instanceof ImageTag) {
			ImageTag imageTag = (ImageTag) tag;
			int tagPosition = imageTag != null ? imageTag.position : -1;
			if (position == tagPosition && imageLoadCallback != null) {
				Drawable drawable;
				ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
				drawable = Drawable.createFromStream(inputStream, "src");
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// A failed decode returns before caching, so undecodable bytes never enter the
				// memory map; a disk hit then goes on to the network, and a network response is
				// not saved to disk.
				if (drawable == null) {
					return true;
				}
				imageTag.drawable = drawable;
				imageLoadCallback.onImageLoaded(drawable, imageView, url, fromNetwork, position);
			}
		}
		// Caching runs whether or not the tag matched, and a URL already present is not refreshed,
		// so it keeps its first place in the eviction order.
		SoftReference softReference = new SoftReference(data);
		if (!cache.containsKey(url)) {
			int cacheKeySize = cacheKeys.size();
			//如果缓存大小超出限制，删除最老的缓存
			if (cacheKeySize >= MAX_CACHE_SIZE) {
				String oldCache = (String) cacheKeys.elementAt(0);
				cache.remove(oldCache);
				cacheKeys.remove(0);
			}
			cache.put(url, softReference);
			cacheKeys.add(url);
		}

		return false;
	}
}
