package unnamed;

/**
 * index defaults to 0, and name and url start null.
 */
public class ChapterRef {
	public String name;
	public String url;
	public int index;
}
