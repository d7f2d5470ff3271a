/*
 * Holds process-wide settings and session state as public static fields that other classes read
 * and write directly. Request codes and the screen profile have fixed defaults, as do bundled
 * asset locations and feature flags. Identifiers such as the user, session, content and chapter
 * start as null or zero until some other code assigns them.
 */
package unnamed;

public class AppConfig {
	public static String tokenId;

	public static String channelCode = "0";
	public static String partnerCode = "0";
	public static String promoCode = "0";
	public static String screenProfile = "android_320";
	public static String userId;

	public static String contentName;

	public static String chapterName;

	public static String plgStartUrl = "http://comics.example/cartoon8/plgsta.do?layout=2";

	public static String emptyText = "";
	public static String emptySubText = "";

	public static int pageNumber;

	public static String bundledChapterUrl = "file://android_assets/comic.xmh";

	public static String bundledImageUrl = "file://android_assets/prev.png";

	/**
	 * contentId has no default, yet ChapterListAdapter.getView and selectById call
	 * AppConfig.contentId.equals on it, so it must be assigned before any chapter row is drawn or
	 * selected.
	 */
	public static String contentId;
	public static String chapterId;

	public static String sessionId;

	public static String comicId;

	public static int statusCode;

	public static byte channelFlag = HttpRequest.IDLE_STATE;

	public static int customerType;

	public static boolean recommendLoaded = false;
	public static boolean userIdFetched = false;

	public static boolean isDownloading = false;

	public static boolean hasAds = false;

	public static String localComicId = "-1";

	public static final String[] tabNames = {"推荐", "分类", "排行", "书签", "更多"};

	public static String deviceModel = "LG gw880";

	public static boolean enableCache = true;
	public static boolean adsLoaded = false;
}
