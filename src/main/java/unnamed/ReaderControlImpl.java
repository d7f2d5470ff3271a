package unnamed;

import android.widget.Toast;

import com.brimenia.view.ComicLivePlayerView;

import java.util.ArrayList;

/** Carries out the player's menu items on its view, its reader and the user's bookmarks. */
public class ReaderControlImpl implements ReaderControlListener {
	final ComicLivePlayerView view;

	public ReaderControlImpl(ComicLivePlayerView view) {
		this.view = view;
	}

	public void onExit() {
		view.showChapterDialog(new ArrayList());
	}

	public void onPageChanged(int seconds) {
		view.activity.autoPlay = seconds > 0;
		view.reader.pageView.setAutoPlayInterval(seconds * 1000);
		view.reader.setPaused(false);
	}

	public void onProgressChanged(int page) {
		view.reader.pageView.jumpTo(page);
	}

	/** Saves the page shown as a user bookmark; the store keeps 10 a comic and 50 in all. */
	public void onSaveBookmark() {
		RecordStore store = new RecordStore(view.activity, 2);
		int result = store.insertNewRecord(view.activity.contentCode, view.activity.contentType, view.activity.contentName,
				view.activity.categoryId, view.activity.chapterName, view.activity.chapterCode, view.activity.contentPath,
				"" + view.reader.getPageCount());
		store.close();
		Toast.makeText(view.activity, result == 1 ? "书签已保存" : result == -2 ? "该页书签已存在" : "书签保存失败",
				Toast.LENGTH_SHORT).show();
	}

	public void onShowPanel() {
		view.activity.showBookmarks();
	}

	public void onToggleLock() {
		view.reader.pageView.setPageNumberVisible(!view.reader.pageView.isPageNumberVisible());
		view.postInvalidate();
	}
}
