/*
 * Flags the controller as cancelled when its progress dialog is cancelled, making onStart and
 * onResult return early.
 */
package unnamed;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnCancelListener {
    final LoginMenuController menu;

    LoginCancelListener(LoginMenuController menu) {
        super();
        this.menu = menu;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        menu.cancelled = true;
    }
}
