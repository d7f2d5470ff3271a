/*
 * Opens MoreContentActivity with the trimmed string at a fixed position of a list handed in at
 * construction, not one read from the activity.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brimenia.BookshelfActivity;
import com.brimenia.MoreContentActivity;

import java.util.ArrayList;

public class BookshelfItemClickListener implements View.OnClickListener {
	final BookshelfActivity activity;

	/**
	 * Held by reference, so changes made after construction are seen at click time. The entry at
	 * position must be a non-null String.
	 */
	private ArrayList list;
	
	private int position;
	
	public BookshelfItemClickListener(BookshelfActivity activity, int position, ArrayList list) {
		this.activity = activity;
		this.position = position;
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		String url=((String)list.get(position)).trim();
		Intent in=new Intent(activity,MoreContentActivity.class);
		in.putExtra("url", url);
		activity.startActivity(in);
	}

}
