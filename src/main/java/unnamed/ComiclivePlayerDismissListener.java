package unnamed;

import android.widget.PopupWindow;

import com.brimenia.ComiclivePlayerActivity;

public final class ComiclivePlayerDismissListener implements PopupWindow.OnDismissListener {
	final ComiclivePlayerActivity activity;

	public ComiclivePlayerDismissListener(ComiclivePlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		// Runs when the popup closes, if the player exists and is ready. It hides the seek
		// indicator and, when autoPlay is on, lets the reader go on.
		if (ComiclivePlayerActivity.getPlayer(activity) != null) {
			if (ComiclivePlayerActivity.isPlayerReady(activity)) {
	            ComiclivePlayerActivity.getPlayer(activity).seekBar.setVisibility(android.view.View.INVISIBLE);
	            if (activity.autoPlay) {
	                ComiclivePlayerActivity.getPlayer(activity).reader.setPaused(false);
	            }
			}
		}
	}
}
