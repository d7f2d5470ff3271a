/*
 * Drives login, the captcha password reset and logout through the bookshelf's options menu under
 * Robolectric, against the server started in AppTest. Helpers open the bookshelf, build its menu
 * and pick item 7, which is titled login or logout by state. They then fill the login form and let
 * Driver run long enough for the server's reply. Each test checks what the user sees, such as menu
 * titles, the user label, toasts and dialogs. It also checks what the app keeps: AppConfig.userId
 * and the profile in RecordStore kind 4.
 */
package com.brimenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.RecordStore;

/** Login, captcha and password reset, and logout from the bookshelf's menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTest {

    /**
     * Starts the bookshelf by explicit class name and passes it through Driver.settle with 1000,
     * casting the result back to the bookshelf.
     */
    private static BookshelfActivity bookshelf() throws Exception {
        return (BookshelfActivity) Driver.settle(Driver.start(new Intent().setClassName("com.brimenia", BookshelfActivity.class.getName())), 1000);
    }

    /**
     * Create and then prepare run in that order, as Android calls them, so titles follow the
     * current login state. An item of 0 only builds the menu, and any other id is also selected.
     */
    private static Menu menu(Activity activity, int item) {
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        if (item != 0) {
            activity.onOptionsItemSelected(menu.findItem(item));
        }
        return menu;
    }

    /** The login screen as the bookshelf's menu opens it. */
    private static EnterAccountsActivity loginScreen(BookshelfActivity shelf) throws Exception {
        menu(shelf, 7);
        // Logged out, item 7 must start the login screen for a result with request code 1111. That
        // intent is then launched, so the caller gets the login activity itself.
        ShadowActivity.IntentForResult opened = shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals(1111, opened.requestCode);
        return Driver.start(opened.intent);
    }

    private static void logIn(EnterAccountsActivity login, String phone, String password) throws Exception {
        ((EditText) login.findViewById(R.id.accounts_view)).setText(phone);
        ((EditText) login.findViewById(R.id.password_view)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // The 1500 ms let the login request and its reply be handled before the caller asserts.
        Driver.run(1500);
    }

    @Test
    public void aUserLogsInFromTheMenuAndIsShownLoggedIn() throws Exception {
        BookshelfActivity shelf = bookshelf();
        assertEquals("登录", menu(shelf, 0).findItem(7).getTitle().toString());
        EnterAccountsActivity login = loginScreen(shelf);
        logIn(login, "13800000001", "secret1");
        // A good login finishes the screen with RESULT_OK and sets AppConfig.userId to the phone
        // number.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800000001", AppConfig.userId);
        // Kind 4 is the profile store: after login it holds the phone and a state of "true".
        RecordStore settings = new RecordStore(shelf, 4);
        assertEquals("13800000001", settings.getFirstValue(RecordStore.phoneColumn));
        assertEquals("true", settings.getFirstValue(RecordStore.stateColumn));
        settings.close();

        // The login result is handed back to the bookshelf by hand. The bookshelf must then
        // refresh its user label and retitle item 7 as 注销.
        shadowOf(shelf).receiveResult(new Intent(shelf, EnterAccountsActivity.class), Activity.RESULT_OK, new Intent());
        assertEquals("用户: 13800000001", shelf.userView.getText().toString());
        assertEquals("注销", menu(shelf, 0).findItem(7).getTitle().toString());
    }

    @Test
    public void aWrongPasswordOrAnUnknownUserIsRefused() throws Exception {
        EnterAccountsActivity login = loginScreen(bookshelf());
        logIn(login, "13800000001", "wrong-pw");
        assertEquals("密码错误,请重新输入", ShadowToast.getTextOfLatestToast());
        // Both refusals leave userId null, and only the toast tells them apart.
        assertNull(AppConfig.userId);
        logIn(login, "13900000000", "secret1");
        assertEquals("该用户不存在", ShadowToast.getTextOfLatestToast());
        assertNull(AppConfig.userId);
    }

    @Test
    public void aCaptchaIsSentByTextAndResetsThePassword() throws Exception {
        EnterAccountsActivity login = loginScreen(bookshelf());
        ((EditText) login.findViewById(R.id.accounts_view)).setText("13900000000");
        login.findViewById(R.id.login_captcha_btn).performClick();
        Driver.run(1500);
        // A number the server won't send a captcha to is refused with a toast, before any captcha
        // dialog.
        assertEquals("对不起，您使用的不是中国移动手机号，无法浏览内容", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.accounts_view)).setText("13800000002");
        login.findViewById(R.id.login_captcha_btn).performClick();
        Driver.run(1500);
        AlertDialog captcha = login.captchaDialog;
        assertTrue(captcha.isShowing());
        assertTrue(((TextView) captcha.findViewById(R.id.captcha_info)).getText().toString().contains("13800000002"));
        // This is the code the server recorded for the number. The test types a different
        // four-digit code on purpose, 1111 if the real one is 0000 and 0000 otherwise, so it must
        // fail.
        String sent = server.captchaSentTo("13800000002");
        ((EditText) captcha.findViewById(R.id.captcha_input)).setText(sent.equals("0000") ? "1111" : "0000");
        captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.run(1500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // After a wrong code the dialog is shown again, so it is read anew from captchaDialog.
        captcha = login.captchaDialog;
        assertTrue(captcha.isShowing());
        ((EditText) captcha.findViewById(R.id.captcha_input)).setText(sent);
        captcha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.run(1500);
        assertEquals("请求成功，请您注意查收短信", ShadowToast.getTextOfLatestToast());
        // Once used, the code is no longer recorded for that number.
        assertNull(server.captchaSentTo("13800000002"));
    }

    @Test
    public void aLoggedInUserLogsOutFromTheMenu() throws Exception {
        // Setting userId before launch makes the bookshelf start logged in, so item 7 asks for
        // confirmation of logout instead of opening the login screen.
        AppConfig.userId = "13800000001";
        BookshelfActivity shelf = bookshelf();
        menu(shelf, 7);
        AlertDialog confirm = (AlertDialog) Driver.dialog();
        assertEquals("确定注销13800000001 ?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Driver.run(2000);
        assertNull(AppConfig.userId);
        assertEquals("未登录", shelf.userView.getText().toString());
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
    }
}
