package unnamed;

/** A LastPageRecommendRsp: the chapter just read and its neighbours, for the end-of-chapter page. */
public class ChapterInfo {
	public String resultCode;
	public String resultMsg;
	public String contentName;
	public String chapterName;
	public String previousChapterId;
	public String previousChapterName;
	public String nextChapterId;
	public String nextChapterName;
}
