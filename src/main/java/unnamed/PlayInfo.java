package unnamed;

/**
 * What the player is started with: the comic, the chapter, where to read it from (link) and the
 * page to open. ContentHolder carries one through an authorization request.
 */
public class PlayInfo {
	public String comicId;
	public String contentId;
	public String contentName;
	public String chapterId;
	public String chapterName;
	public String link;
	public String image;
	public String pageNum;
	public String playWay;
	public String extra;
	public int downState;
}
