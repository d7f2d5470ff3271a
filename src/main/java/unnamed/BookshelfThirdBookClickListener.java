/*
 * Opens MoreContentActivity for the third entry of recommendList, passing its "bookPath" as the
 * "url" extra. It then dismisses the dialog from getExitDialog directly rather than through
 * dismissExitDialog. A list with fewer than three books returns early.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.brimenia.BookshelfActivity;
import com.brimenia.MoreContentActivity;

import java.util.HashMap;

public class BookshelfThirdBookClickListener implements View.OnClickListener {
	final BookshelfActivity activity;
	
	public BookshelfThirdBookClickListener(BookshelfActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View view) {
        // Does nothing when the recommendation list is null or holds no book 3.
        if (activity.recommendList == null || activity.recommendList.size() < 3) {
            return;
        }
        
        // With a list of size 3 this is the last entry. The path is passed untrimmed.
        String bookPath = (String) ((HashMap)activity.recommendList.get(2)).get("bookPath");

        Intent intent = new Intent(activity.getApplicationContext(), MoreContentActivity.class);
        intent.putExtra("url", bookPath);
        activity.startActivity(intent);
        BookshelfActivity.getExitDialog(activity).dismiss();
    }
}
