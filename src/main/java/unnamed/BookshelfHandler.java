package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brimenia.BookshelfActivity;

/**
 * Bookshelf message handler. Messages 23, 24 and 25 form a repeating display cycle.
 */
public final class BookshelfHandler
    extends Handler {
  final BookshelfActivity activity;

  public BookshelfHandler(final BookshelfActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(final Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
      case 16:
        if (this.activity.gridAdapter != null) {
          this.activity.gridAdapter.refresh("立即刷新");
        }
        break;
      case 17:
        // Refreshes at most once per 1000 ms. Messages inside that window are dropped, not
        // deferred. The time is recorded only when an adapter exists.
        if (System.currentTimeMillis() - BookshelfActivity.getLastClickTime(this.activity) >= 1000L) {
          if (this.activity.gridAdapter != null) {
            this.activity.gridAdapter.refresh("延迟刷新");
            BookshelfActivity.setLastClickTime(this.activity, System.currentTimeMillis());
          }
        }
        break;

      case 20:
        this.activity.showToast("已添加到下载队列中。。。");
        this.activity.clearSelection();
        BookshelfActivity.dismissLoading(this.activity);
        break;

      case 22:
        // The toast appears only when failureReported is false. The flag is then reset so the next
        // failure shows it.
        if (!this.activity.controller.failureReported) {
          this.activity.showToast("添加下载任务出错了");
        }
        this.activity.clearSelection();
        this.activity.controller.failureReported = false;
        BookshelfActivity.dismissLoading(this.activity);
        break;

      case 23:
        BookshelfActivity.setRefreshing(this.activity, true);
        // The ad position wraps to 0 at adList size or below zero. With 3 ads it runs 0, 1, 2,
        // then back to 0.
        if (BookshelfActivity.getAdPosition(this.activity) == this.activity.adList.size() ||
            BookshelfActivity.getAdPosition(this.activity) < 0) {
          BookshelfActivity.resetAdPosition(this.activity, 0);
        }
        BookshelfActivity.getAdLayout(this.activity).setVisibility(View.VISIBLE);
        BookshelfActivity.getDragView(this.activity).setPageWithDuration(
            BookshelfActivity.getAdPosition(this.activity),
            BookshelfActivity.getAdScrollDuration(this.activity));
        // getAdShowTime is the delay in milliseconds before the next step. Both 23 and 24
        // advance the position by one.
        this.activity.handler.sendEmptyMessageDelayed(24, BookshelfActivity.getAdShowTime(this.activity));
        BookshelfActivity.advanceAd(this.activity);
        break;

      case 24:
        BookshelfActivity.setRefreshing(this.activity, true);
        if (BookshelfActivity.getAdPosition(this.activity) == this.activity.adList.size() ||
            BookshelfActivity.getAdPosition(this.activity) < 0) {
          BookshelfActivity.resetAdPosition(this.activity, 0);
        }
        BookshelfActivity.getAdLayout(this.activity).setVisibility(View.VISIBLE);
        BookshelfActivity.getDragView(this.activity).setPageWithDuration(
            BookshelfActivity.getAdPosition(this.activity),
            BookshelfActivity.getAdScrollDuration(this.activity));
        this.activity.handler.sendEmptyMessageDelayed(25, BookshelfActivity.getAdShowTime(this.activity));
        BookshelfActivity.advanceAd(this.activity);
        break;

      case 25:
        BookshelfActivity.setRefreshing(this.activity, false);
        BookshelfActivity.getAdLayout(this.activity).setVisibility(View.GONE);
        // Hides the ads, then restarts the cycle at 23 after getAdPauseTime milliseconds.
        this.activity.handler.sendEmptyMessageDelayed(23, BookshelfActivity.getAdPauseTime(this.activity));
        break;

      case 36:
        ChapterListAdapter.viewMode = 1;
        BookshelfActivity.loadRecommend(this.activity);
        break;

      case 38:
        // sortOrder is 1 only when pageNumber is 0; otherwise it is 0.
        if (AppConfig.pageNumber == 0) {
          BookshelfActivity.sortOrder = 1;
        } else {
          BookshelfActivity.sortOrder = 0;
        }
        BookshelfActivity.showChapterList(this.activity);
        break;

      case 46:
        // Starts the cycle only with a non-idle network, ads to show, and no cycle started
        // yet.
        if (RequestManager.getNetworkType(this.activity) == HttpRequest.IDLE_STATE
            || BookshelfActivity.isAdCycleStarted(this.activity)
            || !AppConfig.hasAds) {
          break;
        }
        // Setting this flag keeps repeated 46 messages from starting a second loop.
        BookshelfActivity.setAdCycleStarted(this.activity, true);
        // The cycle starts at 23, showing an ad at once, or else at 25, hiding the ads and
        // waiting first.
        if (BookshelfActivity.isFirstAdShownAtOnce(this.activity)) {
          this.activity.handler.sendEmptyMessage(23);
          break;
        }
        this.activity.handler.sendEmptyMessage(25);
        break;
    }
  }
}
