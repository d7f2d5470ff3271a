/*
 * Confirming logout switches the controller to logout mode, shows its progress dialog and posts a
 * logout-success message to uiHandler after 1500 ms.
 */
package unnamed;

import com.brimenia.R;

import android.content.DialogInterface;
import android.os.Message;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final LoginMenuController menu;

    LogoutConfirmListener(LoginMenuController menu) {
        super();
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Set first so the outcome callbacks report logout rather than login.
        menu.loginMode = false;
        menu.showProgress(menu.activity, "正在注销,请稍候...");
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = R.string.ecard_comic_cancel_success;
        msg.obj = "注销成功";
        menu.uiHandler.sendMessageDelayed(msg, 1500);

    }
}
