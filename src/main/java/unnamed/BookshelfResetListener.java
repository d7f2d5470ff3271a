/*
 * Puts the bookshelf grid into selection mode. It sets the adapter's viewMode to 2, reports an
 * empty selection, clears the selected items, switches the manage button to its checked icon and
 * shows the select bar. It then refreshes the grid and closes the exit dialog.
 */
package unnamed;

import android.view.View;

import com.brimenia.BookshelfActivity;
import com.brimenia.R;

import java.util.ArrayList;

public class BookshelfResetListener implements View.OnClickListener {
	final BookshelfActivity activity;
	
	public BookshelfResetListener(BookshelfActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {
        activity.gridAdapter.viewMode = 2;
        // Reports zero items and a size of 0.0, matching the selection that is cleared on the next
        // line.
        activity.updateSelectedInfo(0, Double.valueOf(0.0));
        activity.gridAdapter.selectedItems.clear();
        ArrayList items = (ArrayList) BookshelfActivity.getLoader(activity).allTasks.get(AppConfig.comicId);
        activity.manageButton.setBackgroundResource(R.drawable.icon_shelf_checked);
        BookshelfActivity.getSelectBar(activity).setVisibility(View.VISIBLE);
        // Runs after viewMode and the selection have changed, so the redraw sees both.
        activity.gridAdapter.refresh(null);
        BookshelfActivity.dismissExitDialog(activity);
    }
}
