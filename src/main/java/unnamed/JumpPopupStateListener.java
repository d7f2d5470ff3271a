package unnamed;

import android.view.Gravity;

import com.brimenia.ComiclivePlayerActivity;

/** The player's jump view: shown at the bottom when the menu's jump starts, dismissed when it stops. */
public final class JumpPopupStateListener implements StateListener {
	final ComiclivePlayerActivity activity;

	public JumpPopupStateListener(ComiclivePlayerActivity activity) {
		this.activity = activity;
	}

	public void onStart() {
		activity.popup.showAtLocation(activity.contentView, Gravity.BOTTOM, 0, 0);
	}

	public void onStop() {
		activity.popup.dismiss();
	}
}
