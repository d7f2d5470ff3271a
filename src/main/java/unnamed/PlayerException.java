/*
 * Checked exception for player errors, which can be built with or without a message.
 */
package unnamed;

public class PlayerException extends Exception
{
	public PlayerException()
	{
		super();
	}

	public PlayerException(String message)
	{
		super(message);
	}
}
