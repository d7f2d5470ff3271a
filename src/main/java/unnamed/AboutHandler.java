/*
 * Shows feedback results on AboutActivity based on message.what: 1 shows the success text, 2 and 4
 * show the string resource in arg1 or else the failed or error text, and 3 shows the failed text.
 * Other codes are ignored, and each text goes through AboutActivity.showMessage.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.brimenia.AboutActivity;
import com.brimenia.R;

public final class AboutHandler extends Handler
{
  final AboutActivity activity;

  public AboutHandler(AboutActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
    {
      // The status view is cleared both before and after the success message is shown.
      AboutActivity.getStatusView(this.activity).setText("");
      String text = this.activity.getResources().getString(R.string.feedback_success);
      AboutActivity.showMessage(this.activity, text);
      AboutActivity.getStatusView(this.activity).setText(null);
      break;
    }
    case 2:
    {
      // 消息带有字符串资源id时优先显示该资源
      if (message.arg1 != 0)
      {
        String text = this.activity.getResources().getString(message.arg1);
        AboutActivity.showMessage(this.activity, text);
        break;
      }
      String text = this.activity.getResources().getString(R.string.feedback_failed);
      AboutActivity.showMessage(this.activity, text);
      break;
    }
    case 3:
    {
      String text = this.activity.getResources().getString(R.string.feedback_failed);
      AboutActivity.showMessage(this.activity, text);
      break;
    }
    case 4:
    {
      // An arg1 of 0 means no resource id was supplied, so the default error text is used instead.
      if (message.arg1 != 0)
      {
        String text = this.activity.getResources().getString(message.arg1);
        AboutActivity.showMessage(this.activity, text);
        break;
      }
      String text = this.activity.getResources().getString(R.string.feedback_error);
      AboutActivity.showMessage(this.activity, text);
      break;
    }
    default:
      break;
    }
  }
}
