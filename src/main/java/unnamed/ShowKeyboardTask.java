/*
 * Timer task that toggles the soft keyboard when run, so showing it can be delayed off the calling
 * thread.
 */
package unnamed;

import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask
{
    final InputMethodManager inputMgr;

    ShowKeyboardTask(InputMethodManager inputMgr)
    {
      this.inputMgr = inputMgr;
    }

    @Override
    public void run() {
      this.inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
