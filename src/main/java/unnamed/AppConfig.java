package unnamed;

/**
 * Static, process-wide settings and state, read and written directly by other classes.
 */
public class AppConfig {
	public static String userAgent;

	public static String channelCode = "0";
	public static String partnerCode = "0";
	public static String promoCode = "0";
	public static String screenProfile = "android_320";
	/**
	 * When non-null, chapter rows check for bookmark badges.
	 */
	public static String currentBookId;

	public static String offlineLabel;

	public static String lastChapterId;

	public static String plgStartUrl = "http://comics.example/cartoon8/plgsta.do?layout=2";

	public static String emptyText = "";
	public static String emptySubText = "";

	public static int pageNumber;

	public static String placeholderUrl = "file://android_assets/comic.xmh";

	public static String placeholderImageUrl = "file://android_assets/prev.png";

	/**
	 * getView calls equals on this, so it must be set before any chapter list binds.
	 */
	public static String downloadingChapterId;
	public static String currentChapterId;

	public static String baseUrl;

	public static String downloadTaskId;

	public static int statusCode;

	public static byte channelFlag = HttpRequest.IDLE_STATE;

	public static int retryCount;

	public static boolean isLoggedIn = false;
	public static boolean isPremium = false;

	public static boolean isDownloading = false;

	public static boolean isOfflineMode = false;

	public static String defaultIndex = "-1";

	public static final String[] tabNames = {"推荐", "分类", "排行", "书签", "更多"};

	public static String deviceModel = "LG gw880";

	public static boolean enableCache = true;
	public static boolean debugMode = false;
}
