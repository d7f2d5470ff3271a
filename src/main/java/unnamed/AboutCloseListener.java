/*
 * Hides the keyboard via KeyboardUtil for the clicked view, then finishes the given AboutActivity.
 */
package unnamed;

import android.view.View;

import com.brimenia.AboutActivity;

/** 关于页关闭按钮 */
public final class AboutCloseListener implements View.OnClickListener {
	final AboutActivity activity;
	
	public AboutCloseListener(AboutActivity activity) {this.activity = activity;}
	
	@Override
	public void onClick(View v) {
		KeyboardUtil.hideKeyboard(v);
		activity.finish();
	}	
}
