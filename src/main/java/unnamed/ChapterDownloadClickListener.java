/*
 * Dismisses the page dialog and closes the player with a result naming the previous chapter's id
 * and name, and page "0" given as a string. isLocalChapter is true when that id equals
 * AppConfig.contentId.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brimenia.view.ComicLivePlayerView;

/** The end-of-chapter page's 上一话, the previous chapter: the player closes asking for it. */
public final class ChapterDownloadClickListener implements View.OnClickListener {
	final ComicLivePlayerView view;
	final ChapterInfo chapter;

	public ChapterDownloadClickListener(ComicLivePlayerView view, ChapterInfo chapter) {
		this.view = view;
		this.chapter = chapter;
	}

	public void onClick(View v) {
		ComicLivePlayerView.getPageDialog(view).dismiss();
		Intent result = new Intent();
		result.putExtra("categoryId", chapter.previousChapterId);
		result.putExtra("chapterName", chapter.previousChapterName);
		result.putExtra("pageNum", "0");
		// previousChapterId must not be null, since equals is called on it.
		result.putExtra("isLocalChapter", chapter.previousChapterId.equals(AppConfig.contentId));
		view.activity.close(result);
	}
}
