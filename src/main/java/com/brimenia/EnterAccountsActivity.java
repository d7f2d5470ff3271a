/*
 * Login screen that takes a phone number and password, checks them locally, and sends login or
 * captcha requests through RequestManager. Results come back to an EnterAccountsLoginCallback that
 * is built with the request mode, and are shown as messages posted to EnterAccountsHandler.
 * onCreate restores the saved phone, password and checkbox states from a RecordStore, and
 * onDestroy closes and nulls it, so preference access only works between those two calls. The
 * requesting flag stops a second login while one is in progress. The static accessors at the end
 * let those helper classes read and drive this activity's private state.
 */
package com.brimenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EnterAccountsOkListener;
import unnamed.EnterAccountsCancelListener;
import unnamed.EnterAccountsBackKeyListener;
import unnamed.EnterAccountsHandler;
import unnamed.EnterAccountsUncheckListener;
import unnamed.EnterAccountsCheckListener;
import unnamed.EnterAccountsLoginCallback;
import unnamed.EnterAccountsCaptchaListener;
import unnamed.EnterAccountsResetTokenListener;
import unnamed.EnterAccountsDismissKeyListener;
import unnamed.EnterAccountsDismissListener;
import unnamed.HttpRequest;
import unnamed.AppConfig;
import unnamed.RecordStore;
import unnamed.RequestManager;
import unnamed.ApiRequest;
import unnamed.ClientUtils;
import unnamed.KeyboardUtil;
import unnamed.StringUtil;

