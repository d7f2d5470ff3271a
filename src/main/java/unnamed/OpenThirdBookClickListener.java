/*
 * Takes the bookPath of the books list's third entry, where each entry is a HashMap. It opens
 * MoreContentActivity with that path as the "url" extra, then dismisses the view's chapter dialog.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brimenia.MoreContentActivity;
import com.brimenia.view.ComicLivePlayerView;

import java.util.ArrayList;
import java.util.HashMap;

/** Opens the page of recommended book 3 of the exit dialog. */
public final class OpenThirdBookClickListener implements View.OnClickListener {
	final ComicLivePlayerView view;
	final ArrayList books;

	public OpenThirdBookClickListener(ComicLivePlayerView view, ArrayList books) {
		this.view = view;
		this.books = books;
	}

	public void onClick(View v) {
		Intent intent = new Intent(view.activity, MoreContentActivity.class);
		// The list must hold at least three entries, or get(2) throws.
		intent.putExtra("url", (String) ((HashMap) books.get(2)).get("bookPath"));
		view.activity.startActivity(intent);
		view.chapterDialog.dismiss();
	}
}
