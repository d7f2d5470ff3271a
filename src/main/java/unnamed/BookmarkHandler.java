/*
 * Runs on the panel's handler. Message 1, posted by a long press, opens the delete confirmation
 * with the row's bookmark map and list position, and every message is then passed to the base
 * Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

final class BookmarkHandler extends Handler
{
  final BookmarkPanel panel;

  BookmarkHandler(BookmarkPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
      case 1:
        this.panel.confirmDelete(this.panel.activity, (HashMap)message.obj, message.arg1);
        break;
      default:
        break;
    }
    super.handleMessage(message);
  }
}
