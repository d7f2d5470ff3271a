/*
 * Handles a click on a bookshelf item. Unless an exit has been requested, it reads the chapter's
 * DownloadState from the download database and sets the activity's down state from it. It then
 * plays the cached file directly, or shows a loading dialog and sends an authorize request. Both
 * request paths build the same PlayInfo, send message 37 to the controller's handler and set
 * AppConfig.isDownloading.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;

import com.brimenia.BookshelfActivity;

import java.io.File;

public final class DownloadClickListener2
    implements View.OnClickListener {
  final BookshelfActivity activity;
  final BookDetail item;
  final String categoryId;

  public DownloadClickListener2(final BookshelfActivity activity, final BookDetail item, final String categoryId) {
    this.activity = activity;
    this.item = item;
    this.categoryId = categoryId;
  }

  public void onClick(final View v) {
    // While an exit is requested, clicks are ignored completely.
    if (!BookshelfActivity.isExitRequested(this.activity)) {
      final String extraCategoryId = (String)this.item.extras.get("categoryId");
      final TextNode textNode = new TextNode(new ContentHolder());
      // A missing categoryId becomes an empty object id, which is used for both the database query and
      // the file path.
      textNode.objectId = (extraCategoryId == null) ? "" : extraCategoryId;
      textNode.language = "cn";
      final DownloadDbHelper database = new DownloadDbHelper(this.activity);
      Cursor cur = database.queryChapter(AppConfig.comicId, textNode.objectId);
      // With no matching row this stays true, giving down state 1, which skips the cache.
      boolean isDownload = true;
      // Only the first matching row is read, and any further rows are ignored.
      if (cur.getCount() > 0) {
        if (cur.moveToPosition(0)) {
          // parseBoolean is true only for "true" in any case. Null or any other text gives false
          // and down state 0.
          isDownload = Boolean.parseBoolean(cur.getString(cur.getColumnIndex("DownloadState")));
        }
      }
      if (isDownload) {
        BookshelfActivity.setDownState(this.activity, 1);
      } else {
        BookshelfActivity.setDownState(this.activity, 0);
      }
      // The cursor and database are closed before the file check, on both paths.
      cur.close();
      database.close();
      // The cache path is built from AppConfig.comicId and the chapter's object id. A null path
      // falls through to the request branch.
      final String dmhFilePath = CacheStorage.getDmhFilePath(AppConfig.comicId, textNode.objectId);
      if (dmhFilePath != null) {
        final File file = new File(dmhFilePath);
        // Direct playback needs both an existing file and down state 0. With state 1, an existing
        // file is passed over and the server request is made.
        if (file != null && file.exists() && BookshelfActivity.getDownState(this.activity) == 0) {
          // The click's categoryId is passed as the chapter name, followed by page "0", the file
          // path and down state 0.
          this.activity.controller.playDirect(AppConfig.contentName,
              textNode.objectId,
              this.categoryId,
              "0",
              dmhFilePath,
              BookshelfActivity.getDownState(this.activity));
          return;
        }
        this.activity.controller.showLoading("正在请求数据...", true, true, false,
            false);
        // PlayInfo uses comicId as both the comic and content id, categoryId as the chapter name,
        // the item's icon as the image, and no link.
        final PlayInfo bi = new PlayInfo();
        bi.comicId = AppConfig.comicId;
        bi.contentId = AppConfig.comicId;
        bi.contentName = AppConfig.contentName;
        bi.chapterId = textNode.objectId;
        bi.chapterName = this.categoryId;
        bi.link = null;
        bi.image = this.item.iconUrl;
        bi.pageNum = "0";
        textNode.setContent(bi);
        // fromDownload is a shared static, so it is cleared before each request from this
        // listener.
        PlaybackLauncher.fromDownload = false;
        this.activity.controller.sendRequest(PlaybackLauncher.REQUEST_AUTHORIZE, 0, textNode);
        this.activity.controller.handler.sendEmptyMessage(37);
        AppConfig.isDownloading = true;
      } else {
        // Same request as the branch above, used when no cache path could be built.
        this.activity.controller.showLoading("正在请求数据...", true, true, false,
            false);
        final PlayInfo bi = new PlayInfo();
        bi.comicId = AppConfig.comicId;
        bi.contentId = AppConfig.comicId;
        bi.contentName = AppConfig.contentName;
        bi.chapterId = textNode.objectId;
        bi.chapterName = this.categoryId;
        bi.link = null;
        bi.image = this.item.iconUrl;
        bi.pageNum = "0";
        textNode.setContent(bi);
        PlaybackLauncher.fromDownload = false;
        this.activity.controller.sendRequest(PlaybackLauncher.REQUEST_AUTHORIZE, 0, textNode);
        this.activity.controller.handler.sendEmptyMessage(37);
        AppConfig.isDownloading = true;
      }
    }
  }
}
