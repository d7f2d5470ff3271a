/*
 * Item-selection listener for the activity's page chooser. When the chosen position differs from
 * selectedCount, it clears the selection, requests that chapter page of AppConfig.comicId with 100
 * items per page, and sends message 46 to the activity's handler.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brimenia.BookshelfActivity;

public final class CategorySelectListener
    implements AdapterView.OnItemSelectedListener {
  final BookshelfActivity activity;

  public CategorySelectListener(final BookshelfActivity activity) {
    this.activity = activity;
  }

  public void onItemSelected(final AdapterView<?> parent, final View view, final int position,
      final long id) {
    this.activity.pageIndex = position;
    if (this.activity.pageIndex != this.activity.selectedCount) {
      this.activity.clearSelection();
      BookshelfActivity.setLoadingState(this.activity, false);
      this.activity.controller.handler.sendEmptyMessage(9);
      final LinkNode node = new LinkNode(new ContentHolder());
      node.categoryId = AppConfig.comicId;
      node.pageSize = "100";
      // The request page number is one-based, so position 0 asks for page "1".
      node.pageNum = (this.activity.pageIndex + 1) + "";
      this.activity.controller.sendRequest(PlaybackLauncher.REQUEST_CHAPTER_PAGE, 0, node);
      this.activity.controller.handler.sendEmptyMessage(37);
      AppConfig.isDownloading = true;
      // In BookshelfHandler, message 46 starts the ad cycle only if the network is not idle, ads
      // exist and no cycle has started yet.
      this.activity.handler.sendEmptyMessage(46);
    }
  }

  public void onNothingSelected(final AdapterView<?> parent) {
  }
}
