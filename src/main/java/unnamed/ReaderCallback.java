/*
 * Contract handed to PageView by ReaderController, supplying page bytes and names and receiving
 * display and progress updates.
 */
package unnamed;

public interface ReaderCallback {
   byte[] readPageBytes(int index, int offset, int length, int[] entry);

   String getPageName(int index);

   void refresh();

   void show();

   void hide();

   void setProgress(int progress);

   void setPageIndex(int index);
}
