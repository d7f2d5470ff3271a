/*
 * Builds the bookmark list's context menu: a title and two items in group 0 with ids 4 and 5,
 * which a selection handler uses to tell the actions apart.
 */
package unnamed;

import android.view.ContextMenu;
import android.view.View;

import com.brimenia.NewBookMarkActivity;

public final class BookmarkContextMenuListener implements View.OnCreateContextMenuListener{
	public BookmarkContextMenuListener(NewBookMarkActivity activity) {
		this.activity = activity;
	}
	final NewBookMarkActivity activity;
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("书签菜单");
		menu.add(0, 4, 0, "继续观看");
		menu.add(0, 5, 0, "删除书签");
	}	
}
