/*
 * On a long press, stores the view and list view given at construction in the activity, not the
 * row that was pressed, so later menu handling can use them.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brimenia.NewBookMarkActivity;

public final class BookmarkItemLongClickListener implements AdapterView.OnItemLongClickListener{

	public BookmarkItemLongClickListener(NewBookMarkActivity activity,
			View view, ListView listView) {
		this.activity = activity;
		this.view = view;
		this.listView = listView;
	}
	final NewBookMarkActivity activity;
	final View view;
	final ListView listView;
	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		NewBookMarkActivity.setGroupView(activity,(View) this.view);
		NewBookMarkActivity.setListView(activity,listView);
		// Returning false leaves the long click unconsumed, so the list still goes on to open its
		// context menu.
		return false;
	}
}
