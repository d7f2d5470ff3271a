package unnamed;

import com.brimenia.view.ComicLivePlayerView;

/** The answer of the chapter's order URL: its message, or the charge offer, is shown to the reader. */
public final class PlayerEventAdapter implements ItemActionListener {
	final ComicLivePlayerView view;

	public PlayerEventAdapter(ComicLivePlayerView view) {
		this.view = view;
	}

	public void onStart(Object item) {
	}

	public void onResult(Object item) {
		if (item instanceof String) {
			ComicLivePlayerView.showError(view, (String) item);
		} else if (item instanceof ChargeInfo) {
			ChargeInfo charge = (ChargeInfo) item;
			StringBuilder text = new StringBuilder();
			for (String part : new String[] {charge.greeting, charge.firstDescription, charge.secondDescription, charge.remark}) {
				if (part != null) {
					text.append(part.trim()).append('\n');
				}
			}
			ComicLivePlayerView.showError(view, text.toString().trim());
		}
	}

	public void onFailure(Object item, int reason) {
	}
}
