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
		// Runs when the popup closes, if the player exists and is ready. It hides the controls
		// and, when autoPlay is on, posts message 1 to the player's handler.
		if (ComiclivePlayerActivity.getPlayer(activity) != null) {
			if (ComiclivePlayerActivity.isPlayerReady(activity)) {
	            ComiclivePlayerActivity.getPlayer(activity).controls.setVisible(false);
	            if (ComiclivePlayerActivity.getPlayer(activity).autoPlay) {
	                ComiclivePlayerActivity.getPlayer(activity).messageHandler.sendEmptyMessage(1);
	            }
			}
		}
	}
}
