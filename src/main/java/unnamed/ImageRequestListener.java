package unnamed;

import android.content.Context;
import android.widget.ImageView;

final class ImageRequestListener implements ResponseListener {
    final ImageLoader loader;
    final ImageView view;
    final String url;
    final ImageLoadCallback callback;
    final Context context;

    ImageRequestListener(ImageLoader imageLoader, ImageView imageView, String str, ImageLoadCallback imageLoadCallback, Context context2) {
        this.loader = imageLoader;
        this.view = imageView;
        this.url = str;
        this.callback = imageLoadCallback;
        this.context = context2;
    }

    @Override
    public final void onError(HttpDispatcher requestQueue, HttpRequest httpRequest, Throwable th) {
    }

    @Override
    public final boolean onState(HttpDispatcher requestQueue, HttpRequest httpRequest, byte b, int i) {
        // Only state 0 on a request that was not cancelled is handled. Other states, and onError,
        // do nothing.
        if (httpRequest != null && !httpRequest.isCancelled() && b == 0) {
            byte[] responseBytes = httpRequest.getResponseBytes();
            if (responseBytes != null) {
                // The tag must be the Integer set in ImageLoader.load, or this cast throws.
                int intValue = ((Integer) httpRequest.getTag()).intValue();
                // Bytes that failed to decode for the current view are not saved to disk. The disk
                // key uses the trimmed URL, while the memory cache uses it untrimmed.
                if (!this.loader.applyBytes(responseBytes, this.view, this.url, this.callback, intValue, true)) {
                    CacheStorage.getInstance(this.context).saveByUrl(this.url.trim(), responseBytes);
                }
            }
        }
        return false;
    }

    @Override
    public final void onData(HttpDispatcher requestQueue, HttpRequest httpRequest, byte[] bArr, byte b) {
    }

    @Override
    public final boolean onStart(HttpDispatcher requestQueue, HttpRequest httpRequest, byte b) {
        return true;
    }
}
