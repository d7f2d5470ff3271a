/*
 * Image load callback that puts the loaded drawable in the ImageView's tag and then posts a
 * message with what 711 and that view as obj to the player view's UI handler.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.ImageView;

import com.brimenia.view.ComicLivePlayerView;

public final class ImageLoadedHandler implements ImageLoadCallback {

    final ComicLivePlayerView view;

    public ImageLoadedHandler(ComicLivePlayerView view){
        this.view = view;
    }

    /**
     * 当一个页面图片被下载完成之后，这个方法就会被调用
     */
    @Override
    public void onImageLoaded(Drawable d, ImageView iv, String url, boolean isFromCache, int extra) {
        // The tag is set before sending, so it is already there when the handler receives the
        // view.
        iv.setTag(d);
        Message msg = new Message();
        msg.what = 711;
        msg.obj = iv;
        this.view.uiHandler.sendMessage(msg);
    }
}
