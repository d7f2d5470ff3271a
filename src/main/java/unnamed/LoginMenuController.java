/*
 * Builds the options menu, dispatches its items, and listens to login and logout requests, turning
 * their outcome into messages for uiHandler. The login entry (id 7) reads as login or logout
 * depending on AppConfig.userId, and it is disabled while getNetworkType returns REQUESTING_STATE.
 * For a request, onStart reads login_result, resultCode and the token into fields and AppConfig.
 * onResult then maps them to what 1 for success or 2 for failure, with a string id in arg1 and
 * text in obj. cancelled suppresses onStart and onResult, and loginMode chooses between the login
 * and logout reports.
 */
package unnamed;

import com.brimenia.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.brimenia.BookshelfActivity;
import com.brimenia.DLManagerActivity;
import com.brimenia.EnterAccountsActivity;
import com.brimenia.HelpActivity;
import com.brimenia.MoreContentActivity;
import com.brimenia.NewBookMarkActivity;

public class LoginMenuController implements ItemActionListener {
    final Activity activity;
    /**
     * Set only when the activity is a BookshelfActivity; null otherwise.
     */
    BookshelfActivity bookshelf;
    /**
     * Holds the last clicked login or logout item.
     */
    MenuItem pendingItem = null;
    /**
     * Reset by showProgress and set by LoginCancelListener; while true, onStart and onResult do
     * nothing.
     */
    boolean cancelled = false;
    /**
     * Starts true; LogoutConfirmListener sets it false so onFailure and onResult report logout
     * outcomes.
     */
    boolean loginMode = true;

    final ActionCallback actionCallback;
    ProgressDialog progressDialog;
    public boolean enabled = false;
    private int loginResult;
    private int resultCode;
    /**
     * Receives what 1 for success and 2 for failure, with a string resource id in arg1 and message
     * text in obj.
     */
    final Handler uiHandler = new LoginHandler(this);
    private final int modeNone = 0;
    private final int modeLogin = 1;
    private final int modeLogout = 2;
    /**
     * Static, so shared by all instances. It lets buildMenu show the state toast once while the
     * network type stays REQUESTING_STATE, and it is reset once the type changes.
     */
    public static boolean toastShown  = false;

    public LoginMenuController(Activity activity, ActionCallback actionCallback) {
        this.activity = activity;
        this.actionCallback=actionCallback;
        if(activity instanceof BookshelfActivity)
        {
            bookshelf=(BookshelfActivity) activity;
        }
    }

    /**
     * Rebuilds the menu from scratch: login or logout (id 7) first, then bookmark 8, download 10,
     * help 6, refresh 9 and more 13, with orders 4 to 8.
     */
    public void buildMenu(Menu menu, boolean loading, boolean network, boolean autoPlaying) {


        menu.clear();
        // Only the first row's stored state counts; no row, or any text other than "true" in any
        // letter case, leaves it false.
        RecordStore store = new RecordStore(activity,4);
        Cursor c = store.queryAll();
        boolean state = false;
        if (c.moveToFirst()) {
            String storedState = c.getString(c.getColumnIndex(RecordStore.stateColumn));
            state = Boolean.parseBoolean(storedState);
        }
        c.close();

        // Here the entry is disabled and ordered 3; the toast appears only if the stored state is
        // true and it has not been shown yet.
        if (RequestManager.getNetworkType(activity) == HttpRequest.REQUESTING_STATE) {
            MenuItem item0 = menu.add(Menu.NONE, 7, 3, "登录");
            item0.setIcon(R.drawable.menu_login);
            item0.setEnabled(false);
            if(state &&!toastShown) {
                String toast = activity.getResources().getString(R.string.ecard_comic_cmwap_state);
                Toast.makeText(activity, toast, Toast.LENGTH_SHORT).show();
            }
            toastShown = true;
        } else {
            // A null, empty, "null" or "00000000000" user id shows the login label; any other id
            // shows logout.
            if(AppConfig.userId==null||"".equals(AppConfig.userId)||"null".equals(AppConfig.userId)||"00000000000".equals(AppConfig.userId)){
                menu.add(Menu.NONE, 7, 2, "登录").setIcon(R.drawable.menu_login);
            }else{
                menu.add(Menu.NONE, 7, 2, "注销").setIcon(R.drawable.menu_logout);
            }
            toastShown = false;
        }
        store.close();
        menu.add(Menu.NONE, 8, 4, "书签").setIcon(R.drawable.menu_bookmark);
        menu.add(Menu.NONE, 10, 5, "下载").setIcon(R.drawable.menu_download);
        menu.add(Menu.NONE, 6, 6, "帮助关于").setIcon(R.drawable.menu_help);
	menu.add(Menu.NONE, 9, 7, "刷新").setIcon(R.drawable.menu_refresh);

        menu.add(Menu.NONE, 13, 8, "更多精彩").setIcon(R.drawable.menu_more);

    }

