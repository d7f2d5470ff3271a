/*
 * Turns the outcome of account requests into messages for EnterAccountsActivity's handler. The
 * type given at construction decides how a result is read. Type 0 expects a LoginResponse and maps
 * its resultCode. Any other type decodes the HttpRequest's response bytes as UTF-8 JSON, passes it
 * to parseResultOf, and then maps getResultCode for types 1 and 2. onStart stores the request's
 * userID, and onFailure clears requesting and AppConfig.userId before showing the network error.
 */
package unnamed;

import android.os.Message;

import com.brimenia.EnterAccountsActivity;
import com.brimenia.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnterAccountsLoginCallback implements ItemActionListener {
	final EnterAccountsActivity activity;

	/**
	 * Chooses the branch in onResult: 0 reads a LoginResponse, and any other value reads a raw
	 * HttpRequest as JSON. Only 1 and 2 fill in the message that is sent.
	 */
	final int type;

	public EnterAccountsLoginCallback(EnterAccountsActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}
	
	@Override
	public void onFailure(Object request, int reason) {
		EnterAccountsActivity.setRequesting(activity, false);
		AppConfig.userId = null;
		EnterAccountsActivity.showNetworkError(activity, reason);
	}

	@Override
	public void onStart(Object request) {
		if (request instanceof HttpRequest) {
            // Records the userID parameter through ClientUtils before any response arrives. A
            // request that is not an HttpRequest is ignored.
            String userId = ClientUtils.getParamString((HttpRequest) request, "userID");
            ClientUtils.setUserId(userId);
        }
	}

	@Override
	public void onResult(Object request) {
		EnterAccountsActivity.setRequesting(activity, false);
		// requesting is cleared before this check, so it is reset even when the screen is already
		// destroyed and nothing else happens.
		if (EnterAccountsActivity.isDestroyed(activity)) {
			return;
		}
		
		if (activity.progressDialog != null
				&& activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		// A null result means login failure for type 0 and a network error with reason 0 for the
		// other types.
		if (request != null) {
			switch (this.type) {
			case 0:
				if (request instanceof LoginResponse) {
					LoginResponse response = (LoginResponse) request;
					if (response.resultCode != null) {

						// "000000" sends what 1, so the handler saves credentials and finishes.
						// "500012" and "500006" send what 3, which the handler only toasts, and
						// obj serves as the fallback text if arg1 cannot be resolved. Any other
						// code, a null resultCode or a result that is not a LoginResponse goes to
						// sendLoginFailedOf.
						if ("000000".equals(response.resultCode)) {
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = R.string.enter_accounts_login_result_success;
                            msg.obj="登录成功";
							EnterAccountsActivity.getHandler(activity).sendMessage(msg);
						} else if ("500012".equals(response.resultCode)) {
							AppConfig.userId = null;
							Message msg = new Message();
							msg.what = 3;
							msg.arg1 = R.string.enter_accounts_login_error_2;
                            msg.obj = "密码错误";
							EnterAccountsActivity.getHandler(activity).sendMessage(msg);
						} else if ("500006".equals(response.resultCode)) {
							AppConfig.userId = null;
							Message msg = new Message();
							msg.what = 3;
							msg.arg1 = R.string.enter_accounts_login_error_3;
                            msg.obj = "该用户不存在，请注册";
							EnterAccountsActivity.getHandler(activity).sendMessage(msg);
						} else {
							 EnterAccountsActivity.sendLoginFailedOf(activity);
						}
					} else {
						EnterAccountsActivity.sendLoginFailedOf(activity);
					}
				} else {
					EnterAccountsActivity.sendLoginFailedOf(activity);
				}

				break;

			default:
				if (request instanceof HttpRequest) {
					HttpRequest httpRequest = (HttpRequest) request;
					byte[] data = httpRequest.getResponseBytes();
					try {

						// Both a decoding failure and a JSON parse failure end in sendDataErrorOf,
						// and no handler message is sent.
						String content = new String(data, "UTF-8");
						
						JSONObject jsonObject = new JSONObject(content);
						// The getResultCode and getResultMessage calls below all come after this
						// call.
						EnterAccountsActivity.parseResultOf(activity, jsonObject);
						Message msg = new Message();
						switch (type) {
						case 1: {
							// Type 1: "000000" sends what 2, which shows the captcha dialog along
							// with the toast. "500006" and any other code send what 3, which only
							// toasts. userId is cleared in every branch.
							if ("000000".equals(EnterAccountsActivity.getResultCode(activity))) {
								AppConfig.userId = null;
								msg.what = 2;
								msg.obj = "请求成功，请您注意查收短信";
							} else if ("500006".equals(EnterAccountsActivity.getResultCode(activity))) {
								AppConfig.userId = null;
								msg.what = 3;
								msg.obj = "对不起，您使用的不是中国移动手机号，无法浏览内容";
							} else {
								AppConfig.userId = null;
								msg.what = 3;
								msg.obj = "请求失败，请重试";
							}
							break;
						}
						case 2: {
							// Before looking at the result, type 2 saves the typed phone, an empty
							// password and both box states, turned into "true" or "false" by
							// string concatenation, through updateProfile.
							boolean isCheckedPhone = EnterAccountsActivity.getRememberPhoneBox(activity).isChecked();
							boolean isCheckedPwd = EnterAccountsActivity.getRememberPasswordBox(activity).isChecked();
							String inputPhone = EnterAccountsActivity.getPhoneInput(activity).getText().toString();
							String inputPwd = "";
							EnterAccountsActivity.getPreferences(activity).updateProfile(inputPhone,
									inputPwd, isCheckedPhone + "",
									isCheckedPwd + "", "false");
							
							// "000000" sends what 3, which only toasts. "300005" sends what 2 with
							// the server's message, reopening the captcha dialog, and any other
							// code also sends what 2 with a retry text.
							if ("000000".equals(EnterAccountsActivity.getResultCode(activity))) {
								AppConfig.userId = null;
								msg.what = 3;
								msg.obj = "请求成功，请您注意查收短信";
							} else if ("300005".equals(EnterAccountsActivity.getResultCode(activity))) {
								AppConfig.userId = null;
								msg.what = 2;
								msg.obj = EnterAccountsActivity.getResultMessage(activity);
							} else {
								AppConfig.userId = null;
								msg.what = 2;
								msg.obj = "请求失败，请重试";
							}
							break;
						}
						}

						// For types other than 1 and 2, the message still goes out with what 0 and
						// no obj, so the handler matches no case and shows no text.
						EnterAccountsActivity.getHandler(activity).sendMessage(msg);
					} catch (UnsupportedEncodingException e) {
						EnterAccountsActivity.sendDataErrorOf(activity);
					} catch (JSONException e) {
						EnterAccountsActivity.sendDataErrorOf(activity);
					}
				}
				break;
			}
		} else {
			switch (this.type) {
			case 0: {
				EnterAccountsActivity.sendLoginFailedOf(activity);
				break;
			}
			default:
				EnterAccountsActivity.showNetworkError(activity, 0);
				break;
			}
		}
	}
}
