package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;

public class KeyboardUtil
{
    // One daemon timer serves every call, so no idle timer thread is left behind.
    private static final Timer timer = new Timer(true);

    public static void hideKeyboard(View view)
    {
      InputMethodManager inputMgr = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      // Hides only while the input method manager reports itself active.
      if (inputMgr.isActive())
        inputMgr.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    public static void showKeyboard(View view)
    {
      InputMethodManager inputMgr = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      // The toggle runs 100 ms later on the Timer's own background thread, not the calling thread.
      ShowKeyboardTask task = new ShowKeyboardTask(inputMgr);
      // toggle the soft input after a short delay
      timer.schedule(task, 100L);
    }
}
