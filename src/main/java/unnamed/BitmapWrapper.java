/*
 * Wraps an Android Bitmap. Bitmaps are made either blank in RGB_565 or by decoding a byte range,
 * and are drawn through a CanvasPainter bound to the same Bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapWrapper
{
    public Bitmap bitmap;

    public static BitmapWrapper create(int width, int height)
    {
        // RGB_565 has no alpha channel and uses two bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        return new BitmapWrapper(bitmap);
    }

    public static BitmapWrapper decode(byte[] bytes, int imgLength, int opts)
    {
        Bitmap result;
        BitmapFactory.Options options = new BitmapFactory.Options();

        try
        {
            // The inPurgeable field is set through reflection, so if it cannot be set, the error
            // is only printed and decoding goes on with default options.
            options.getClass().getField("inPurgeable").setBoolean(options, Boolean.TRUE);
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }

        // imgLength is passed to decodeByteArray as the start offset and opts as the number of
        // bytes to decode.
        result = BitmapFactory.decodeByteArray(bytes, imgLength, opts, options);

        return new BitmapWrapper(result);
    }

    public BitmapWrapper(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public int getWidth()
    {
        return bitmap.getWidth();
    }

    public int getHeight()
    {
        return bitmap.getHeight();
    }

    public CanvasPainter newPainter()
    {
        return new CanvasPainter(bitmap);
    }

    public final void recycle()
    {
    	// Nulling the field makes a second recycle call do nothing, but afterwards getWidth and
    	// getHeight throw NullPointerException.
    	if (bitmap != null) {
    		bitmap.recycle();
    		bitmap = null;
    	}
    }
}
