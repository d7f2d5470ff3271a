/*
 * ImageView tag tying a pending image load to its list position.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class ImageTag {
	public Drawable drawable;
	public int position;
}
