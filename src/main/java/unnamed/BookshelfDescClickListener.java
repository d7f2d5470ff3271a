/*
 * Opens MoreContentActivity with the trimmed "desgotoUrl" string of one ad in the activity's
 * adList, passed as the "url" extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brimenia.BookshelfActivity;
import com.brimenia.MoreContentActivity;

import java.util.HashMap;

public class BookshelfDescClickListener implements View.OnClickListener {
	final BookshelfActivity activity;

	/**
	 * Index into activity.adList, fixed at construction. The list is read at click time, so that
	 * entry must then hold a non-null "desgotoUrl" string.
	 */
	private int position;
	
	public BookshelfDescClickListener(BookshelfActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		String url = ((String) ((HashMap) activity.adList.get(position))
				.get("desgotoUrl")).trim();
		Intent in = new Intent(activity,
				MoreContentActivity.class);
		in.putExtra("url", url);
		activity.startActivity(in);
	}

}
