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
		if(bookId.equals(AppConfig.contentId)) {
			bookInfo.comicId = AppConfig.comicId;
			bookInfo.contentId = AppConfig.comicId;
			bookInfo.contentName = AppConfig.contentName;
			bookInfo.chapterId = AppConfig.contentId;
			bookInfo.chapterName = AppConfig.chapterName;
			bookInfo.link = AppConfig.bundledChapterUrl;
			bookInfo.image = bookName;
			bookInfo.pageNum = author;
			bookInfo.playWay = "1";
			shelf.launchPlayer(bookInfo);
		} else {
			DownloadDbHelper database = new DownloadDbHelper(shelf.activity);
			Cursor cursor = database.queryChapter(AppConfig.comicId, bookId);
			if(cursor.getCount() > 0 && cursor.moveToPosition(0)) {
				String state = cursor.getString(cursor.getColumnIndex("DownloadState"));
				needDownload = Boolean.parseBoolean(state);
			} else needDownload = true;
			if(needDownload) shelf.mode = 1;
			else shelf.mode = 0;
			cursor.close();
			database.close();
			String path = CacheStorage.getDmhFilePath(AppConfig.comicId, bookId);
			if(path != null) {
				File file = new File(path);
				if(file != null && file.exists() && shelf.mode == 0)
					shelf.playDirect(AppConfig.contentName, bookId, price, author, path, shelf.mode);
				else {
					TextNode node = new TextNode(new ContentHolder());
					node.label = (bookId == null ? "" : bookId); node.value = "cn";
					shelf.showLoading("正在请求数据...", true, true, false, false);
					bookInfo.comicId = AppConfig.comicId;
					bookInfo.contentId = AppConfig.comicId;
					bookInfo.contentName = AppConfig.contentName;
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
				bookInfo.comicId = AppConfig.comicId;
				bookInfo.contentId = AppConfig.comicId;
				bookInfo.contentName = AppConfig.contentName;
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
