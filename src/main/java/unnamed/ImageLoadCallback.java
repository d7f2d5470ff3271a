package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * fromNetwork is false for memory and disk hits and true after a download.
 */
public interface ImageLoadCallback {
	/**
	 * 图片加载成功后的回调
	 * 
	 * @param drawable
	 *            图片
	 * @param view
	 *            当前控件
	 * @param url
	 *            请求地址
	 * @param fromNetwork
	 *            是否为网络加载的结果
	 * @param position
	 *            图片的索引
	 */
	void onImageLoaded(Drawable drawable, ImageView view, String url, boolean fromNetwork, int position);
}
