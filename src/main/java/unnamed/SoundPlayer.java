package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Plays sound from an InputStream. The constructor copies the stream into the private file
 * comictmpsound.wav, then opens a MediaPlayer on that file and prepares it. play, stop and release
 * then act on that MediaPlayer when one exists, and completion is sent to each listener as a
 * "stopped" event. Every instance uses the same file name, so a new instance deletes and rewrites
 * the previous copy.
 */
public class SoundPlayer implements MediaPlayer.OnCompletionListener, Player
{
	public MediaPlayer player;
	private static int bufferSize = 100;
	private Vector listeners;

	public SoundPlayer(Context context, InputStream inputStream, String resourceName)
	{
		FileInputStream fis = null;
		int totalBytes = 0;
		listeners = new Vector();
		FileOutputStream out = null;
		// The stream is copied in 32 KB chunks.
		byte[] buffer = new byte[1024 * 32];

		// Clears any copy left by an earlier instance before the new one is written.
		context.deleteFile("comictmpsound.wav");

		try
		{
			out = context.openFileOutput("comictmpsound.wav", context.MODE_PRIVATE);
			int bytesRead = 0;
			do
			{
				// The loop ends when read returns -1 at end of stream, or 0.
				bytesRead = inputStream.read(buffer);
				if (bytesRead > 0)
				{
					out.write(buffer, 0, bytesRead);
					totalBytes += bytesRead;
				}
			}
			while (bytesRead > 0);
			out.flush();
		}
		catch (Exception e)
		{
			// A copy error leaves player null, so no truncated sound is played.
			e.printStackTrace();
			return;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e2)
				{
					e2.printStackTrace();
				}
			}
		}

		try
		{
			// If the file cannot be copied or opened, player stays null. play, stop, release and
			// addListener check for that.
			fis = context.openFileInput("comictmpsound.wav");
			player = new MediaPlayer();
			// Once setDataSource returns, the descriptor may be closed, which the finally block
			// below does after prepare.
			player.setDataSource(fis.getFD());
			player.prepare();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (IOException e2)
				{
					e2.printStackTrace();
				}
			}
		}
	}

	public void prepare()
	{
	}

	public void addListener(PlayerListener playerListener)
	{
		listeners.add(playerListener);
		// The completion listener is attached only when the first listener arrives, and only if a
		// player was created.
		if (player != null)
		{
			player.setOnCompletionListener(this);
		}
	}

	public void release()
	{
		if (player != null)
		{
			// Stops before releasing. The field keeps its reference after release.
			player.stop();
			player.release();
		}
	}

	public int getPosition()
	{
		return 0;
	}

	public void pause()
	{
	}

	public Resource find(String string)
	{
		return null;
	}

	public void reset()
	{
	}

	public void play()
	{
		if (player != null)
		{
			player.start();
		}
	}

	public void stop()
	{
		if (player != null)
		{
			player.stop();
		}
	}

	public void onCompletion(MediaPlayer mediaPlayer)
	{
		// Each registered listener, in order of addition, gets this player, "stopped" and null
		// user data.
		for (int i = 0; i < listeners.size(); i++)
			((PlayerListener) listeners.get(i)).onEvent(this, "stopped", null);
	}
}
