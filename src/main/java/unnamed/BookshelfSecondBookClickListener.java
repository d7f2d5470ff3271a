/*
 * Opens MoreContentActivity for the second entry of recommendList, passing its "bookPath" as the
 * "url" extra, and then closes the exit dialog through dismissExitDialog. The size check makes
 * sure index 1 exists; a list holding one book returns early.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brimenia.BookshelfActivity;
import com.brimenia.MoreContentActivity;

import java.util.HashMap;

public class BookshelfSecondBookClickListener implements View.OnClickListener {
	final BookshelfActivity activity;
	
	public BookshelfSecondBookClickListener(BookshelfActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View view) {
        // Does nothing when the recommendation list is null or holds no book 2.
        if (activity.recommendList == null || activity.recommendList.size() < 2) {
            return;
        }
        
        // With a list of size 2 this is the last entry. The path is passed untrimmed.
        String bookPath = (String) ((HashMap)activity.recommendList.get(1)).get("bookPath");

        Intent intent = new Intent(activity.getApplicationContext(), MoreContentActivity.class);
        intent.putExtra("url", bookPath);
        activity.startActivity(intent);
        BookshelfActivity.dismissExitDialog(activity);
    }
}
