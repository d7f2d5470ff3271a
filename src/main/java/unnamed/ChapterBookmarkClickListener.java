/*
 * Dismisses the page dialog and closes the player with a result naming the next chapter's id and
 * name, and page "0" given as a string. isLocalChapter is true when that id equals
 * AppConfig.contentId.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brimenia.view.ComicLivePlayerView;

/** The end-of-chapter page's 下一话, the next chapter: the player closes asking for it. */
public final class ChapterBookmarkClickListener implements View.OnClickListener {
	final ComicLivePlayerView view;
	final ChapterInfo chapter;

	public ChapterBookmarkClickListener(ComicLivePlayerView view, ChapterInfo chapter) {
		this.view = view;
		this.chapter = chapter;
	}

	public void onClick(View v) {
		ComicLivePlayerView.getPageDialog(view).dismiss();
		Intent result = new Intent();
		result.putExtra("categoryId", chapter.nextChapterId);
		result.putExtra("chapterName", chapter.nextChapterName);
		result.putExtra("pageNum", "0");
		// nextChapterId must not be null, since equals is called on it.
		result.putExtra("isLocalChapter", chapter.nextChapterId.equals(AppConfig.contentId));
		view.activity.close(result);
	}
}
