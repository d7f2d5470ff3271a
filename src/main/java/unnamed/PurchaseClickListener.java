/*
 * Confirm button of the price dialog from message 11: it places the order for the TaskInfo's
 * product, or first sends the user to log in. The request attached as the TaskInfo's extra is
 * stored in launcher.savedRequest on every path. On the login path placeOrder is not called here.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

import com.brimenia.BookshelfActivity;
import com.brimenia.EnterAccountsActivity;

final class PurchaseClickListener implements DialogInterface.OnClickListener {
	private final ShelfHandler handler;
	private final TaskInfo item;
	
	PurchaseClickListener(ShelfHandler handler, TaskInfo item) {this.handler = handler; this.item = item;}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int state = RequestManager.getNetworkType(handler.launcher.activity);
		RecordStore store = new RecordStore(handler.launcher.activity.getApplicationContext(), 4);
		boolean autoLogin = Boolean.parseBoolean(store.getFirstValue(RecordStore.stateColumn));
		handler.launcher.savedRequest = (ContentHolder)item.getExtra();
		// Login is required only when auto-login is off, the network type is not
		// HttpRequest.REQUESTING_STATE, and the user id is null, empty, the text "null" or the
		// zero string checked below. Every other case orders at once with the stored phone number.
		if(!autoLogin && state != HttpRequest.REQUESTING_STATE) {// 需先登录
			if(AppConfig.userId == null || "".equals(AppConfig.userId)
					|| "null".equals(AppConfig.userId) || "00000000000".equals(AppConfig.userId)) {
				Intent intent = new Intent();
				intent.setClass(handler.launcher.activity.getApplicationContext(), EnterAccountsActivity.class);
				intent.putExtra("productType", 1);
				handler.launcher.activity.startActivityForResult(intent, PlaybackLauncher.LOGIN_FOR_ORDER);
			} else {
				String phone = store.getFirstValue(RecordStore.phoneColumn);
				// productId and contentCode must be on the launcher before placeOrder runs.
				handler.launcher.productId = item.productId;
				handler.launcher.contentCode = item.contentCode;
				handler.launcher.placeOrder(phone, handler.launcher.savedRequest);
			}
		} else {
			String phone = store.getFirstValue(RecordStore.phoneColumn);
			handler.launcher.productId = item.productId;
			handler.launcher.contentCode = item.contentCode;
			handler.launcher.placeOrder(phone, handler.launcher.savedRequest);
		}
		// Closed after either branch; backPressed is cleared here as in the other dialog buttons.
		store.close();
		BookshelfActivity.backPressed = false;
	}
}
