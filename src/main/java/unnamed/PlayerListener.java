package unnamed;

/**
 * Player event callback taking the player, an event name and optional user data. SoundPlayer sends
 * "stopped" with null.
 */
public interface PlayerListener
{
	void onEvent(Player player, String event, Object userData);
}
