/*
 * Builds the reader objects for one Activity and forwards every reading command to a PageView. The
 * constructor first sets static activity, handler-provider and properties fields on
 * BaseApplication, then creates a DefaultReader. It passes that reader and the callback to a new
 * PageView and configures a shared static Paint. The four navigation methods pass fixed codes to
 * PageView.navigate and always return 1. The rest delegate directly, so the reading state lives in
 * PageView.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Menu;

import java.util.Properties;

public class ReaderController implements HandlerProvider {
   /**
    * Static and assigned in the constructor, so creating a second controller replaces the paint
    * and metrics seen by every instance.
    */
   public static Paint.FontMetrics fontMetrics;
   public static Paint paint;
   private Menu menu;
   private Handler handler;
   private Object lock = new Object();
   public boolean ready = false;
   public Activity activity;
   private BaseApplication reader;
   public PageView pageView;

   public ReaderController(Activity activity, ReaderCallback callback) {
      this.activity = activity;
      // A Handler built without a Looper argument binds to the calling thread's looper, so the
      // constructor must run on a thread that has one, normally the UI thread.
      this.handler = new Handler();
      // The reader must exist before PageView is built, because PageView receives it.
      this.reader = this.createReader(activity);
      this.pageView = new PageView(this.reader, callback, activity);
      // Paint.ANTI_ALIAS_FLAG = 1
      paint = new Paint(1);
      // The int -1 is 0xFFFFFFFF, opaque white.
      paint.setColor(-1);
      paint.setTextSize(20.0F);
      // Captured after setTextSize(20), so these metrics describe size 20.
      fontMetrics = paint.getFontMetrics();
      // With center alignment, the x passed to drawText marks the middle of the text rather than
      // its left edge.
      paint.setTextAlign(Paint.Align.CENTER);
   }

   /**
    * The static BaseApplication fields are set before the reader is constructed; being static,
    * they are overwritten for every reader whenever another controller is created.
    */
   private BaseApplication createReader(Activity activity) {
      Properties properties = new Properties();
      BaseApplication.activity = activity;
      BaseApplication.handlerProvider = this;
      BaseApplication.properties = properties;
      BaseApplication created = new DefaultReader();
      if(this.menu != null) {
         created.setMenu(this.menu);
         this.menu = null;
      }

      return created;
   }

   @Override
   public Handler getHandler() {
      return this.handler;
   }

   public void setCurrentPage(int page) {
      this.pageView.setCurrentPage(page);
   }

   public void setZoom(int zoom) {
      this.pageView.setZoom(zoom);
   }

   public void stop() {
      this.pageView.stop();
   }

   /**
    * Each of the four navigation methods passes its own code to navigate (1 here, then 2, 3 and 4
    * below) and returns 1 whatever the outcome.
    */
   public int nextPage() {
      this.pageView.navigate(1);
      return 1;
   }

   public int previousPage() {
      this.pageView.navigate(2);
      return 1;
   }

   public int nextChapter() {
      this.pageView.navigate(3);
      return 1;
   }

   public int previousChapter() {
      this.pageView.navigate(4);
      return 1;
   }

   public void draw(Canvas canvas) {
      this.pageView.draw(canvas);
   }

   public int getCurrentPage() {
      return this.pageView.getCurrentPage();
   }

   public int getPageCount() {
      return this.pageView.getPageCount();
   }

   public int getChapterIndex() {
      return this.pageView.getChapterIndex();
   }

   /**
    * Writes PageView's field directly, so this call by itself triggers no redraw or other
    * reaction.
    */
   public void setFullScreen(boolean fullScreen) {
      this.pageView.fullScreen = fullScreen;
   }

   public boolean isLoading() {
      return this.pageView.isLoading();
   }

   public int getPageWidth(int page) {
      return this.pageView.getPageWidth(page);
   }

   public void reloadPage() {
      this.pageView.reloadPage();
   }

   public void clearCache() {
      this.pageView.clearCache();
   }

   public void setAutoTurn(boolean autoTurn) {
      this.pageView.setAutoTurn(autoTurn);
   }

   public void release() {
      this.pageView.release();
   }

   public void setPageSpacing(int spacing) {
      this.pageView.setPageSpacing(spacing);
   }

   public void setNightMode(boolean nightMode) {
      this.pageView.setNightMode(nightMode);
   }

   /** One auto-play tick: the page turns once its interval has passed. */
   public void stepAutoPlay() {
      this.pageView.stepAutoPlay();
   }

   public void setPaused(boolean paused) {
      this.pageView.setPaused(paused);
   }
}
