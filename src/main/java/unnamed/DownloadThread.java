/*
 * Background thread that queues the activity's selected grid items and current pageIndex as a
 * batch of download tasks for AppConfig.comicId. It reports the result to the activity's handler:
 * message 20 on success, 22 on failure.
 */
package unnamed;

import com.brimenia.BookshelfActivity;

public final class DownloadThread
    extends Thread {
  final BookshelfActivity activity;

  public DownloadThread(final BookshelfActivity activity) {
    this.activity = activity;
  }

  public void run() {
    if (BookshelfActivity.getLoader(this.activity).addBatchTasks(
            BookshelfActivity.getBookInfo(this.activity).cover,
            AppConfig.comicId,
            AppConfig.comicId,
            BookshelfActivity.getBookInfo(this.activity).iconUrl, this.activity.gridAdapter.selectedItems,
            this.activity.pageIndex)) {
      // Views are not touched from this thread. On the handler side, BookshelfHandler shows the
      // toast, clears the selection and dismisses the loading dialog.
      this.activity.handler.sendEmptyMessage(20);
    } else {
      this.activity.handler.sendEmptyMessage(22);
    }
  }
}
