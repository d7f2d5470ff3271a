/*
 * Receives task changes, where the task may be null, and messages explaining refused downloads.
 */
package unnamed;

public interface DownloadCallback {
    void onTaskChanged(PlaybackCallback task);
    void onContentPaused(String message, boolean flag);
}
