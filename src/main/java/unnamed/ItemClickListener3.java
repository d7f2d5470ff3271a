/*
 * Click listener bound to one BookDetail that, on each click, passes the activity and that item to
 * BookshelfActivity.openBookDetail.
 */
package unnamed;

import android.view.View;

import com.brimenia.BookshelfActivity;

public final class ItemClickListener3
    implements View.OnClickListener {
  final BookshelfActivity activity;
  final BookDetail item;

  public ItemClickListener3(final BookshelfActivity activity, final BookDetail item) {
    this.activity = activity;
    this.item = item;
  }

  public void onClick(final View v) {
    BookshelfActivity.openBookDetail(this.activity, item);
  }
}
