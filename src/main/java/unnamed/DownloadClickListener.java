package unnamed;

import android.database.Cursor;
import android.view.View;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener {
	private final PlaybackLauncher shelf;
	private final String bookId, bookName, author, price;
	
	DownloadClickListener(PlaybackLauncher shelf, String bookId, String bookName, String author, String price) {
		this.shelf = shelf; this.bookId = bookId;
		this.bookName = bookName; this.author = author;
		this.price = price;
	}

	@Override
	public void onClick(View v) {
		PlayInfo bookInfo = new PlayInfo();
		boolean needDownload = false;
		if(bookId.equals(AppConfig.downloadingChapterId)) {
			bookInfo.comicId = AppConfig.downloadTaskId;
			bookInfo.contentId = AppConfig.downloadTaskId;
			bookInfo.contentName = AppConfig.offlineLabel;
			bookInfo.chapterId = AppConfig.downloadingChapterId;
			bookInfo.chapterName = AppConfig.lastChapterId;
			bookInfo.link = AppConfig.placeholderUrl;
			bookInfo.image = bookName;
			bookInfo.pageNum = author;
			bookInfo.playWay = "1";
			shelf.launchPlayer(bookInfo);
		} else {
			DownloadDbHelper database = new DownloadDbHelper(shelf.activity);
			Cursor cursor = database.queryChapter(AppConfig.downloadTaskId, bookId);
			if(cursor.getCount() > 0 && cursor.moveToPosition(0)) {
				String state = cursor.getString(cursor.getColumnIndex("DownloadState"));
				needDownload = Boolean.parseBoolean(state);
			} else needDownload = true;
			if(needDownload) shelf.mode = 1;
			else shelf.mode = 0;
			cursor.close();
			database.close();
			String path = CacheStorage.getDmhFilePath(AppConfig.downloadTaskId, bookId);
			if(path != null) {
				File file = new File(path);
				if(file != null && file.exists() && shelf.mode == 0)
					shelf.playDirect(AppConfig.offlineLabel, bookId, price, author, path, shelf.mode);
				else {
					TextNode node = new TextNode(new ContentHolder());
					node.label = (bookId == null ? "" : bookId); node.value = "cn";
					shelf.showLoading("正在请求数据...", true, true, false, false);
					bookInfo.comicId = AppConfig.downloadTaskId;
					bookInfo.contentId = AppConfig.downloadTaskId;
					bookInfo.contentName = AppConfig.offlineLabel;
					bookInfo.chapterId = bookId;
					bookInfo.chapterName = price;
					bookInfo.link = null;
					bookInfo.image = bookName;
					bookInfo.pageNum = author;
					node.setContent(bookInfo);
					shelf.currentRequest = node;
					shelf.sendRequest(23, 0, node);
					shelf.handler.sendEmptyMessage(37);
					AppConfig.isDownloading = true;
				}
			} else {
				TextNode node = new TextNode(new ContentHolder());
				node.label = (bookId == null ? "" : bookId); node.value = "cn";
				shelf.showLoading("正在请求数据...", true, true, false, false);
				bookInfo.comicId = AppConfig.downloadTaskId;
				bookInfo.contentId = AppConfig.downloadTaskId;
				bookInfo.contentName = AppConfig.offlineLabel;
				bookInfo.chapterId = bookId;
				bookInfo.chapterName = price;
				bookInfo.link = null;
				bookInfo.image = bookName;
				bookInfo.pageNum = author;
				node.setContent(bookInfo);
				shelf.currentRequest = node;
				shelf.sendRequest(23, 0, node);
				
				shelf.handler.sendEmptyMessage(37);
				AppConfig.isDownloading = true;
			}
		}
	}
}