public class EnterAccountsActivity extends Activity implements View.OnClickListener,
        TextView.OnEditorActionListener {
    private String pendingMessage;
    private int pendingCode;
    /**
     * Snapshot of the inputs, taken each time a login request is built in sendRequest;
     * package-private, so other classes in this package can read them.
     */
    String phoneNumber;
    String password;
    Button captchaButton;
    Button passwordButton;
    public ProgressDialog progressDialog;
    public AlertDialog captchaDialog;
    /**
     * Set in onDestroy; showNetworkError checks it so no message is posted once the activity is
     * gone.
     */
    private boolean destroyed = false;
    /**
     * Guard against repeated logins: requestLogin sets it, validation failures in sendRequest
     * clear it, and outside classes clear it through setRequesting.
     */
    private boolean requesting = false;
    private boolean captchaRequested = false;
    /**
     * Request modes passed to sendRequest and to the callback; as final ints with constant
     * initializers they can serve as switch case labels.
     */
    private final int modeLogin = 0;
    private final int modeCaptcha = 1;
    private final int modePassword = 2;
    /**
     * Holds the key argument of the latest sendRequest call: the phone number for a captcha
     * request, null for a login. It is passed on to ClientUtils.addClientParamsForUser.
     */
    private String captcha = null;
    /**
     * Read from the launching intent's "productType" extra; it stays 0 when there are no extras or
     * the key is missing.
     */
    private int productType;
    private ImageButton backButton;
    private TextView titleView;
    private View titleBar;
    private EditText phoneInput;
    private EditText passwordInput;
    private CheckBox rememberPhoneBox, rememberPasswordBox;
    private RecordStore preferences;
    private Cursor cursor;
    private AlertDialog cmwapDialog;
    /**
     * Built at field initialization, so it exists before onCreate; the send* methods and
     * showNetworkError post messages with what = 3 to it.
     */
    private final Handler handler = new EnterAccountsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets MyApplication.finishAllActivities finish this screen; onDestroy undoes
        // it.
        MyApplication.getInstance().registerActivity(this);
        preferences = new RecordStore(this, 4);
        cursor = preferences.queryAll();
        // Hands the cursor to the activity lifecycle, so the activity manages it instead of this
        // class closing it.
        startManagingCursor(cursor);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                productType = bundle.getInt(
                        "productType", 0);
            }
        }
        // Must run before the stored values are applied, because phoneInput and both checkboxes
        // are null until initViews looks them up.
        initViews(this);
        // Boolean.parseBoolean returns false for null or for any text other than "true" (case
        // ignored), so missing columns read as false.
        String rememberValue = preferences.getFirstValue(RecordStore.rememberColumn);
        boolean remember = Boolean.parseBoolean(rememberValue);
        boolean auto = Boolean.parseBoolean(preferences.getFirstValue(RecordStore.loginColumn));
        String phone = preferences.getFirstValue(RecordStore.phoneColumn);
        //初始化
        if (phone != null) {
            phoneInput.setText(phone);
            // Places the caret after the last character; for an 11-character number the selection
            // index is 11.
            phoneInput.setSelection(phone.length());
        }
        // A null or empty remember column marks the first run. Both boxes are checked and both
        // columns are written "true", so later starts take the else branch.
        if (TextUtils.isEmpty(rememberValue)) {// 尚未保存过选择
            rememberPhoneBox.setChecked(true);
            rememberPasswordBox.setChecked(true);
            preferences.updateColumn(RecordStore.rememberColumn, "true");
            preferences.updateColumn(RecordStore.loginColumn, "true");
        } else {
            // When remember is false, neither the password nor the checkboxes are touched, and
            // they keep whatever the layout gives them.
            if (remember) {
                String password = preferences.getFirstValue(RecordStore.passwordColumn);
                passwordInput.setText(password == null ? "" : password);
                rememberPhoneBox.setChecked(remember);
                // The password box mirrors the stored login column, not the remember column.
                rememberPasswordBox.setChecked(auto);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        MyApplication.getInstance().unregisterActivity(this);
        // The null check makes a repeated close harmless; after this, getPreferences returns null.
        if (preferences != null) {
            preferences.close();
            preferences = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 检查网络
        int networkState = RequestManager.getNetworkType(this);
        // The REQUESTING_STATE network type is treated as the cmwap case. The dialog is re-shown
        // on every resume in that state; otherwise any leftover dialog is dismissed.
        if (networkState == HttpRequest.REQUESTING_STATE) {
            showCmwapDialog();
        } else {
            if (cmwapDialog != null && cmwapDialog.isShowing()) {
                cmwapDialog.dismiss();
            }
        }
    }

    /**
     * 显示cmwap提示框
     */
    private void showCmwapDialog() {
        // Prevents stacking a second dialog on one that is already visible.
        if (cmwapDialog == null || !cmwapDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.warn);
            builder.setTitle("提示");
            builder.setMessage("检测到您已切换至cmwap，无需登录");
            builder.setPositiveButton("确定", new EnterAccountsOkListener(this));
            // Not cancelable, so only the OK button listener or the key listener can close it.
            builder.setCancelable(false);
            cmwapDialog = builder.show();
            cmwapDialog.setOnKeyListener(new EnterAccountsDismissKeyListener(this));
        }
    }

    private void initViews(Context context) {
        setContentView(R.layout.login_layout);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_bg);
        titleView = (TextView) titleBar.findViewById(R.id.title_text);
        titleView.setText("用户登录");
        backButton = (ImageButton) findViewById(R.id.ibtn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.accounts_view);
        phoneInput.setOnEditorActionListener(this);
        passwordInput = (EditText) findViewById(R.id.password_view);
        passwordInput.setOnEditorActionListener(this);
        rememberPhoneBox = (CheckBox) findViewById(R.id.remember_accounts_box);
        rememberPhoneBox.setButtonDrawable(R.drawable.bg_checkbox_sel);
        rememberPasswordBox = (CheckBox) findViewById(R.id.remember_password_box);
        rememberPasswordBox.setButtonDrawable(R.drawable.bg_checkbox_sel);
        // Each checkbox gets its own change-listener class holding a reference back to this
        // activity.
        rememberPhoneBox
                .setOnCheckedChangeListener(new EnterAccountsUncheckListener(this));
        rememberPasswordBox
                .setOnCheckedChangeListener(new EnterAccountsCheckListener(this));
        findViewById(R.id.login_btn).setOnClickListener(this);
        captchaButton = (Button) findViewById(R.id.login_captcha_btn);
        passwordButton = (Button) findViewById(R.id.login_password_btn);
        captchaButton.setOnClickListener(this);
        passwordButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        switch (resId) {
            case R.id.login_btn:
                // Sets the shared download flag before each login attempt, even if validation
                // later rejects it.
                AppConfig.isDownloading = true;
                requestLogin(v);
                break;
            case R.id.login_captcha_btn:
                requestCaptcha();
                break;
            // The password button starts the same captcha request as the captcha button; neither
            // path goes through the requesting guard.
            case R.id.login_password_btn:
                requestCaptcha();
                break;
            case R.id.ibtn_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void requestLogin(View v) {
        // The shared user id is cleared before every attempt; every failure path below also sets
        // it to null.
        if (AppConfig.userId != null) {
            AppConfig.userId = null;
        }
        int netState = RequestManager.getNetworkType(this);
        if (netState == HttpRequest.IDLE_STATE) {//网络没连接
            Toast.makeText(this,
                    getResources().getString(R.string.tips_settings),
                    Toast.LENGTH_SHORT).show();
        } else if (netState == HttpRequest.REQUESTING_STATE) {
            // Same cmwap handling as onResume; nothing is sent in this state.
            showCmwapDialog();
        } else {//有网络连接
            KeyboardUtil.hideKeyboard(v);
            // A login that is still in progress swallows further taps until requesting is reset.
            if (!requesting) {
                requesting = true;
                // The type argument does not matter here, because login mode overwrites it with
                // 24.
                sendRequest(modeLogin, 24, 1, null, null);
            }
        }
    }

    /**
     * 手机获取验证码
     */
    public void requestCaptcha() {
        // Unlike login, only the no-connection state is rejected; the cmwap state still sends the
        // request.
        if (RequestManager.getNetworkType(this) == HttpRequest.IDLE_STATE) {
            Toast.makeText(this,
                    getResources().getString(R.string.tips_settings),
                    Toast.LENGTH_SHORT).show();
        } else {
            String phone = validatePhone();
            if (phone != null) {
                // The phone is passed as key, so it becomes the captcha field and reaches the
                // request only through ClientUtils.
                sendRequest(modeCaptcha, 0, 1, phone, null);
            }
        }
    }

    /**
     * Checks only emptiness and a minimum length of 11 characters, with no digit check. A
     * 10-character entry is rejected and a 12-character one is accepted. A rejection shows a toast
     * and returns null.
     */
    private String validatePhone() {
        String phone = phoneInput.getText().toString();
        if (TextUtils.isEmpty(phone)) {// 手机号码为空
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return null;
        }
        if (phone.length() < 11) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return null;
        }
        return phone;
    }

    /**
     * Builds a URL for the mode and wraps it in an ApiRequest whose callback knows the mode. It
     * then shows progress UI, adds client parameters and starts loading. value is used only in
     * password mode, as the captcha parameter.
     */
    private void sendRequest(int mode, int type, int cacheMode, String key,
                             String value) {
        // Overwritten on every call, including with null for a login.
        captcha = key;
        StringBuffer buffer = new StringBuffer();
        boolean showDialog = false;
        switch (mode) {
            case modeLogin:
                phoneNumber = phoneInput.getText().toString();
                password = passwordInput.getText().toString();
                // Each early return below clears requesting, so the user can tap login again after
                // fixing the input.
                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    requesting = false;
                    return;
                }
                if (phoneNumber.length() < 11) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    requesting = false;
                    return;
                }
                // The password must be at least 6 characters; an empty or 5-character password is
                // rejected.
                if (TextUtils.isEmpty(password) || password.length() < 6) {
                    Toast.makeText(this, "请输入6位正确的密码！", Toast.LENGTH_SHORT)
                            .show();
                    requesting = false;
                    return;
                }
                buffer.append("http://203.0.113.20:9595/cmccspm/services/csl/aur?");
                buffer.append("userID=");
                buffer.append(phoneNumber);
                buffer.append("&authType=");
                buffer.append("0");
                buffer.append("&password=");
                // The password goes into the query only after StringUtil.hashString; the phone
                // number is added as typed.
                buffer.append(StringUtil.hashString(password, null));
                type = 24;
                // Only login asks ClientUtils for its dialog variant; the other modes pass false.
                showDialog = true;
                break;
            case modeCaptcha:
                // This URL has no query part; the phone travels only through the client parameters
                // added later.
                buffer.append("http://203.0.113.20:9595/cmccspm/services/captchaj/rcaptcha");
                break;
            case modePassword:
                buffer.append("http://203.0.113.20:9595/cmccspm/services/passwordj/rpassword?");
                buffer.append("sendMode=");
                buffer.append("0");
                buffer.append("&captcha=");
                buffer.append(value);
                // Password mode forces type to 0, whatever the caller passed.
                type = 0;
                break;
            default:
                break;
        }
        ApiRequest request = new ApiRequest(buffer.toString(), null,
                new EnterAccountsLoginCallback(this,
                        mode), type, cacheMode, false);
        // Login shows a blocking progress dialog, while the other modes only show a short toast.
        switch (mode) {
            case modeLogin:
                showProgressDialog(this);
                break;
            default:
                Toast.makeText(this, "正在请求数据，请稍候...", Toast.LENGTH_SHORT).show();
                break;
        }
        ClientUtils
                .addClientParamsForUser(this, request, this.captcha,
                        showDialog);
        RequestManager.getInstance(this).load(request, null, true, false,
                false);
    }

    private String resultCode;
    private String resultMessage;

    /**
     * Walks the JSON recursively and records string values stored under "resultCode" or
     * "resultMessage" at any depth. Non-string values under those keys and JSON arrays are
     * skipped. Nothing is reset between calls, so a key missing from the response leaves the
     * previous value in place. For {"body":{"resultCode":"0"}}, the recursion sets resultCode to
     * "0".
     */
    private void parseResult(JSONObject returnJson) {
        if (returnJson == null) {
            return;
        }
        Iterator<String> keysIterator = returnJson.keys();
        if (keysIterator != null) {
            while (keysIterator.hasNext()) {
                String key = (String) keysIterator.next();
                try {
                    Object result = returnJson.get(key);
                    if (result instanceof String) {
                        if ("resultCode".equals(key)) {
                            // A later match, including one found deeper by recursion, overwrites
                            // an earlier one, so the result depends on key iteration order.
                            resultCode = (String) result;
                        } else if ("resultMessage".equals(key)) {
                            resultMessage = (String) result;
                        }
                    } else if (result instanceof JSONObject) {
                        JSONObject resultInfo = (JSONObject) result;
                        parseResult(resultInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The dialog text includes the phone. The OK listener receives the input field, context and
     * phone, while the back button, key and dismiss events go to their own listener classes.
     */
    private void showCaptchaDialog(final Context context, final String phone) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.captcha_dialog_layout, null);
        final EditText captchaInput = (EditText) layout
                .findViewById(R.id.captcha_input);
        TextView textView = (TextView) layout.findViewById(R.id.captcha_info);
        textView.setText("验证码已经发送到" + phone + "的手机上,请注意查收,并在下面输入您的验证码。");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.app_icon);
        builder.setTitle(R.string.enter_captcha);
        builder.setView(layout);
        builder.setPositiveButton("确定", new EnterAccountsCaptchaListener(this,
                captchaInput, context, phone));
        builder.setNegativeButton("返回", new EnterAccountsResetTokenListener(this));
        captchaDialog = builder.show();
        captchaDialog.setOnKeyListener(new EnterAccountsDismissKeyListener(this));
        captchaDialog
                .setOnDismissListener(new EnterAccountsDismissListener(this));
        // Asks for the soft keyboard through passwordInput, not through the captcha field.
        KeyboardUtil.showKeyboard(passwordInput);
    }


    private void showProgressDialog(Context context) {
        // A new dialog is created only when none is visible; its cancel and back-key events are
        // handled by separate listener classes.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在登录中, 请稍候...");
            progressDialog
                    .setOnCancelListener(new EnterAccountsCancelListener(this,
                            context));
            progressDialog.setOnKeyListener(new EnterAccountsBackKeyListener(
                    this));
            progressDialog.show();
        }
    }

    /**
     * Posts a what = 3 message carrying a string resource id in arg1 and the matching text in obj;
     * the handler shows it on its own looper.
     */
    private void sendLoginFailed() {
        AppConfig.userId = null;
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = R.string.login_fail;
        msg.obj = "登录失败";
        handler.sendMessage(msg);
    }

    private void sendDataError() {
        AppConfig.userId = null;
        Message msg = new Message();
        msg.what = 3;
        msg.arg1 = R.string.error_data_fail;
        msg.obj = "数据加载异常,请稍后重试";
        handler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back while the progress dialog is visible shuts down RequestManager (getInstance first,
        // then the static shutdown) and stays on this screen. Otherwise back finishes the
        // activity; both cases consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (progressDialog != null && progressDialog.isShowing()) {
                RequestManager.getInstance(getApplicationContext());
                RequestManager.shutdown();
                progressDialog.dismiss();
                result = true;
            } else {
                finish();
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Values are stored as strings, and the booleans become "true" or "false" to match the
     * parseBoolean reads in onCreate. The password is saved only when the phone box is checked;
     * otherwise an empty string is written.
     */
    public void saveCredentials(String account) {
        boolean remember = rememberPhoneBox.isChecked();
        boolean auto = rememberPasswordBox.isChecked();
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        password = remember ? password : "";
        preferences.updateProfile(phone, password, remember + "", auto + "", account);
    }

    /**
     * Always clears the user id and dismisses progress. A type of 6 ends there with no message, 1
     * or 2 post the network-settings text, and any other value posts the retry text.
     */
    private void showNetworkError(int stype) {
        AppConfig.userId = null;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (stype != 6) {// 网络出错
            Message msg = new Message();
            msg.what = 3;
            if (stype == 2 || stype == 1) {
                msg.arg1 = R.string.tips_settings;
                msg.obj = "网络连接异常,请检查手机的网络设置";
            } else {
                msg.arg1 = R.string.tips_network_abnormal;
                msg.obj = "网络连接异常,请稍后重试";
            }
            if (!destroyed) {
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int arg1, KeyEvent arg2) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }

    /**
     * Static accessors that take the activity explicitly, used by the listener, callback and
     * handler classes to reach private fields and methods.
     */
    public static CheckBox getRememberPhoneBox(EnterAccountsActivity a) {
        return a.rememberPhoneBox;
    }

    public static CheckBox getRememberPasswordBox(EnterAccountsActivity a) {
        return a.rememberPasswordBox;
    }

    public static EditText getPhoneInput(EnterAccountsActivity a) {
        return a.phoneInput;
    }

    public static int getProductType(EnterAccountsActivity a) {
        return a.productType;
    }

    public static void setRequesting(EnterAccountsActivity a, boolean requesting) {
        a.requesting = requesting;
    }

    public static Handler getHandler(EnterAccountsActivity a) {
        return a.handler;
    }

    public static RecordStore getPreferences(EnterAccountsActivity a) {
        return a.preferences;
    }

    public static boolean isDestroyed(EnterAccountsActivity a) {
        return a.destroyed;
    }

    public static void sendLoginFailedOf(EnterAccountsActivity a) {
        a.sendLoginFailed();
    }

    public static void sendDataErrorOf(EnterAccountsActivity a) {
        a.sendDataError();
    }

    public static void showNetworkError(EnterAccountsActivity a, int type) {
        a.showNetworkError(type);
    }

    public static void parseResultOf(EnterAccountsActivity a, JSONObject json) {
        a.parseResult(json);
    }

    public static String getResultCode(EnterAccountsActivity a) {
        return a.resultCode;
    }

    public static String getResultMessage(EnterAccountsActivity a) {
        return a.resultMessage;
    }

    /**
     * captchaRequested is written and read only through this pair; nothing else in this class uses
     * it.
     */
    public static void setCaptchaRequested(EnterAccountsActivity a, boolean requested) {
        a.captchaRequested = requested;
    }

    public static boolean isCaptchaRequested(EnterAccountsActivity a) {
        return a.captchaRequested;
    }

    /**
     * Lets outside classes send requests in any mode, including modePassword, which nothing in
     * this class sends itself.
     */
    public static void sendRequestOf(EnterAccountsActivity a, int mode, int type, int cacheMode, String key, String value) {
        a.sendRequest(mode, type, cacheMode, key, value);
    }

    public static String getPendingMessage(EnterAccountsActivity a) {
        return a.pendingMessage;
    }

    public static int getPendingCode(EnterAccountsActivity a) {
        return a.pendingCode;
    }

    /** The phone that the captcha was asked for. */
    public static String getCaptcha(EnterAccountsActivity a) {
        return a.captcha;
    }

    public static void showCaptchaDialogOf(EnterAccountsActivity a, Context context, String phone) {
        a.showCaptchaDialog(context, phone);
    }
}
