/*
 * Playback contract with lifecycle calls, listener registration and a position query, plus path
 * lookup from ResourceLookup.
 */
package unnamed;

public interface Player extends ResourceLookup
{
	void prepare();

	void addListener(PlayerListener listener);

	void release();

	int getPosition();

	void pause();

	void reset();

	void play();

	void stop();
}