    /**
     * Ids match those added by buildMenu; 9 and any unknown id fall through to default and do
     * nothing here.
     */
    public void handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case 7: {

                // Only a null userId counts as signed out here, so an empty or placeholder id
                // leads to the logout dialog.
                pendingItem = item;
                RecordStore store = new RecordStore(activity, 4);
                int networkType = RequestManager.getNetworkType(activity);
                StringBuffer text = new StringBuffer();
                text.append("监测到您已切换到cmwap网，无需");

                if (AppConfig.userId == null) {
                    // Under REQUESTING_STATE the toast replaces the action and the case ends at
                    // once.
                    if (networkType == HttpRequest.REQUESTING_STATE) {
                        text.append("登录");
                        Toast.makeText(activity, text.toString(), Toast.LENGTH_SHORT).show();
                        toastShown = true;
                        break;
                    } else {
                        Intent loginIntent = new Intent(activity,
                                EnterAccountsActivity.class);
                        loginIntent.putExtra("productType", 0);
                        // The outcome returns to the activity's onActivityResult with request code
                        // 1111; bookmarks below use 1112.
                        activity.startActivityForResult(loginIntent,
                                1111);
                    }

                } else {
                    if (networkType == HttpRequest.REQUESTING_STATE) {
                        text.append("注销");
                        Toast.makeText(activity, text.toString(), Toast.LENGTH_SHORT).show();
                        toastShown = true;
                        break;
                    } else {
                        // Confirming hands over to LogoutConfirmListener; cancelling just closes
                        // the dialog.
                        new AlertDialog.Builder(activity).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.recharge_title).setMessage("确定注销" + AppConfig.userId + " ?").setPositiveButton(
                                "确定", new LogoutConfirmListener(this))
                                .setNegativeButton("取消", null).show();
                    }
                }
                store.close();
                break;
            }

            case 6: {

                Intent intent = new Intent(activity, HelpActivity.class);
                activity.startActivity(intent);
                break;
            }

            case 10: {
                Intent intent = new Intent(activity, DLManagerActivity.class);
                activity.startActivity(intent);
                break;
            }

            case 8: {

                Intent intent = new Intent(activity, NewBookMarkActivity.class);
                intent.putExtra("menuInto",true);
                activity.startActivityForResult(intent,
                        1112);
                break;
            }

            case 13: {

                Intent intent = new Intent(activity, MoreContentActivity.class);
                intent.putExtra("url", "http://wap.portal.example/portalone/urltransfer.do?id=XZKHD");
                activity.startActivity(intent);
                break;
            }

            default:
                break;
        }
    }

    void showProgress(Context context, String text) {
        // Cleared before each dialog so that a cancel from an earlier request does not silence the
        // new one.
        cancelled = false;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(text);
        progressDialog.setOnCancelListener(new LoginCancelListener(this));
        progressDialog.setOnKeyListener(new SearchKeyListener(this));
        progressDialog.show();
    }

    @Override
    public void onFailure(Object observed, int reason) {
        // Reason 6 produces no message in either mode.
        if (reason == 6) {
            return;
        }

        if (loginMode) {
            Message msg = new Message();
            // Reasons other than 1 to 4 still send what 2, but with arg1 0 and obj null.
            if (reason == 1 || reason == 2) {
                msg.arg1 = R.string.ecard_request_neterror;
                msg.obj = "网络连接异常,请检查手机的网络设置";
            } else if (reason == 3 || reason == 4) {
                msg.arg1 = R.string.ecard_request_timeout;
                msg.obj = "网络连接异常,请稍后重试";
            }
            msg.what = 2;
            uiHandler.sendMessage(msg);
        } else {

            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = R.string.ecard_comic_cancel_failed;
            msg.obj = "注销失败";
            uiHandler.sendMessage(msg);

        }

    }

    @Override
    public void onStart(Object observed) {
        // An early return keeps the values from the previous request in loginResult and
        // resultCode.
        if (cancelled || !(observed instanceof HttpRequest)) {
            return;
        }

        // Both values are kept for onResult, which decides what to report.
        loginResult = ClientUtils.getParamInt((HttpRequest) observed, "login_result");

        resultCode = ClientUtils.getParamInt((HttpRequest) observed, "resultCode");

        // On success the token goes into AppConfig.tokenId and customerType resets to 1.
        if (loginResult == 1) {
            AppConfig.tokenId = ClientUtils.getParamString((HttpRequest) observed, "tokenid");
            AppConfig.customerType = 1;

        }

    }

    @Override
    public void onResult(Object observed) {


        if (cancelled) {
            return;
        }

        if (loginMode) {


            if (observed instanceof HttpRequest) {
	            // A cancelled request, or a non-HttpRequest in login mode, produces no message.
	            if (!((HttpRequest) observed).isCancelled()) {
	                // Specific codes win over loginResult: 2006 is an invalid parameter, 7075 a
	                // locked account, 7076 a wrong account or password, and 7087 to 7090 an
	                // account error.
	                if (resultCode == 2006) {
	                    Message msg = new Message();
	                    msg.what = 2;
	                    msg.arg1 = R.string.ecard_comic_not_uid;
	                    msg.obj = "无效参数";
	                    uiHandler.sendMessage(msg);
	                } else if (resultCode == 7075) {
	                    Message msg = new Message();
	                    msg.what = 2;
	                    msg.arg1 = R.string.ecard_comic_account_lock;
	                    msg.obj = "密码输入次数超过上限，您的账号已被锁定，请发送短信内容ZHJS到10650099解锁后重新尝试。";
	                    uiHandler.sendMessage(msg);
	                } else if (resultCode == 7076) {
	                    Message msg = new Message();
	                    msg.what = 2;
	                    msg.arg1 = R.string.ecard_comic_account_format_error;
	                    msg.obj = "账号或密码错误，请重新输入";
	                    uiHandler.sendMessage(msg);
	                } else if (resultCode == 7087 || resultCode == 7088 || resultCode == 7089 || resultCode == 7090) {
	                    Message msg = new Message();
	                    msg.what = 2;
	                    msg.arg1 = R.string.ecard_comic_account_error;
	                    msg.obj = "账号异常，请稍后重试或联系当地10099";
	                    uiHandler.sendMessage(msg);
	                } else {
	                    // Success also needs the token that onStart stored.
	                    if (loginResult == 1 && AppConfig.tokenId != null) {
	                        // For example, resultCode 0 with login_result 1 and a tokenid reaches
	                        // here and reports success.
	                        Message msg = new Message();
	                        msg.what = 1;
	                        msg.arg1 = R.string.ecard_comic_success;
	                        msg.obj = "登录成功";
	                        uiHandler.sendMessage(msg);
	                    } else {

	                        Message msg = new Message();
	                        msg.what = 2;
	                        msg.arg1 = R.string.ecard_comic_failed;
	                        msg.obj = "登录失败";
	                        uiHandler.sendMessage(msg);
	                    }
	                }
	            }
            }
        } else {
            // In logout mode any result, whatever its content, reports logout success.
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = R.string.ecard_comic_cancel_success;
            msg.obj = "注销成功";
            uiHandler.sendMessage(msg);

        }

    }
}
