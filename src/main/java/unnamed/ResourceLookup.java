/*
 * Looks up a Resource by path string. SoundPlayer's find always returns null.
 */
package unnamed;

public interface ResourceLookup
{
	Resource find(String path);
}
