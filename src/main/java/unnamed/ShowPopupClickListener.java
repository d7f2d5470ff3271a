package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.brimenia.view.ComicLivePlayerView;

/** The exit dialog's share row: share the chapter by SMS or send it with the cover. */
public final class ShowPopupClickListener implements View.OnClickListener {
	final ComicLivePlayerView view;

	public ShowPopupClickListener(ComicLivePlayerView view) {
		this.view = view;
	}

	public void onClick(View v) {
		view.chapterDialog.dismiss();
		new AlertDialog.Builder(view.activity).setTitle("分享")
				.setItems(new String[] {"短信分享", "发送给好友"}, new ShareChoiceClickListener(view)).show();
	}
}
