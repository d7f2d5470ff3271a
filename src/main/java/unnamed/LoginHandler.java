/*
 * Handles the outcome of a login or logout attempt for LoginMenuController: msg.what picks the
 * result and the handler shows a toast. The toast text is the string resource in arg1, or obj when
 * that id is not a resource. Each shown outcome is saved in the state column of a RecordStore
 * opened with 4, and the store is closed again. When host.cancelled is true, nothing is toasted,
 * saved or opened.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brimenia.EnterAccountsActivity;

final class LoginHandler extends Handler {
	final LoginMenuController host;

	LoginHandler(LoginMenuController host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		String message = null;
		Resources res = this.host.activity.getResources();
		try {
			// getString throws NotFoundException for an id that is not a string resource, such as
			// 0, and that selects the text in obj.
			message = res.getString(msg.arg1);
		} catch (Resources.NotFoundException nfe) {
			message = (String) msg.obj;
		}
		// In login mode, 1 saves "true" and 2 saves "false" and opens EnterAccountsActivity.
		// Otherwise, 1 clears the customer type, token, user id and shown user and saves "false",
		// and 2 saves "true". Case 1 also calls actionCallback.onFinished even when cancelled. Any
		// other value does nothing.
		switch (msg.what) {
		case 1:
			if (host.actionCallback != null) {
				host.actionCallback.onFinished();
			}
			if (host.progressDialog != null && host.progressDialog.isShowing()) {
				host.progressDialog.dismiss();
			}
			RecordStore store = new RecordStore(host.activity, 4);
			if (host.loginMode == true) {
				if (host.cancelled != true) {
					Toast.makeText(host.activity, message, Toast.LENGTH_SHORT).show();
					store.updateColumn(RecordStore.stateColumn, "true");
				}
			} else {
				if (host.cancelled != true) {
					AppConfig.customerType = -1;
					AppConfig.tokenId = null;
					AppConfig.userId = null;
					host.bookshelf.userView.setUser(null);
					Toast.makeText(host.activity, message, Toast.LENGTH_SHORT).show();
					store.updateColumn(RecordStore.stateColumn, "false");
				}
			}
			store.close();
			break;
		case 2:
			if (host.progressDialog != null && host.progressDialog.isShowing()) {
				host.progressDialog.dismiss();
			}
			store = new RecordStore(host.activity, 4);
			if (host.loginMode == true) {
				if (host.cancelled != true) {
					Toast.makeText(host.activity, message, Toast.LENGTH_SHORT).show();
					store.updateColumn(RecordStore.stateColumn, "false");
					Intent intent = new Intent(host.activity,
							EnterAccountsActivity.class);
					host.activity.startActivity(intent);
				}
			} else {
				if (host.cancelled != true) {
					Toast.makeText(host.activity, message, Toast.LENGTH_SHORT).show();
					store.updateColumn(RecordStore.stateColumn, "true");
				}
			}
			store.close();
			break;
		}
	}
}
