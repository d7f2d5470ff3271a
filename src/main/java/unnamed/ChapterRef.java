package unnamed;

/**
 * compel defaults to 0, and version and fileUrl start null.
 */
public class ChapterRef {
	public String version;
	public String fileUrl;
	public int compel;
}
