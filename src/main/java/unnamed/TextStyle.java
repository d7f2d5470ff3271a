package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;

/** The font that CanvasPainter draws text with: a paint and the scale it is drawn at. */
public class TextStyle {
	private final Paint paint;
	private final float scaleFactor;

	public TextStyle(Paint paint, float scaleFactor) {
		this.paint = paint;
		this.scaleFactor = scaleFactor;
	}

	/** The default face at 18 px, anti-aliased, drawn at the screen's density. */
	public static TextStyle createDefault() {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(18);
		return new TextStyle(paint, ScreenMetrics.density > 0 ? ScreenMetrics.density : 1);
	}

	public Paint getPaint() {
		return paint;
	}

	public float getScaleFactor() {
		return scaleFactor;
	}
}
