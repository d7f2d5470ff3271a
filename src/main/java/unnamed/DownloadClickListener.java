/*
 * Decides how a clicked chapter opens. The bundled chapter plays at once from AppConfig values.
 * Other chapters play from their cached file when the download database and the file allow it.
 * Everything else becomes an authorization request: a PlayInfo is wrapped in a TextNode, kept as
 * the launcher's currentRequest and sent as REQUEST_AUTHORIZE. Message 37 then makes ShelfHandler
 * also queue the recommendation, ad and chapter requests. The launcher's mode field is set here
 * and passed to playDirect.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener {
	private final PlaybackLauncher shelf;
	private final String chapterId, image, pageNum, chapterName;
	
	DownloadClickListener(PlaybackLauncher shelf, String chapterId, String image, String pageNum, String chapterName) {
		this.shelf = shelf; this.chapterId = chapterId;
		this.image = image; this.pageNum = pageNum;
		this.chapterName = chapterName;
	}

	@Override
	public void onClick(View v) {
		PlayInfo bookInfo = new PlayInfo();
		boolean needDownload = false;
		// The bundled chapter skips the database and the network; contentId gets the comic id, as
		// on the request paths below.
		if(chapterId.equals(AppConfig.contentId)) {
			bookInfo.comicId = AppConfig.comicId;
			bookInfo.contentId = AppConfig.comicId;
			bookInfo.contentName = AppConfig.contentName;
			bookInfo.chapterId = AppConfig.contentId;
			bookInfo.chapterName = AppConfig.chapterName;
			bookInfo.link = AppConfig.bundledChapterUrl;
			bookInfo.image = image;
			bookInfo.pageNum = pageNum;
			bookInfo.playWay = "1";
			shelf.launchPlayer(bookInfo);
		} else {
			DownloadDbHelper database = new DownloadDbHelper(shelf.activity);
			Cursor cursor = database.queryChapter(AppConfig.comicId, chapterId);
			// No row, or a DownloadState that Boolean.parseBoolean reads as true (any case of
			// "true"), gives mode 1. Any other stored value, such as "false" or null, gives mode
			// 0.
			if(cursor.getCount() > 0 && cursor.moveToPosition(0)) {
				String state = cursor.getString(cursor.getColumnIndex("DownloadState"));
				needDownload = Boolean.parseBoolean(state);
			} else needDownload = true;
			if(needDownload) shelf.mode = 1;
			else shelf.mode = 0;
			cursor.close();
			database.close();
			// Direct play needs a path, an existing file and mode 0. For example, DownloadState
			// "false" with the file present plays at once, but if the file is gone the request
			// branch runs.
			String path = CacheStorage.getDmhFilePath(AppConfig.comicId, chapterId);
			if(path != null) {
				File file = new File(path);
				if(file != null && file.exists() && shelf.mode == 0)
					shelf.playDirect(AppConfig.contentName, chapterId, chapterName, pageNum, path, shelf.mode);
				else {
					// objectId falls back to an empty string for a null chapterId. link stays null
					// here; on this path ShelfResultCallback sets a PlayInfo's link from the
					// reply's dmhUrl.
					TextNode node = new TextNode(new ContentHolder());
					node.objectId = (chapterId == null ? "" : chapterId); node.language = "cn";
					shelf.showLoading("正在请求数据...", true, true, false, false);
					bookInfo.comicId = AppConfig.comicId;
					bookInfo.contentId = AppConfig.comicId;
					bookInfo.contentName = AppConfig.contentName;
					bookInfo.chapterId = chapterId;
					bookInfo.chapterName = chapterName;
					bookInfo.link = null;
					bookInfo.image = image;
					bookInfo.pageNum = pageNum;
					node.setContent(bookInfo);
					// Kept so that messages 34 and 35 can reuse it for the recommendation and ad
					// requests.
					shelf.currentRequest = node;
					shelf.sendRequest(PlaybackLauncher.REQUEST_AUTHORIZE, 0, node);
					// ShelfHandler answers 37 by posting 34, 35 and 25.
					shelf.handler.sendEmptyMessage(37);
					AppConfig.isDownloading = true;
				}
			} else {
				// Same request sequence as the missing-file case, taken when CacheStorage returns
				// no path for the chapter.
				TextNode node = new TextNode(new ContentHolder());
				node.objectId = (chapterId == null ? "" : chapterId); node.language = "cn";
				shelf.showLoading("正在请求数据...", true, true, false, false);
				bookInfo.comicId = AppConfig.comicId;
				bookInfo.contentId = AppConfig.comicId;
				bookInfo.contentName = AppConfig.contentName;
				bookInfo.chapterId = chapterId;
				bookInfo.chapterName = chapterName;
				bookInfo.link = null;
				bookInfo.image = image;
				bookInfo.pageNum = pageNum;
				node.setContent(bookInfo);
				shelf.currentRequest = node;
				shelf.sendRequest(PlaybackLauncher.REQUEST_AUTHORIZE, 0, node);
				
				shelf.handler.sendEmptyMessage(37);
				AppConfig.isDownloading = true;
			}
		}
	}
}
