/*
 * Dialog button callback that writes "false" into the state column of record store 4 and closes
 * the store. It then runs cache cleanup with false and exits the app through MyApplication.
 */
package unnamed;

import android.content.DialogInterface;

import com.brimenia.BookshelfActivity;
import com.brimenia.MyApplication;

public final class ResetClickListener
    implements DialogInterface.OnClickListener {
  final BookshelfActivity activity;

  public ResetClickListener(final BookshelfActivity activity) {
    this.activity = activity;
  }

  public void onClick(final DialogInterface dialog, final int id) {
    final RecordStore store = new RecordStore(this.activity, 4);
    store.updateColumn(RecordStore.stateColumn, "false");
    store.close();
    CacheStorage.getInstance(this.activity).cleanup(false);
    MyApplication.getInstance().exitApp();
  }
}
