package unnamed;

import android.database.Cursor;
import android.view.View;

import java.io.File;

final class DownloadClickListener implements View.OnClickListener {
	private final BookshelfPresenter shelf;
	private final String bookId, bookName, author, price;
	
	DownloadClickListener(BookshelfPresenter shelf, String bookId, String bookName, String author, String price) {
		this.shelf = shelf; this.bookId = bookId;
		this.bookName = bookName; this.author = author;
		this.price = price;
	}

	@Override
	public void onClick(View v) {
		BookInfo bookInfo = new BookInfo();
		boolean needDownload = false;
		if(bookId.equals(AppConfig.downloadingChapterId)) {
			bookInfo.taskId = AppConfig.downloadTaskId;
			bookInfo.bookId = AppConfig.downloadTaskId;
			bookInfo.label = AppConfig.offlineLabel;
			bookInfo.chapterId = AppConfig.downloadingChapterId;
			bookInfo.price = AppConfig.lastChapterId;
			bookInfo.url = AppConfig.placeholderUrl;
			bookInfo.bookName = bookName;
			bookInfo.author = author;
			bookInfo.flag = "1";
			shelf.applyBookInfo(bookInfo);
		} else {
			DownloadDatabase database = new DownloadDatabase(shelf.activity);
			Cursor cursor = database.queryChapter(AppConfig.downloadTaskId, bookId);
			if(cursor.getCount() > 0 && cursor.moveToPosition(0)) {
				String state = cursor.getString(cursor.getColumnIndex("DownloadState"));
				needDownload = Boolean.parseBoolean(state);
			} else needDownload = true;
			if(needDownload) shelf.cacheState = 1;
			else shelf.cacheState = 0;
			cursor.close();
			database.close();
			String path = CacheStorage.getDmhFilePath(AppConfig.downloadTaskId, bookId);
			if(path != null) {
				File file = new File(path);
				if(file != null && file.exists() && shelf.cacheState == 0)
					shelf.openDownloaded(AppConfig.offlineLabel, bookId, price, author, path, shelf.cacheState);
				else {
					TextNode node = new TextNode(new ContentHolder());
					node.label = (bookId == null ? "" : bookId); node.value = "cn";
					shelf.showLoading("正在请求数据...", true, true, false, false);
					bookInfo.taskId = AppConfig.downloadTaskId;
					bookInfo.bookId = AppConfig.downloadTaskId;
					bookInfo.label = AppConfig.offlineLabel;
					bookInfo.chapterId = bookId;
					bookInfo.price = price;
					bookInfo.url = null;
					bookInfo.bookName = bookName;
					bookInfo.author = author;
					node.setInfo(bookInfo);
					shelf.pendingRequest = node;
					shelf.sendRequest(23, 0, node);
				}
			} else {
				TextNode node = new TextNode(new ContentHolder());
				node.label = (bookId == null ? "" : bookId); node.value = "cn";
				shelf.showLoading("正在请求数据...", true, true, false, false);
				bookInfo.taskId = AppConfig.downloadTaskId;
				bookInfo.bookId = AppConfig.downloadTaskId;
				bookInfo.label = AppConfig.offlineLabel;
				bookInfo.chapterId = bookId;
				bookInfo.price = price;
				bookInfo.url = null;
				bookInfo.bookName = bookName;
				bookInfo.author = author;
				node.setInfo(bookInfo);
				shelf.pendingRequest = node;
				shelf.sendRequest(23, 0, node);
				
				shelf.handler.sendEmptyMessage(37);
				AppConfig.isDownloading = true;
			}
		}
	}
}
