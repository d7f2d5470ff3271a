package unnamed;

/** What the player's options menu asks of the reader. */
public interface ReaderControlListener {
	void onExit();

	/** The auto-play interval in seconds; 0 stops auto-play. */
	void onPageChanged(int seconds);

	/** Go to this page, counted from 0. */
	void onProgressChanged(int page);

	void onSaveBookmark();

	void onShowPanel();

	/** Shows or hides the page number. */
	void onToggleLock();
}
