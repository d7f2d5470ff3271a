/*
 * Reacts to the lifecycle of a request made from AboutActivity. onStart copies the request's
 * userID parameter into ClientUtils. onFailure and onResult each dismiss the activity's progress
 * dialog and clear isSending, then post an outcome code to the activity's handler. Failure sends
 * message 2 with a string id in arg1. A result sends 1 when the status code, trimmed, equals
 * "000000", and 4 otherwise.
 */
package unnamed;

import com.brimenia.R;

import android.os.Message;
import android.util.Log;

import com.brimenia.AboutActivity;


public final class AboutCallback implements ItemActionListener {

    final AboutActivity activity;

    public AboutCallback(AboutActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(Object data, int reason) {
        Log.w("ceshi", "onDownloadError");
        // isSending is cleared only when a dialog exists, so it stays set if none was shown.
        if (AboutActivity.getProgressDialog(activity) != null) {
            activity.isSending = false;
            AboutActivity.getProgressDialog(activity).dismiss();
        }

        // Reason 6 posts nothing; reasons 1 to 3 report a network error and any other reason a
        // timeout.
        if (reason != 6) {
            int resId = R.string.ecard_request_timeout;
            if (reason == 1 || reason == 2 || reason == 3) {
                resId = R.string.ecard_request_neterror;

            }

            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = resId;
            AboutActivity.getHandler(activity).sendMessage(msg);
        }
    }

    @Override
    public void onStart(Object data) {
        if (data instanceof HttpRequest) {
            HttpRequest request = (HttpRequest) data;
            ClientUtils.setUserId(ClientUtils.getParamString(request, "userID"));
        }
    }

    @Override
    public void onResult(Object data) {

        if (AboutActivity.getProgressDialog(activity) != null) {
            activity.isSending = false;
            AboutActivity.getProgressDialog(activity).dismiss();
        }
        ResponseStatus responseStatus = new ResponseStatus();
        if (data instanceof ResponseStatus) {
            responseStatus = (ResponseStatus) data;
        }
        if (responseStatus != null && responseStatus.code.trim().equals("000000")) {
            AboutActivity.getHandler(activity).sendEmptyMessage(1);
        } else {

            AboutActivity.getHandler(activity).sendEmptyMessage(4);
        }
    }

}
