package unnamed;

/** The reading engine's thread: reads the chapter, then the pages asked for. */
final class PageViewWorker implements Runnable {
	final PageView view;

	PageViewWorker(PageView view) {
		this.view = view;
	}

	public void run() {
		view.work();
	}
}
