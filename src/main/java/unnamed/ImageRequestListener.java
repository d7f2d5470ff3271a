/*
 * Receives the outcome of the image request that ImageLoader.load queues. When a request that is
 * not cancelled reaches state 0 with a body, it feeds the bytes to applyBytes as a network result.
 * It saves them to CacheStorage only if applyBytes returned false. The other callbacks do nothing,
 * and onStart lets the request proceed.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

final class ImageRequestListener implements ResponseListener {
    final ImageLoader loader;
    final ImageView view;
    final String url;
    final ImageLoadCallback callback;
    final Context context;

    ImageRequestListener(ImageLoader loader, ImageView view, String url, ImageLoadCallback callback, Context context) {
        this.loader = loader;
        this.view = view;
        this.url = url;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void onError(HttpDispatcher dispatcher, HttpRequest httpRequest, Throwable error) {
    }

    @Override
    public final boolean onState(HttpDispatcher dispatcher, HttpRequest httpRequest, byte state, int length) {
        if (httpRequest != null && !httpRequest.isCancelled() && state == 0) {
            byte[] responseBytes = httpRequest.getResponseBytes();
            if (responseBytes != null) {
                // ImageLoader.load stores the position as an Integer tag, so this unboxing assumes
                // a request built there.
                int position = (Integer) httpRequest.getTag();
                if (!this.loader.applyBytes(responseBytes, this.view, this.url, this.callback, position, true)) {
                    // The disk key is the trimmed URL. When decoding failed (true), nothing is
                    // written.
                    CacheStorage.getInstance(this.context).saveByUrl(this.url.trim(), responseBytes);
                }
            }
        }
        return false;
    }

    @Override
    public final void onData(HttpDispatcher dispatcher, HttpRequest httpRequest, byte[] chunk, byte type) {
    }

    @Override
    public final boolean onStart(HttpDispatcher dispatcher, HttpRequest httpRequest, byte type) {
        return true;
    }
}
