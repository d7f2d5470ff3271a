/*
 * Draws on a Bitmap through one Canvas and one Paint: filled and outlined rectangles, bitmaps
 * anchored by flag bits, and scaled text. The constructor saves the canvas state once, so
 * setClipRect can restore to that state and save it again, which replaces the previous clip
 * instead of narrowing it. The text style is set by applyStyle, and any later style changes only
 * the typeface and underline.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CanvasPainter
{
	public Canvas canvas;
	private Bitmap bitmap;
	private Paint paint;
	private TextStyle style;
	private int offsetY;
	private int offsetX;

	public CanvasPainter(Bitmap targetBitmap)
	{
		this(new Canvas(targetBitmap), targetBitmap);
	}

	public CanvasPainter(Canvas canvas, Bitmap targetBitmap)
	{
		// applyStyle runs before canvas is assigned, which is fine because it only touches paint.
		// Since paint is still null here, it copies the default style's whole Paint.
		applyStyle(TextStyle.createDefault());
		this.canvas = canvas;
		this.bitmap = targetBitmap;
		canvas.save();
	}

	public int getClipLeft()
	{
		return canvas.getClipBounds().left;
	}

	public int getClipTop()
	{
		return canvas.getClipBounds().top;
	}

	public int getClipWidth()
	{
		return canvas.getClipBounds().width();
	}

	public int getClipHeight()
	{
		return canvas.getClipBounds().height();
	}

	public void setColor(int color)
	{
		// The top byte is always forced to 0xFF, so every color is opaque. For example, 0x00FF00
		// becomes 0xFF00FF00.
		int alphaColor = (0xFF << 24) | color;
		paint.setColor(alphaColor);
	}

	public void fillRect(int x, int y, int w, int h)
	{
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void drawBitmapClipped(BitmapWrapper bitmap, int width, int height, int clipWidth, int clipHeight, int flags,
			int clipLeft, int clipTop, int clipWidth1)
	{
		// Saves the current clip bounds, clips to the given region, draws the bitmap offset by
		// (-width, -height) from that region's corner, then restores the saved bounds. clipWidth1
		// is what is passed as the anchor flags.
		int left = getClipLeft();
		int top = getClipTop();
		int w = getClipWidth();
		int h = getClipHeight();

		setClipRect(clipLeft, clipTop, clipWidth, clipHeight);
		drawBitmap(bitmap, clipLeft - width, clipTop - height, clipWidth1);
		setClipRect(left, top, w, h);
	}

	public void drawBitmap(BitmapWrapper bitmapWrapper, int x, int y, int flags)
	{
		// the flags choose which edge or centre of the image is placed at (x, y)
		if ((flags & 0x4) != 0)
		{
		}
		else if ((flags & 0x40) != 0)
		{
			// Example: for a bitmap 40 wide at x 100, flag 0x40 starts it at 60, so it is centred
			// on x. With neither 0x4 nor 0x40, its right edge lands on x.
			x -= bitmapWrapper.getWidth() / 2;
		}
		else
		{
			x -= bitmapWrapper.getWidth();
		}

		// Vertically, 0x10 puts the top at y, 0x20 centres the bitmap on y, and otherwise the
		// bottom edge lands on y.
		if ((flags & 0x10) != 0)
		{
		}
		else if ((flags & 0x20) != 0)
		{
			y -= bitmapWrapper.getHeight() / 2;
		}
		else
		{
			y -= bitmapWrapper.getHeight();
		}

		canvas.drawBitmap(bitmapWrapper.getBitmap(), x, y, null);
	}

	public void strokeRect(int x, int y, int w, int h)
	{
		// Strokes with a copy of the paint, so the STROKE style does not carry into later fillRect
		// calls.
		Paint pnt = new Paint(paint);
		pnt.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, pnt);
	}

	public void applyStyle(TextStyle style)
	{
		Paint stylePaint = style.getPaint();

		// Once paint exists, a new style passes on only its typeface and underline. The color and
		// text size set earlier stay in place.
		if (paint != null)
		{
			paint.setTypeface(stylePaint.getTypeface());
			paint.setUnderlineText(stylePaint.isUnderlineText());
		}
		else
		{
			paint = new Paint(stylePaint);
		}

		this.style = style;
	}

	public void drawText(String text, int x, int y, int flags)
	{
		Paint.Align align = Paint.Align.LEFT;

		// 0x40 is checked before 0x8, so centre wins if both are set. With neither bit, the text
		// is left-aligned.
		if ((flags & 0x40) != 0)
		{
			align = Paint.Align.CENTER;
		}
		else if ((flags & 0x8) != 0)
		{
			align = Paint.Align.RIGHT;
		}

		paint.setTextAlign(align);

		canvas.save();

		// The canvas is scaled and the coordinates are divided by the same factor, so the anchor
		// stays at (x, y) while the text is drawn larger. With scale 2 and x 100, drawing at 50 in
		// scaled space lands on 100. restore then undoes the scale.
		float scale = style.getScaleFactor();
		canvas.scale(scale, scale);
		canvas.drawText(text, x / scale, y / scale, paint);
		canvas.restore();
	}

	public void setClipRect(int x, int y, int w, int h)
	{
		// Restoring pops back to the state saved in the constructor or by the last call, and save
		// keeps that state available for the next call. Then comes the translation by the offsets
		// and the new clip.
		canvas.restore();
		canvas.save();
		canvas.translate(offsetX, offsetY);
		canvas.clipRect(x, y, x + w, y + h);
	}
}
