/*
 * Creates Player objects, and each call builds a new SoundPlayer from the stream and type.
 */
package unnamed;

import android.content.Context;

import java.io.InputStream;

public class MediaPlayerFactory
{
	public static Player create(Context context, InputStream is, String type)
	{
		return new SoundPlayer(context, is, type);
	}
}
