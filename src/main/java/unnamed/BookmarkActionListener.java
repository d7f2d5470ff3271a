/*
 * Receives BookmarkPanel actions: 1 is a same-chapter jump, 2 is an other-chapter jump and 3 is
 * close.
 */
package unnamed;

public abstract interface BookmarkActionListener {

    public abstract void onBookmarkAction(int actionCode, String pageNum, String link, Object linkItemObj);
}
