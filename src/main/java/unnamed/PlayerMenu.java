/*
 * Drives the player's menu: each item id goes to the ReaderControlListener or the player view.
 * Items 11 and 14 show the jump slider and the auto-play interval dialog. pauseAutoPlay and
 * resumeAutoPlay work as a pair. The first pauses the reader and flags autoPlay; the second
 * resumes only if that flag is still set and the activity is not finishing.
 */
package unnamed;

import com.brimenia.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brimenia.view.ComicLivePlayerView;

public class PlayerMenu {

	final ComicLivePlayerView playerView;
	private boolean autoPlay;
	private boolean paused;
	final ReaderControlListener controller;

	private AlertDialog.Builder dialogBuilder;
	AlertDialog dialog;
	int choice = 0;

	int seekProgress;

	public PlayerMenu(Context context, ComicLivePlayerView playerView, ReaderControlListener controller) {

		autoPlay = false;
		paused = false;

		this.controller = controller;
		this.playerView = playerView;
	}

	public void onSeekChanged(int offset, int total) {
	}

	public boolean isBlocked() {
		// True between pauseAutoPlay and resumeAutoPlay (paused is false then), or while the
		// menu's dialog or the activity's popup is showing.
		return !paused || dialog != null && dialog.isShowing() || (playerView.activity.popup != null && playerView.activity.popup.isShowing());
	}

	public void resumeAutoPlay() {
		paused = true;

		if (autoPlay && !playerView.activity.isFinishing()) {
			playerView.reader.setPaused(false);

			if (playerView.loading) {
				playerView.uiHandler.sendEmptyMessage(1);
			}

			autoPlay = false;
		}
	}

	public void pauseAutoPlay() {
		paused = false;
		autoPlay = true;

		playerView.reader.setPaused(true);

		playerView.uiHandler.sendEmptyMessage(0);
	}

	public void onMenuItemSelected(Activity activity, final StateListener callback, MenuItem item) {
		switch (item.getItemId()) {
		case 8: {
			autoPlay = false;
			controller.onExit();
			break;
		}

		case 11: {
			View jumpView = playerView.activity.jumpView;

			final SeekBar seekBar = (SeekBar) jumpView.findViewById(R.id.slider);
			final TextView seekValue = (TextView) jumpView.findViewById(R.id.text_jump_value);

			autoPlay = false;

			// For example, offset 4 and total 20 give a slider range of 0 to 19 set at 4 and the
			// label 5 / 20. Offset is also the page that JumpClickListener treats as unchanged.
			int offset = playerView.reader.getPageCount();
			int total = playerView.reader.getChapterIndex();

			seekBar.setMax(total - 1);
			seekBar.setProgress(offset);
			seekValue.setText("拖动至 " + (offset + 1) + " / " + total);

			seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, seekValue, total));

			final Button jump = (Button) jumpView.findViewById(R.id.btn_jump);
			jump.setOnClickListener(new JumpClickListener(this, offset, callback));

			callback.onStart();

			break;
		}

		case 9: {
			// Bookmarking keeps autoPlay set so a later resumeAutoPlay restarts the reader; the
			// other items clear it.
			autoPlay = true;
			controller.onSaveBookmark();
			break;
		}
		case 10: {
			autoPlay = false;
			controller.onShowPanel();
			break;
		}
		case 12:
		case 13: {
			controller.onToggleLock();
			break;
		}

		case 14: {
			// PlayerDismissListener, not resumeAutoPlay, resumes the reader when this dialog
			// closes.
			autoPlay = false;
			dialogBuilder = new AlertDialog.Builder(activity);
			dialogBuilder.setTitle("自动播放时间设置");
			dialogBuilder.setSingleChoiceItems(new String[] { "停止", "3  秒", "5  秒", "8  秒" }, choice,
					new AutoPlayChoiceListener(this));

			dialog = dialogBuilder.show();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnKeyListener(new DialogKeyListener2(this));
            dialog.setOnDismissListener(new PlayerDismissListener(this));
			break;
		}

		default: {
			break;
		}
		}
	}
}
