/*
 * Result callback that opens a BookDetail result in the activity. For any other result, null
 * included, it refreshes the pages instead. Failure and start events are ignored.
 */
package unnamed;

import com.brimenia.BookshelfActivity;

public final class ResultListener
    implements ItemActionListener {
  final BookshelfActivity activity;

  public ResultListener(final BookshelfActivity activity) {
    this.activity = activity;
  }

  public void onFailure(final Object item, final int action) {
  }

  public void onStart(final Object item) {
  }

  public void onResult(final Object data) {
    if (data != null) {
      if (data instanceof BookDetail) {
        final BookDetail detail = (BookDetail)data;
        // The activity is passed twice because this openBookDetail overload takes it in two
        // parameters.
        BookshelfActivity.openBookDetail(this.activity, this.activity, detail);

      } else {
        BookshelfActivity.refreshPages(this.activity);
      }
    } else {
      BookshelfActivity.refreshPages(this.activity);
    }
  }
}
